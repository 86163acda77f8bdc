/*
 * Binds the side_menu_layout layout: its LinearLayout root, exposed both through getRoot and as
 * linearMenuMain, and the required ListView listViewMenu. bind finds the list by id and throws a
 * NullPointerException naming it when it is absent.
 */
package com.obrerix.history.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrerix.history.R;

public final class SideMenuLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as the root; it is not looked up by id.
     */
    @NonNull
    public final LinearLayout linearMenuMain;

    @NonNull
    public final ListView listViewMenu;

    private SideMenuLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout linearMenuMain, @NonNull ListView listViewMenu) {
        this.rootView = rootView;
        this.linearMenuMain = linearMenuMain;
        this.listViewMenu = listViewMenu;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SideMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SideMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params; parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.side_menu_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SideMenuLayoutBinding bind(@NonNull View rootView) {
        // The cast comes first, so a root that is not a LinearLayout throws ClassCastException
        // before the list lookup.
        LinearLayout linearMenuMain = (LinearLayout) rootView;

        // With one required child there is a single check, so no labeled block is needed to track
        // which id failed.
        int id = R.id.listViewMenu;
        ListView listViewMenu = ViewBindings.findChildViewById(rootView, id);
        if (listViewMenu == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView is passed twice, once as the root and once as linearMenuMain.
        return new SideMenuLayoutBinding((LinearLayout) rootView, linearMenuMain, listViewMenu);
    }
}
