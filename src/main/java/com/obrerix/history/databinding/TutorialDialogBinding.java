/*
 * Binds the tutorial_dialog layout: a LinearLayout root with img_tutorial_gif and txt_pay_title.
 * inflate builds the tree, and bind looks up both children in that order, throwing a
 * NullPointerException that names the first one missing.
 */
package com.obrerix.history.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrerix.history.R;

public final class TutorialDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgTutorialGif;

    /**
     * Looked up with the same R.id.txt_pay_title constant that PurchaseScreenBinding uses, but
     * within this layout's own tree, so the two bindings refer to different views.
     */
    @NonNull
    public final TextView txtPayTitle;

    private TutorialDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgTutorialGif,
            @NonNull TextView txtPayTitle) {
        this.rootView = rootView;
        this.imgTutorialGif = imgTutorialGif;
        this.txtPayTitle = txtPayTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TutorialDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TutorialDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView, not by the inflater, so the returned view is the dialog
        // root.
        View root = inflater.inflate(R.layout.tutorial_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TutorialDialogBinding bind(@NonNull View rootView) {
        // After a break, id names the lookup that returned null; if both views are missing, that
        // is img_tutorial_gif.
        int id;
        missingId: {
            id = R.id.img_tutorial_gif;
            ImageView imgTutorialGif = ViewBindings.findChildViewById(rootView, id);
            if (imgTutorialGif == null) {
                break missingId;
            }

            id = R.id.txt_pay_title;
            TextView txtPayTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtPayTitle == null) {
                break missingId;
            }

            // The cast happens only after both lookups succeed.
            return new TutorialDialogBinding((LinearLayout) rootView, imgTutorialGif, txtPayTitle);
        }
        // Converts the numeric id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
