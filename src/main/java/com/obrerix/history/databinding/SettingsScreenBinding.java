/*
 * Binds the settings_screen layout, whose LinearLayout root also serves as the settingsLayout
 * field, plus a ComposeView and a Toolbar found by id. inflate builds the tree and calls bind,
 * which throws a NullPointerException naming the first missing required child.
 */
package com.obrerix.history.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrerix.history.R;

public final class SettingsScreenBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ComposeView composeView;

    /**
     * Same object as rootView; bind assigns it from the root rather than from a lookup.
     */
    @NonNull
    public final LinearLayout settingsLayout;

    @NonNull
    public final Toolbar toolbar;

    private SettingsScreenBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView,
            @NonNull LinearLayout settingsLayout, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.composeView = composeView;
        this.settingsLayout = settingsLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; attaching is done by addView below, which
        // needs parent non-null.
        View root = inflater.inflate(R.layout.settings_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsScreenBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.composeView;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            // No lookup is needed because the root itself fills this role; the cast throws
            // ClassCastException if the root is not a LinearLayout, before the toolbar check runs.
            LinearLayout settingsLayout = (LinearLayout) rootView;

            // id is reassigned before each lookup so the error path names the right view; the
            // settingsLayout step leaves it unchanged.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new SettingsScreenBinding((LinearLayout) rootView, composeView, settingsLayout,
                    toolbar);
        }
        // Reached only through a break, so id is either composeView or toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
