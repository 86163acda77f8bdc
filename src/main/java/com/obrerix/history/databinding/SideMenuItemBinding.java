/*
 * Binds the side_menu_item layout: a ConstraintLayout root plus frameIcon, itemIcon, ring_frame
 * and tvItem. inflate builds the tree, and bind looks up the four children in that order. bind
 * throws a NullPointerException that names the first missing id. Each call to inflate yields a
 * new, independent tree and binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrerix.history.R;

public final class SideMenuItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout frameIcon;

    @NonNull
    public final ImageView itemIcon;

    @NonNull
    public final ImageView ringFrame;

    @NonNull
    public final TextView tvItem;

    /**
     * Only bind builds instances, so every field is known to be non-null.
     */
    private SideMenuItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameIcon,
            @NonNull ImageView itemIcon, @NonNull ImageView ringFrame, @NonNull TextView tvItem) {
        this.rootView = rootView;
        this.frameIcon = frameIcon;
        this.itemIcon = itemIcon;
        this.ringFrame = ringFrame;
        this.tvItem = tvItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SideMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container until it is added to
        // one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SideMenuItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the item root itself, which bind
        // needs.
        View root = inflater.inflate(R.layout.side_menu_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SideMenuItemBinding bind(@NonNull View rootView) {
        // Keeps the id of the current lookup; after a break it still points at the view that was
        // not found.
        int id;
        missingId: {
            id = R.id.frameIcon;
            FrameLayout frameIcon = ViewBindings.findChildViewById(rootView, id);
            if (frameIcon == null) {
                break missingId;
            }

            id = R.id.itemIcon;
            ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemIcon == null) {
                break missingId;
            }

            // For example, if frameIcon and itemIcon exist but ring_frame does not, the block
            // exits here and the message names ring_frame; tvItem is never checked.
            id = R.id.ring_frame;
            ImageView ringFrame = ViewBindings.findChildViewById(rootView, id);
            if (ringFrame == null) {
                break missingId;
            }

            id = R.id.tvItem;
            TextView tvItem = ViewBindings.findChildViewById(rootView, id);
            if (tvItem == null) {
                break missingId;
            }

            // The root cast happens only after all four children are found, and throws
            // ClassCastException if the root is not a ConstraintLayout.
            return new SideMenuItemBinding((ConstraintLayout) rootView, frameIcon, itemIcon,
                    ringFrame, tvItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
