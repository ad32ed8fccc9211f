/*
 * Binds the item_pet_profile layout, a FrameLayout root with an avatar image and five text views
 * for pet details. Both inflate overloads inflate the layout and hand the root to bind. bind
 * searches for the six children in order, stopping at the first absent id with an exception that
 * names it. Only once all six are found does it call the private constructor.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class ItemPetProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPetAvatar;

  @NonNull
  public final TextView tvPetAge;

  @NonNull
  public final TextView tvPetBreed;

  @NonNull
  public final TextView tvPetCategory;

  @NonNull
  public final TextView tvPetName;

  @NonNull
  public final TextView tvPetWeight;

  /**
   * Private; reachable only from bind, after all six children have been found non-null.
   */
  private ItemPetProfileBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPetAvatar,
      @NonNull TextView tvPetAge, @NonNull TextView tvPetBreed, @NonNull TextView tvPetCategory,
      @NonNull TextView tvPetName, @NonNull TextView tvPetWeight) {
    this.rootView = rootView;
    this.ivPetAvatar = ivPetAvatar;
    this.tvPetAge = tvPetAge;
    this.tvPetBreed = tvPetBreed;
    this.tvPetCategory = tvPetCategory;
    this.tvPetName = tvPetName;
    this.tvPetWeight = tvPetWeight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPetProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPetProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used by the inflater only for layout params; with attachToRoot false, the returned
    // view is the profile item, which bind expects.
    View root = inflater.inflate(R.layout.item_pet_profile, parent, false);
    // The view joins parent before binding, so a failing bind leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPetProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Example: if iv_pet_avatar is missing, the block exits at once with id equal to
      // R.id.iv_pet_avatar, and none of the five text views are looked up.
      id = R.id.iv_pet_avatar;
      ImageView ivPetAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivPetAvatar == null) {
        break missingId;
      }

      id = R.id.tv_pet_age;
      TextView tvPetAge = ViewBindings.findChildViewById(rootView, id);
      if (tvPetAge == null) {
        break missingId;
      }

      id = R.id.tv_pet_breed;
      TextView tvPetBreed = ViewBindings.findChildViewById(rootView, id);
      if (tvPetBreed == null) {
        break missingId;
      }

      id = R.id.tv_pet_category;
      TextView tvPetCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvPetCategory == null) {
        break missingId;
      }

      id = R.id.tv_pet_name;
      TextView tvPetName = ViewBindings.findChildViewById(rootView, id);
      if (tvPetName == null) {
        break missingId;
      }

      id = R.id.tv_pet_weight;
      TextView tvPetWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvPetWeight == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException after every lookup
      // has succeeded.
      return new ItemPetProfileBinding((FrameLayout) rootView, ivPetAvatar, tvPetAge, tvPetBreed,
          tvPetCategory, tvPetName, tvPetWeight);
    }
    // getResourceName gives the package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
