/*
 * Wraps the mine fragment layout, whose root is a ConstraintLayout, with typed references to its
 * logo, app name text and seven LinearLayout rows. Both inflate methods create the tree and then
 * call bind. bind searches the views beneath the root for the nine children in a fixed order. It
 * returns a holder only when all nine are present and otherwise throws, naming the first missing
 * id.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class FragmentMineBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgLogo;

    @NonNull
    public final LinearLayout linThree;

    @NonNull
    public final LinearLayout linTwo;

    @NonNull
    public final LinearLayout rlContactUs;

    @NonNull
    public final LinearLayout rlFeedback;

    @NonNull
    public final LinearLayout rlPrivacyPolicy;

    @NonNull
    public final LinearLayout rlUserAgreement;

    @NonNull
    public final LinearLayout rlVersionUpdate;

    @NonNull
    public final TextView tvAppName;

    /**
     * The constructor is private and is called only by bind, once each argument has been found, so
     * no field of a built holder is null.
     */
    private FragmentMineBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgLogo,
            @NonNull LinearLayout linThree, @NonNull LinearLayout linTwo,
            @NonNull LinearLayout rlContactUs, @NonNull LinearLayout rlFeedback,
            @NonNull LinearLayout rlPrivacyPolicy, @NonNull LinearLayout rlUserAgreement,
            @NonNull LinearLayout rlVersionUpdate, @NonNull TextView tvAppName) {
        this.rootView = rootView;
        this.imgLogo = imgLogo;
        this.linThree = linThree;
        this.linTwo = linTwo;
        this.rlContactUs = rlContactUs;
        this.rlFeedback = rlFeedback;
        this.rlPrivacyPolicy = rlPrivacyPolicy;
        this.rlUserAgreement = rlUserAgreement;
        this.rlVersionUpdate = rlVersionUpdate;
        this.tvAppName = tvAppName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Typed as ConstraintLayout rather than View, so callers get the layout's real root class
        // without casting.
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout parameters are not derived from a container, and
        // the view stays detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always asked not to attach the view, and the add below honours
        // attachToParent instead. A true flag with a null parent throws in addView.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        // id tracks the lookup currently in progress, so after a break it holds the resource id of
        // the view that was not found.
        int id;
        // Any null result breaks out of this labelled block to the error path. Only a full run of
        // all nine lookups reaches the return.
        missingId: {
            id = R.id.img_logo;
            ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
            if (imgLogo == null) {
                break missingId;
            }

            id = R.id.lin_three;
            LinearLayout linThree = ViewBindings.findChildViewById(rootView, id);
            if (linThree == null) {
                break missingId;
            }

            id = R.id.lin_two;
            LinearLayout linTwo = ViewBindings.findChildViewById(rootView, id);
            if (linTwo == null) {
                break missingId;
            }

            // The ids from here to rlVersionUpdate are in camelCase, unlike the snake_case ids
            // around them. Binding uses each exactly as it appears in R.id.
            id = R.id.rlContactUs;
            LinearLayout rlContactUs = ViewBindings.findChildViewById(rootView, id);
            if (rlContactUs == null) {
                break missingId;
            }

            id = R.id.rlFeedback;
            LinearLayout rlFeedback = ViewBindings.findChildViewById(rootView, id);
            if (rlFeedback == null) {
                break missingId;
            }

            id = R.id.rlPrivacyPolicy;
            LinearLayout rlPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (rlPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.rlUserAgreement;
            LinearLayout rlUserAgreement = ViewBindings.findChildViewById(rootView, id);
            if (rlUserAgreement == null) {
                break missingId;
            }

            id = R.id.rlVersionUpdate;
            LinearLayout rlVersionUpdate = ViewBindings.findChildViewById(rootView, id);
            if (rlVersionUpdate == null) {
                break missingId;
            }

            id = R.id.tv_app_name;
            TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }

            // Throws a ClassCastException if the inflated root is not a ConstraintLayout, even
            // when all children were found.
            return new FragmentMineBinding((ConstraintLayout) rootView, imgLogo, linThree, linTwo,
                    rlContactUs, rlFeedback, rlPrivacyPolicy, rlUserAgreement, rlVersionUpdate,
                    tvAppName);
        }
        // For example, if lin_two is missing, the search ends after lin_three and the message
        // carries the full resource name of lin_two.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
