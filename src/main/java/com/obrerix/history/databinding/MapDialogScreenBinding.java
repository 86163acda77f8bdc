/*
 * Binding for map_dialog_screen, holding the map image and its progress bar under a FrameLayout
 * root. bind finds the two children in field order and stops at the first missing one, throwing a
 * NullPointerException that names it. MapDialogScreen reads imageMap to show the downloaded bitmap
 * and progressMap to hide the progress.
 */
package com.obrerix.history.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrerix.history.R;

/**
 * Binding for map_dialog_screen: the map image and the progress shown until it arrives.
 */
public final class MapDialogScreenBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView imageMap;

    @NonNull
    public final ProgressBar progressMap;

    private MapDialogScreenBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageMap,
            @NonNull ProgressBar progressMap) {
        this.rootView = rootView;
        this.imageMap = imageMap;
        this.progressMap = progressMap;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapDialogScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapDialogScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with the parent for its layout params but not attached here; addView below
        // attaches it only on request.
        View root = inflater.inflate(R.layout.map_dialog_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapDialogScreenBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so a break leaves the missing view's id here for
        // the message.
        int id;
        missingId: {
            // Lookups run in field order: with both children absent, the error names imageMap.
            id = R.id.imageMap;
            ImageView imageMap = ViewBindings.findChildViewById(rootView, id);
            if (imageMap == null) {
                break missingId;
            }

            id = R.id.progressMap;
            ProgressBar progressMap = ViewBindings.findChildViewById(rootView, id);
            if (progressMap == null) {
                break missingId;
            }

            // The root cast comes only after both children are found, so a root that isn't a
            // FrameLayout throws ClassCastException here instead of the missing-id error.
            return new MapDialogScreenBinding((FrameLayout) rootView, imageMap, progressMap);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
