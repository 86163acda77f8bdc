/*
 * Binding for own_list_layout, whose RelativeLayout root holds the list, its two header texts, a
 * divider and the fast-scroll arrow. bind looks up the five children in field order and stops at
 * the first missing one, throwing a NullPointerException that names it; only after all five are
 * found is the root cast to RelativeLayout. OwnLayoutBinding calls bind on the included view it
 * finds, so any layout that includes this one has to keep all five ids under that include.
 */
package com.obrerix.history.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrerix.history.R;

/**
 * Binding for own_list_layout, the list part of the main screen that own_layout includes.
 */
public final class OwnListLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imageArrowScroll;

    @NonNull
    public final ListView listView;

    @NonNull
    public final TextView tvHeaderDate;

    @NonNull
    public final TextView tvHeaderEvent;

    /**
     * Typed as plain View, so a view of any class with this id binds.
     */
    @NonNull
    public final View viewListDivider;

    /**
     * Private: instances come only from bind, after every lookup has returned non-null.
     */
    private OwnListLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imageArrowScroll, @NonNull ListView listView,
            @NonNull TextView tvHeaderDate, @NonNull TextView tvHeaderEvent,
            @NonNull View viewListDivider) {
        this.rootView = rootView;
        this.imageArrowScroll = imageArrowScroll;
        this.listView = listView;
        this.tvHeaderDate = tvHeaderDate;
        this.tvHeaderEvent = tvHeaderEvent;
        this.viewListDivider = viewListDivider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OwnListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OwnListLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with the parent for its layout params, attached only when attachToParent is
        // true; that needs a non-null parent.
        View root = inflater.inflate(R.layout.own_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OwnListLayoutBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it names the missing view.
        int id;
        missingId: {
            // The arrow is checked first, so with several ids absent the error names
            // imageArrowScroll.
            id = R.id.imageArrowScroll;
            ImageView imageArrowScroll = ViewBindings.findChildViewById(rootView, id);
            if (imageArrowScroll == null) {
                break missingId;
            }

            id = R.id.listView;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.tvHeaderDate;
            TextView tvHeaderDate = ViewBindings.findChildViewById(rootView, id);
            if (tvHeaderDate == null) {
                break missingId;
            }

            id = R.id.tvHeaderEvent;
            TextView tvHeaderEvent = ViewBindings.findChildViewById(rootView, id);
            if (tvHeaderEvent == null) {
                break missingId;
            }

            id = R.id.viewListDivider;
            View viewListDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewListDivider == null) {
                break missingId;
            }

            // A root that isn't a RelativeLayout passes every lookup and fails only here, with
            // ClassCastException.
            return new OwnListLayoutBinding((RelativeLayout) rootView, imageArrowScroll, listView,
                    tvHeaderDate, tvHeaderEvent, viewListDivider);
        }
        // getResourceName gives the package:type/entry form of the missing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
