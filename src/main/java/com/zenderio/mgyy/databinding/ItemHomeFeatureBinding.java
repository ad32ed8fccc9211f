/*
 * Binds the item_home_feature layout, whose root is a LinearLayout holding two image views and a
 * title. Inflation and binding follow one path: inflate builds the tree and passes it to bind.
 * bind looks up the three children in order and throws on the first one absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class ItemHomeFeatureBinding implements ViewBinding {
  /**
   * Typed LinearLayout rather than FrameLayout, so bind casts the passed root to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFeatureImage;

  @NonNull
  public final ImageView ivSoundBadge;

  @NonNull
  public final TextView tvTitle;

  private ItemHomeFeatureBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFeatureImage, @NonNull ImageView ivSoundBadge,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivFeatureImage = ivFeatureImage;
    this.ivSoundBadge = ivSoundBadge;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent-derived layout params while
    // keeping the returned view the item root.
    View root = inflater.inflate(R.layout.item_home_feature, parent, false);
    // A null parent with attachToParent true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeFeatureBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Example: with iv_feature_image present and iv_sound_badge absent, id is left at
      // R.id.iv_sound_badge, and tv_title is never searched.
      id = R.id.iv_feature_image;
      ImageView ivFeatureImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFeatureImage == null) {
        break missingId;
      }

      id = R.id.iv_sound_badge;
      ImageView ivSoundBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundBadge == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting a root that is not a LinearLayout throws ClassCastException after the lookups
      // pass.
      return new ItemHomeFeatureBinding((LinearLayout) rootView, ivFeatureImage, ivSoundBadge,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
