/*
 * Wraps the views of the fragment_wang_yu layout in typed fields so callers need no repeated id
 * lookups. A caller either inflates the layout through one of the inflate overloads or hands an
 * already inflated tree to bind. Both paths end in bind, which resolves all seventeen child views
 * by id and only then calls the private constructor. The object holds nothing but final view
 * references fixed at construction. A single absent id stops binding with an exception that names
 * that id.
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

public final class FragmentWangYuBinding implements ViewBinding {
  /**
   * Top-level view of the layout, kept private and exposed through getRoot; bind casts the view it
   * receives to FrameLayout, so the layout's root must be of that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cardDogRecord;

  @NonNull
  public final FrameLayout cardHumanRecord;

  @NonNull
  public final NestedScrollView contentGroup;

  @NonNull
  public final ImageView ivDogRecordIcon;

  @NonNull
  public final ImageView ivDogResultSpeaker;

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
  public final TextView tvDogRecordAction;

  @NonNull
  public final TextView tvDogRecordDisclaimer;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvHumanRecordAction;

  @NonNull
  public final TextView tvHumanRecordDisclaimer;

  /**
   * Typed as plain View, so any widget class placed under this id binds without a mismatch.
   */
  @NonNull
  public final View viewDogRecordResultLine;

  /**
   * Private so that bind is the only way in; every argument reaching here has already passed its
   * null check.
   */
  private FragmentWangYuBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout cardDogRecord,
      @NonNull FrameLayout cardHumanRecord, @NonNull NestedScrollView contentGroup,
      @NonNull ImageView ivDogRecordIcon, @NonNull ImageView ivDogResultSpeaker,
      @NonNull ImageView ivHumanRecordIcon, @NonNull ImageView ivHumanResultSpeaker,
      @NonNull ImageView ivSoundSectionTitle, @NonNull LinearLayout layoutRecordActions,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFeatures,
      @NonNull TextView tvDogRecordAction, @NonNull TextView tvDogRecordDisclaimer,
      @NonNull TextView tvError, @NonNull TextView tvHumanRecordAction,
      @NonNull TextView tvHumanRecordDisclaimer, @NonNull View viewDogRecordResultLine) {
    this.rootView = rootView;
    this.cardDogRecord = cardDogRecord;
    this.cardHumanRecord = cardHumanRecord;
    this.contentGroup = contentGroup;
    this.ivDogRecordIcon = ivDogRecordIcon;
    this.ivDogResultSpeaker = ivDogResultSpeaker;
    this.ivHumanRecordIcon = ivHumanRecordIcon;
    this.ivHumanResultSpeaker = ivHumanResultSpeaker;
    this.ivSoundSectionTitle = ivSoundSectionTitle;
    this.layoutRecordActions = layoutRecordActions;
    this.progressBar = progressBar;
    this.rvFeatures = rvFeatures;
    this.tvDogRecordAction = tvDogRecordAction;
    this.tvDogRecordDisclaimer = tvDogRecordDisclaimer;
    this.tvError = tvError;
    this.tvHumanRecordAction = tvHumanRecordAction;
    this.tvHumanRecordDisclaimer = tvHumanRecordDisclaimer;
    this.viewDogRecordResultLine = viewDogRecordResultLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout object that bind received, not a new wrapper around it.
    return rootView;
  }

  @NonNull
  public static FragmentWangYuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the new root gets no layout params from a container and is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * view.
   */
  @NonNull
  public static FragmentWangYuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use it only to build layout params
    // for the root; with true, the inflater would return the parent instead of the layout's root,
    // and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_wang_yu, parent, false);
    // The view is added before bind runs, so if bind throws, the inflated tree stays inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child in a fixed order and builds the binding only when all seventeen
   * are found; on the first miss it throws, and later ids are never checked.
   */
  @NonNull
  public static FragmentWangYuBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Labeled block: each lookup stores its id before searching, so breaking out leaves id holding
    // the view that was not found.
    missingId: {
      // Example: if card_dog_record is found but card_human_record is not, the second check breaks
      // out with id set to R.id.card_human_record, the message names that id, and the
      // content_group lookup and all after it never run.
      id = R.id.card_dog_record;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when no view carries the id.
      FrameLayout cardDogRecord = ViewBindings.findChildViewById(rootView, id);
      if (cardDogRecord == null) {
        break missingId;
      }

      id = R.id.card_human_record;
      FrameLayout cardHumanRecord = ViewBindings.findChildViewById(rootView, id);
      if (cardHumanRecord == null) {
        break missingId;
      }

      id = R.id.content_group;
      NestedScrollView contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.iv_dog_record_icon;
      ImageView ivDogRecordIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDogRecordIcon == null) {
        break missingId;
      }

      id = R.id.iv_dog_result_speaker;
      ImageView ivDogResultSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivDogResultSpeaker == null) {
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

      id = R.id.tv_dog_record_action;
      TextView tvDogRecordAction = ViewBindings.findChildViewById(rootView, id);
      if (tvDogRecordAction == null) {
        break missingId;
      }

      id = R.id.tv_dog_record_disclaimer;
      TextView tvDogRecordDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDogRecordDisclaimer == null) {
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

      id = R.id.view_dog_record_result_line;
      View viewDogRecordResultLine = ViewBindings.findChildViewById(rootView, id);
      if (viewDogRecordResultLine == null) {
        break missingId;
      }

      // The cast requires the passed view to be a FrameLayout; any other root type fails here with
      // a ClassCastException, after all lookups have succeeded.
      return new FragmentWangYuBinding((FrameLayout) rootView, cardDogRecord, cardHumanRecord,
          contentGroup, ivDogRecordIcon, ivDogResultSpeaker, ivHumanRecordIcon, ivHumanResultSpeaker,
          ivSoundSectionTitle, layoutRecordActions, progressBar, rvFeatures, tvDogRecordAction,
          tvDogRecordDisclaimer, tvError, tvHumanRecordAction, tvHumanRecordDisclaimer,
          viewDogRecordResultLine);
    }
    // Reached only through a break, so id holds the missing view's id; getResourceName turns it
    // into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate and bind declare no throws clause, and the exception reaches their
    // callers unless one of them catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
