/*
 * Holds typed references to the views of the purchase_screen layout so callers can reach them
 * without repeated lookups. inflate builds the view tree from the layout resource and hands it to
 * bind. bind finds each of the thirteen required child views by id and throws a
 * NullPointerException naming the first one absent. bind can also be called directly on a tree
 * inflated elsewhere. Every field is final and set once in the private constructor, so a binding
 * instance always refers to one fixed tree.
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

public final class PurchaseScreenBinding implements ViewBinding {
    /**
     * Root of the layout, kept private and exposed through getRoot so the ViewBinding interface
     * returns it as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageInsta;

    @NonNull
    public final LinearLayout leftPayLayout;

    @NonNull
    public final TextView payTitleInvisible;

    @NonNull
    public final LinearLayout rightPayLayout;

    @NonNull
    public final TextView tvGooglePayError;

    @NonNull
    public final TextView txtConsumePurchases;

    @NonNull
    public final TextView txtMyInfo;

    @NonNull
    public final TextView txtPayTitle;

    @NonNull
    public final TextView txtPayWhatYouWant;

    @NonNull
    public final TextView txtPayWhatYouWant2;

    @NonNull
    public final TextView txtPayWhatYouWant3;

    @NonNull
    public final TextView txtPayWhatYouWant4;

    @NonNull
    public final TextView txtPayWhatYouWant5;

    private PurchaseScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageInsta,
            @NonNull LinearLayout leftPayLayout, @NonNull TextView payTitleInvisible,
            @NonNull LinearLayout rightPayLayout, @NonNull TextView tvGooglePayError,
            @NonNull TextView txtConsumePurchases, @NonNull TextView txtMyInfo,
            @NonNull TextView txtPayTitle, @NonNull TextView txtPayWhatYouWant,
            @NonNull TextView txtPayWhatYouWant2, @NonNull TextView txtPayWhatYouWant3,
            @NonNull TextView txtPayWhatYouWant4, @NonNull TextView txtPayWhatYouWant5) {
        this.rootView = rootView;
        this.imageInsta = imageInsta;
        this.leftPayLayout = leftPayLayout;
        this.payTitleInvisible = payTitleInvisible;
        this.rightPayLayout = rightPayLayout;
        this.tvGooglePayError = tvGooglePayError;
        this.txtConsumePurchases = txtConsumePurchases;
        this.txtMyInfo = txtMyInfo;
        this.txtPayTitle = txtPayTitle;
        this.txtPayWhatYouWant = txtPayWhatYouWant;
        this.txtPayWhatYouWant2 = txtPayWhatYouWant2;
        this.txtPayWhatYouWant3 = txtPayWhatYouWant3;
        this.txtPayWhatYouWant4 = txtPayWhatYouWant4;
        this.txtPayWhatYouWant5 = txtPayWhatYouWant5;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PurchaseScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PurchaseScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false here and the view is added by addView below instead,
        // so the parent is used only to build the root's layout params during inflation and the
        // call returns the layout's own root.
        View root = inflater.inflate(R.layout.purchase_screen, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PurchaseScreenBinding bind(@NonNull View rootView) {
        // Holds the id being looked up; when a check fails, break leaves the labeled block with id
        // still set to the failing lookup, so the message names that view.
        int id;
        missingId: {
            // Lookups run in a fixed order, so when several views are missing only the first in
            // this order is reported; e.g. if both left_pay_layout and txt_my_info are absent, the
            // message names left_pay_layout.
            id = R.id.imageInsta;
            ImageView imageInsta = ViewBindings.findChildViewById(rootView, id);
            if (imageInsta == null) {
                break missingId;
            }

            id = R.id.left_pay_layout;
            LinearLayout leftPayLayout = ViewBindings.findChildViewById(rootView, id);
            if (leftPayLayout == null) {
                break missingId;
            }

            id = R.id.pay_title_invisible;
            TextView payTitleInvisible = ViewBindings.findChildViewById(rootView, id);
            if (payTitleInvisible == null) {
                break missingId;
            }

            id = R.id.right_pay_layout;
            LinearLayout rightPayLayout = ViewBindings.findChildViewById(rootView, id);
            if (rightPayLayout == null) {
                break missingId;
            }

            id = R.id.tv_google_pay_error;
            TextView tvGooglePayError = ViewBindings.findChildViewById(rootView, id);
            if (tvGooglePayError == null) {
                break missingId;
            }

            id = R.id.txt_consume_purchases;
            TextView txtConsumePurchases = ViewBindings.findChildViewById(rootView, id);
            if (txtConsumePurchases == null) {
                break missingId;
            }

            id = R.id.txt_my_info;
            TextView txtMyInfo = ViewBindings.findChildViewById(rootView, id);
            if (txtMyInfo == null) {
                break missingId;
            }

            id = R.id.txt_pay_title;
            TextView txtPayTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtPayTitle == null) {
                break missingId;
            }

            id = R.id.txt_pay_what_you_want;
            TextView txtPayWhatYouWant = ViewBindings.findChildViewById(rootView, id);
            if (txtPayWhatYouWant == null) {
                break missingId;
            }

            id = R.id.txt_pay_what_you_want_2;
            TextView txtPayWhatYouWant2 = ViewBindings.findChildViewById(rootView, id);
            if (txtPayWhatYouWant2 == null) {
                break missingId;
            }

            id = R.id.txt_pay_what_you_want_3;
            TextView txtPayWhatYouWant3 = ViewBindings.findChildViewById(rootView, id);
            if (txtPayWhatYouWant3 == null) {
                break missingId;
            }

            id = R.id.txt_pay_what_you_want_4;
            TextView txtPayWhatYouWant4 = ViewBindings.findChildViewById(rootView, id);
            if (txtPayWhatYouWant4 == null) {
                break missingId;
            }

            id = R.id.txt_pay_what_you_want_5;
            TextView txtPayWhatYouWant5 = ViewBindings.findChildViewById(rootView, id);
            if (txtPayWhatYouWant5 == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded; the cast of rootView happens here,
            // after the child checks.
            return new PurchaseScreenBinding((LinearLayout) rootView, imageInsta, leftPayLayout,
                    payTitleInvisible, rightPayLayout, tvGooglePayError, txtConsumePurchases,
                    txtMyInfo, txtPayTitle, txtPayWhatYouWant, txtPayWhatYouWant2,
                    txtPayWhatYouWant3, txtPayWhatYouWant4, txtPayWhatYouWant5);
        }
        // getResourceName turns the integer id into its full resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
