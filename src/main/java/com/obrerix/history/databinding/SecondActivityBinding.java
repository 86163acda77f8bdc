/*
 * Gives typed access to the views of the second_activity layout, whose root is a
 * CoordinatorLayout. inflate creates the tree and passes it to bind. bind resolves eight required
 * children by id in a fixed order and throws a NullPointerException naming the first missing one.
 * The resulting binding holds final references, so it stays tied to the tree it was built from.
 */
package com.obrerix.history.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obrerix.history.R;

public final class SecondActivityBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final ImageView ivHeader;

    @NonNull
    public final NestedScrollView nestedScroll;

    @NonNull
    public final TextView textTilda;

    /**
     * Declared with the fully qualified AppCompat Toolbar type, the same class that bind looks up
     * through the import.
     */
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    @NonNull
    public final CollapsingToolbarLayout toolbarLayout;

    @NonNull
    public final TextView tvTxt;

    /**
     * Private, so instances come only from bind after all lookups pass.
     */
    private SecondActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull Button btnNext, @NonNull ImageView ivHeader,
            @NonNull NestedScrollView nestedScroll, @NonNull TextView textTilda,
            @NonNull androidx.appcompat.widget.Toolbar toolbar,
            @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull TextView tvTxt) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnNext = btnNext;
        this.ivHeader = ivHeader;
        this.nestedScroll = nestedScroll;
        this.textTilda = textTilda;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
        this.tvTxt = tvTxt;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SecondActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root is not attached and has no
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SecondActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // which bind needs as its search root.
        View root = inflater.inflate(R.layout.second_activity, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SecondActivityBinding bind(@NonNull View rootView) {
        // Always holds the last id tried, which after a break is the missing one.
        int id;
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btn_next;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.iv_header;
            ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
            if (ivHeader == null) {
                break missingId;
            }

            id = R.id.nestedScroll;
            NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
            if (nestedScroll == null) {
                break missingId;
            }

            id = R.id.textTilda;
            TextView textTilda = ViewBindings.findChildViewById(rootView, id);
            if (textTilda == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.tvTxt;
            TextView tvTxt = ViewBindings.findChildViewById(rootView, id);
            if (tvTxt == null) {
                break missingId;
            }

            // The cast is deferred until every child is found, so a missing child is reported
            // before a wrong root type.
            return new SecondActivityBinding((CoordinatorLayout) rootView, appBar, btnNext, ivHeader,
                    nestedScroll, textTilda, toolbar, toolbarLayout, tvTxt);
        }
        // For example, if btn_next is absent, the exception message ends with the full resource
        // name for R.id.btn_next.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
