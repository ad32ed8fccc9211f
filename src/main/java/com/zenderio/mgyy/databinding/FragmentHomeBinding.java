/*
 * Builds and checks typed references to the seventeen child views of the home fragment layout,
 * which holds record cards, result icons, a feature list, a progress bar and an error text.
 * inflate creates the tree under a FrameLayout root and hands it to bind. bind looks up each child
 * by id in a fixed order and constructs the holder only after every lookup succeeds. If a lookup
 * fails, bind throws at once and the later ids are never searched. The fields are final and set
 * once, so a holder keeps the same view objects for its whole life.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class FragmentHomeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout cardCatRecord;

    @NonNull
    public final FrameLayout cardHumanRecord;

    @NonNull
    public final NestedScrollView contentGroup;

    @NonNull
    public final ImageView ivCatRecordIcon;

    @NonNull
    public final ImageView ivCatResultSpeaker;

    @NonNull
    public final ImageView ivHumanRecordIcon;

    @NonNull
    public final ImageView ivHumanResultSpeaker;

    @NonNull
    public final ImageView ivSoundSectionTitle;

    @NonNull
    public final LinearLayout layoutRecordActions;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView rvFeatures;

    @NonNull
    public final TextView tvCatRecordAction;

    @NonNull
    public final TextView tvCatRecordDisclaimer;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final TextView tvHumanRecordAction;

    @NonNull
    public final TextView tvHumanRecordDisclaimer;

    @NonNull
    public final View viewCatRecordResultLine;

    private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout cardCatRecord,
            @NonNull FrameLayout cardHumanRecord, @NonNull NestedScrollView contentGroup,
            @NonNull ImageView ivCatRecordIcon, @NonNull ImageView ivCatResultSpeaker,
            @NonNull ImageView ivHumanRecordIcon, @NonNull ImageView ivHumanResultSpeaker,
            @NonNull ImageView ivSoundSectionTitle, @NonNull LinearLayout layoutRecordActions,
            @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFeatures,
            @NonNull TextView tvCatRecordAction, @NonNull TextView tvCatRecordDisclaimer,
            @NonNull TextView tvError, @NonNull TextView tvHumanRecordAction,
            @NonNull TextView tvHumanRecordDisclaimer, @NonNull View viewCatRecordResultLine) {
        this.rootView = rootView;
        this.cardCatRecord = cardCatRecord;
        this.cardHumanRecord = cardHumanRecord;
        this.contentGroup = contentGroup;
        this.ivCatRecordIcon = ivCatRecordIcon;
        this.ivCatResultSpeaker = ivCatResultSpeaker;
        this.ivHumanRecordIcon = ivHumanRecordIcon;
        this.ivHumanResultSpeaker = ivHumanResultSpeaker;
        this.ivSoundSectionTitle = ivSoundSectionTitle;
        this.layoutRecordActions = layoutRecordActions;
        this.progressBar = progressBar;
        this.rvFeatures = rvFeatures;
        this.tvCatRecordAction = tvCatRecordAction;
        this.tvCatRecordDisclaimer = tvCatRecordDisclaimer;
        this.tvError = tvError;
        this.tvHumanRecordAction = tvHumanRecordAction;
        this.tvHumanRecordDisclaimer = tvHumanRecordDisclaimer;
        this.viewCatRecordResultLine = viewCatRecordResultLine;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same FrameLayout on every call, the one that bind cast and stored.
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflated root gets no layout parameters from a container and is
        // never attached to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded to the inflater. Passing false lets a parent supply
        // layout parameters without adding the view, and the add is then done explicitly below.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        // When attachToParent is true, a null parent makes addView fail. A caller asking for
        // attachment must supply a container.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // id is written before each lookup and read only after the labelled block is left through
        // a break. It therefore names exactly the first child that could not be found.
        int id;
        // Each failed lookup jumps past the return to the error code below. Reaching the end of
        // this block normally is impossible, because it ends in a return.
        missingId: {
            // Lookups run in the same order as the fields. If card_cat_record and content_group
            // were both absent, only card_cat_record would be reported, since the search stops at
            // the first miss.
            id = R.id.card_cat_record;
            FrameLayout cardCatRecord = ViewBindings.findChildViewById(rootView, id);
            if (cardCatRecord == null) {
                break missingId;
            }

            id = R.id.card_human_record;
            FrameLayout cardHumanRecord = ViewBindings.findChildViewById(rootView, id);
            if (cardHumanRecord == null) {
                break missingId;
            }

            id = R.id.content_group;
            // findChildViewById returns the match already typed as the variable's class. An id
            // placed on a view of a different class is not caught here and fails with a
            // ClassCastException when assigned.
            NestedScrollView contentGroup = ViewBindings.findChildViewById(rootView, id);
            if (contentGroup == null) {
                break missingId;
            }

            id = R.id.iv_cat_record_icon;
            ImageView ivCatRecordIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivCatRecordIcon == null) {
                break missingId;
            }

            id = R.id.iv_cat_result_speaker;
            ImageView ivCatResultSpeaker = ViewBindings.findChildViewById(rootView, id);
            if (ivCatResultSpeaker == null) {
                break missingId;
            }

            id = R.id.iv_human_record_icon;
            ImageView ivHumanRecordIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivHumanRecordIcon == null) {
                break missingId;
            }

            id = R.id.iv_human_result_speaker;
            ImageView ivHumanResultSpeaker = ViewBindings.findChildViewById(rootView, id);
            if (ivHumanResultSpeaker == null) {
                break missingId;
            }

            id = R.id.iv_sound_section_title;
            ImageView ivSoundSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (ivSoundSectionTitle == null) {
                break missingId;
            }

            id = R.id.layout_record_actions;
            LinearLayout layoutRecordActions = ViewBindings.findChildViewById(rootView, id);
            if (layoutRecordActions == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rv_features;
            RecyclerView rvFeatures = ViewBindings.findChildViewById(rootView, id);
            if (rvFeatures == null) {
                break missingId;
            }

            id = R.id.tv_cat_record_action;
            TextView tvCatRecordAction = ViewBindings.findChildViewById(rootView, id);
            if (tvCatRecordAction == null) {
                break missingId;
            }

            id = R.id.tv_cat_record_disclaimer;
            TextView tvCatRecordDisclaimer = ViewBindings.findChildViewById(rootView, id);
            if (tvCatRecordDisclaimer == null) {
                break missingId;
            }

            id = R.id.tv_error;
            TextView tvError = ViewBindings.findChildViewById(rootView, id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.tv_human_record_action;
            TextView tvHumanRecordAction = ViewBindings.findChildViewById(rootView, id);
            if (tvHumanRecordAction == null) {
                break missingId;
            }

            id = R.id.tv_human_record_disclaimer;
            TextView tvHumanRecordDisclaimer = ViewBindings.findChildViewById(rootView, id);
            if (tvHumanRecordDisclaimer == null) {
                break missingId;
            }

            id = R.id.view_cat_record_result_line;
            // Declared as a plain View, so any view class carrying this id is accepted.
            View viewCatRecordResultLine = ViewBindings.findChildViewById(rootView, id);
            if (viewCatRecordResultLine == null) {
                break missingId;
            }

            // rootView must itself be a FrameLayout, or this cast throws a ClassCastException even
            // when every child was found.
            return new FragmentHomeBinding((FrameLayout) rootView, cardCatRecord, cardHumanRecord,
                    contentGroup, ivCatRecordIcon, ivCatResultSpeaker, ivHumanRecordIcon,
                    ivHumanResultSpeaker, ivSoundSectionTitle, layoutRecordActions, progressBar,
                    rvFeatures, tvCatRecordAction, tvCatRecordDisclaimer, tvError,
                    tvHumanRecordAction, tvHumanRecordDisclaimer, viewCatRecordResultLine);
        }
        // getResourceName turns the numeric id into its full name of the form package:type/entry,
        // so the message identifies the layout element rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
