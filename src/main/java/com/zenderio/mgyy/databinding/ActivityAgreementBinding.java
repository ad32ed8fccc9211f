/*
 * Holds typed references to the views of the activity_agreement layout, and builds them in one of
 * two ways: inflate creates the layout and hands its root to bind, or bind works on a view that is
 * already inflated. bind checks the required children in a fixed order. It returns a binding only
 * when all are present, and otherwise throws, naming the first one that is absent. Every field is
 * final and is set only by the private constructor, so a binding never changes after bind returns
 * it.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class ActivityAgreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout agreementRoot;

  @NonNull
  public final ImageView ivAgreementBack;

  @NonNull
  public final FrameLayout llAgreementTop;

  @NonNull
  public final TextView tvAgreementTitle;

  @NonNull
  public final WebView wvAgreement;

  /**
   * Private, so instances come only from bind, after each child lookup has returned a non-null
   * view.
   */
  private ActivityAgreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout agreementRoot, @NonNull ImageView ivAgreementBack,
      @NonNull FrameLayout llAgreementTop, @NonNull TextView tvAgreementTitle,
      @NonNull WebView wvAgreement) {
    this.rootView = rootView;
    this.agreementRoot = agreementRoot;
    this.ivAgreementBack = ivAgreementBack;
    this.llAgreementTop = llAgreementTop;
    this.tvAgreementTitle = tvAgreementTitle;
    this.wvAgreement = wvAgreement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build the root's layout parameters from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so inflate returns the layout's own
    // root rather than parent, which is what bind needs; parent still supplies layout parameters.
    // attachToParent true requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgreementBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // rootView must be a ConstraintLayout, or this cast throws ClassCastException before any
      // child is looked up.
      ConstraintLayout agreementRoot = (ConstraintLayout) rootView;

      id = R.id.iv_agreement_back;
      ImageView ivAgreementBack = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreementBack == null) {
        break missingId;
      }

      id = R.id.ll_agreement_top;
      FrameLayout llAgreementTop = ViewBindings.findChildViewById(rootView, id);
      if (llAgreementTop == null) {
        break missingId;
      }

      id = R.id.tv_agreement_title;
      TextView tvAgreementTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementTitle == null) {
        break missingId;
      }

      id = R.id.wv_agreement;
      WebView wvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (wvAgreement == null) {
        break missingId;
      }

      return new ActivityAgreementBinding((ConstraintLayout) rootView, agreementRoot,
          ivAgreementBack, llAgreementTop, tvAgreementTitle, wvAgreement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
