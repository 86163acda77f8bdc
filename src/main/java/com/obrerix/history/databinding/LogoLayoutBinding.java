/*
 * View binding for logo_layout. Both inflate overloads end in bind, which looks up each required
 * child by id under a FrameLayout root and returns typed references to them. The first id it can't
 * find ends the labelled block and is thrown as a NullPointerException naming that id. The root is
 * cast and stored twice, as the private root and as frameMainLayout.
 */
package com.obrerix.history.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrerix.history.R;

/**
 * Binding for logo_layout. frameMainLayout and the root are the same FrameLayout.
 */
public final class LogoLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout frameMainLayout;

    @NonNull
    public final ImageView myLogo;

    @NonNull
    public final TextView settingTxtFeedback;

    @NonNull
    public final TextView txtDates;

    private LogoLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameMainLayout,
            @NonNull ImageView myLogo, @NonNull TextView settingTxtFeedback,
            @NonNull TextView txtDates) {
        this.rootView = rootView;
        this.frameMainLayout = frameMainLayout;
        this.myLogo = myLogo;
        this.settingTxtFeedback = settingTxtFeedback;
        this.txtDates = txtDates;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LogoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LogoLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with the parent but not attached, so it gets the parent's layout
        // params, and bind receives the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.logo_layout, parent, false);
        // attachToParent true needs a non-null parent for addView; the one-argument inflate passes
        // null with false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LogoLayoutBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it still holds the id that was missing,
        // which the message below names.
        int id;
        missingId: {
            // The root needs no lookup; a root that isn't a FrameLayout fails this cast with
            // ClassCastException rather than the missing-id error.
            FrameLayout frameMainLayout = (FrameLayout) rootView;

            id = R.id.myLogo;
            ImageView myLogo = ViewBindings.findChildViewById(rootView, id);
            if (myLogo == null) {
                break missingId;
            }

            id = R.id.settingTxtFeedback;
            TextView settingTxtFeedback = ViewBindings.findChildViewById(rootView, id);
            if (settingTxtFeedback == null) {
                break missingId;
            }

            id = R.id.txtDates;
            TextView txtDates = ViewBindings.findChildViewById(rootView, id);
            if (txtDates == null) {
                break missingId;
            }

            return new LogoLayoutBinding((FrameLayout) rootView, frameMainLayout, myLogo,
                    settingTxtFeedback, txtDates);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // reads as the id written in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
