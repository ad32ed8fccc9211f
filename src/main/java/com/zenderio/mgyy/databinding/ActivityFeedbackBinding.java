/*
 * Binds the activity_feedback layout, whose root is a LinearLayout, to typed fields for two text
 * inputs, a back image, a top bar and a next button. Callers either inflate the layout through
 * inflate or pass an existing root to bind. bind resolves the five children in a fixed order and
 * builds the binding only when none is null. If one is missing, it throws a NullPointerException
 * carrying that child's resource name.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * The view bind was given, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The content and phone inputs are both EditText and are told apart only by their ids,
   * et_feedback_content and et_feedback_phone.
   */
  @NonNull
  public final EditText etFeedbackContent;

  @NonNull
  public final EditText etFeedbackPhone;

  @NonNull
  public final ImageView ivFeedbackBack;

  @NonNull
  public final FrameLayout llFeedbackTop;

  @NonNull
  public final TextView tvFeedbackNext;

  /**
   * Argument order must match the call in bind, where several parameters share a type, such as the
   * two EditText values.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etFeedbackContent, @NonNull EditText etFeedbackPhone,
      @NonNull ImageView ivFeedbackBack, @NonNull FrameLayout llFeedbackTop,
      @NonNull TextView tvFeedbackNext) {
    this.rootView = rootView;
    this.etFeedbackContent = etFeedbackContent;
    this.etFeedbackPhone = etFeedbackPhone;
    this.ivFeedbackBack = ivFeedbackBack;
    this.llFeedbackTop = llFeedbackTop;
    this.tvFeedbackNext = tvFeedbackNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so that inflate returns the layout root itself; when attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // For example, if et_feedback_phone is absent, content is found first, then id becomes
      // R.id.et_feedback_phone, that lookup returns null, and the break skips the last three
      // checks.
      id = R.id.et_feedback_content;
      EditText etFeedbackContent = ViewBindings.findChildViewById(rootView, id);
      if (etFeedbackContent == null) {
        break missingId;
      }

      id = R.id.et_feedback_phone;
      EditText etFeedbackPhone = ViewBindings.findChildViewById(rootView, id);
      if (etFeedbackPhone == null) {
        break missingId;
      }

      id = R.id.iv_feedback_back;
      ImageView ivFeedbackBack = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedbackBack == null) {
        break missingId;
      }

      id = R.id.ll_feedback_top;
      FrameLayout llFeedbackTop = ViewBindings.findChildViewById(rootView, id);
      if (llFeedbackTop == null) {
        break missingId;
      }

      id = R.id.tv_feedback_next;
      TextView tvFeedbackNext = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackNext == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast then requires rootView to be a
      // LinearLayout.
      return new ActivityFeedbackBinding((LinearLayout) rootView, etFeedbackContent,
          etFeedbackPhone, ivFeedbackBack, llFeedbackTop, tvFeedbackNext);
    }
    // Example message: "Missing required view with ID: com.zenderio.mgyy:id/tv_feedback_next".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
