/*
 * Binding for own_layout, the main screen's frame with toolbar, drawer and content area. bind
 * looks up each required view in order, builds nested bindings for the two included layouts from
 * the views found under their include ids, and throws a NullPointerException naming the first id
 * it can't find. A failure inside a nested bind throws with that layout's own missing id instead.
 * The root is cast and kept twice, as the private root and as frameRoot.
 */
package com.obrerix.history.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrerix.history.R;

/**
 * Binding for own_layout. frameRoot and the root are the same FrameLayout; relativeMain and
 * sideMenu bind the two included layouts.
 */
public final class OwnLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout contentFrameLayout;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FrameLayout frameRoot;

    /**
     * Nested binding: the list's views are reached through it, as relativeMain.listView, not
     * through this class.
     */
    @NonNull
    public final OwnListLayoutBinding relativeMain;

    @NonNull
    public final SideMenuLayoutBinding sideMenu;

    @NonNull
    public final Toolbar toolbar;

    private OwnLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrameLayout,
            @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout frameRoot,
            @NonNull OwnListLayoutBinding relativeMain, @NonNull SideMenuLayoutBinding sideMenu,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.contentFrameLayout = contentFrameLayout;
        this.drawerLayout = drawerLayout;
        this.frameRoot = frameRoot;
        this.relativeMain = relativeMain;
        this.sideMenu = sideMenu;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OwnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OwnLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with the parent so the root gets its layout params, then attached only when
        // asked.
        View root = inflater.inflate(R.layout.own_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OwnLayoutBinding bind(@NonNull View rootView) {
        // The id in progress is kept outside the block so a break leaves the missing one for the
        // message.
        int id;
        missingId: {
            id = R.id.contentFrameLayout;
            FrameLayout contentFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentFrameLayout == null) {
                break missingId;
            }

            id = R.id.drawerLayout;
            DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
            if (drawerLayout == null) {
                break missingId;
            }

            // frameRoot is the root itself, cast without lookup; as it follows two lookups, a
            // missing contentFrameLayout or drawerLayout is reported before a root that isn't a
            // FrameLayout fails this cast.
            FrameLayout frameRoot = (FrameLayout) rootView;

            id = R.id.relativeMain;
            // An included layout is found as a plain View by the include's id, then handed to the
            // nested bind, which checks that layout's own children.
            View relativeMain = ViewBindings.findChildViewById(rootView, id);
            if (relativeMain == null) {
                break missingId;
            }
            // A child missing inside the included list layout makes OwnListLayoutBinding.bind
            // throw from here with its id, before sideMenu or toolbar are looked up.
            OwnListLayoutBinding binding_relativeMain = OwnListLayoutBinding.bind(relativeMain);

            id = R.id.sideMenu;
            View sideMenu = ViewBindings.findChildViewById(rootView, id);
            if (sideMenu == null) {
                break missingId;
            }
            // Same pattern for the side menu: its own bind checks the menu layout's children.
            SideMenuLayoutBinding binding_sideMenu = SideMenuLayoutBinding.bind(sideMenu);

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // rootView appears twice: once as the private root that getRoot returns and once as
            // frameRoot.
            return new OwnLayoutBinding((FrameLayout) rootView, contentFrameLayout, drawerLayout,
                    frameRoot, binding_relativeMain, binding_sideMenu, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
