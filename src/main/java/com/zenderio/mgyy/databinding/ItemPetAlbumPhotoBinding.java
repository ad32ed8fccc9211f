/*
 * Binds the item_pet_album_photo layout: a FrameLayout root with a RoundedImageView for the photo
 * and an ImageView for selection state. Both inflate overloads funnel into bind, which finds the
 * two children in order. bind throws with the first missing id.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenderio.mgyy.R;

public final class ItemPetAlbumPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The view under iv_photo must be a RoundedImageView or a subclass, since the generic lookup
   * result is assigned to this type and any other class fails with ClassCastException.
   */
  @NonNull
  public final RoundedImageView ivPhoto;

  @NonNull
  public final ImageView ivSelectState;

  private ItemPetAlbumPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull RoundedImageView ivPhoto, @NonNull ImageView ivSelectState) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.ivSelectState = ivSelectState;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPetAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPetAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params at this point; the explicit addView below attaches the
    // view when asked.
    View root = inflater.inflate(R.layout.item_pet_album_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPetAlbumPhotoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // If iv_photo is absent, id keeps R.id.iv_photo and iv_select_state is not searched.
      id = R.id.iv_photo;
      RoundedImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.iv_select_state;
      ImageView ivSelectState = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectState == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a different root type throws here.
      return new ItemPetAlbumPhotoBinding((FrameLayout) rootView, ivPhoto, ivSelectState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
