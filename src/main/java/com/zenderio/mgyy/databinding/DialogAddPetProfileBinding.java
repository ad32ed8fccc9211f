/*
 * Gives typed access to the fourteen child views of the dialog_add_pet_profile layout under a
 * LinearLayout root: add-photo and save views, age, breed, name and weight inputs, photo and
 * avatar-preview images, cat and dog radio icons inside their own LinearLayout rows, a close icon
 * and an avatar frame. Both inflate overloads inflate the layout and pass the root to bind, which
 * looks up every child by id before calling the private constructor. The first missing child ends
 * binding with a NullPointerException naming its id, so a returned instance never has a null
 * field.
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

public final class DialogAddPetProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to LinearLayout before it reaches the
   * constructor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddPhoto;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etPetAge;

  @NonNull
  public final EditText etPetBreed;

  @NonNull
  public final EditText etPetName;

  @NonNull
  public final EditText etPetWeight;

  @NonNull
  public final ImageView ivAddPhoto;

  @NonNull
  public final ImageView ivAvatarPreview;

  @NonNull
  public final ImageView ivCatRadio;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDogRadio;

  @NonNull
  public final FrameLayout layoutAvatar;

  /**
   * A LinearLayout, unlike the FrameLayout layoutAvatar; if the layout declares a different type
   * for layout_cat_type, the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutCatType;

  @NonNull
  public final LinearLayout layoutDogType;

  /**
   * Parameters follow the same order as the lookups in bind, so the call there must list the views
   * in this order.
   */
  private DialogAddPetProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddPhoto,
      @NonNull TextView btnSave, @NonNull EditText etPetAge, @NonNull EditText etPetBreed,
      @NonNull EditText etPetName, @NonNull EditText etPetWeight, @NonNull ImageView ivAddPhoto,
      @NonNull ImageView ivAvatarPreview, @NonNull ImageView ivCatRadio, @NonNull ImageView ivClose,
      @NonNull ImageView ivDogRadio, @NonNull FrameLayout layoutAvatar,
      @NonNull LinearLayout layoutCatType, @NonNull LinearLayout layoutDogType) {
    this.rootView = rootView;
    this.btnAddPhoto = btnAddPhoto;
    this.btnSave = btnSave;
    this.etPetAge = etPetAge;
    this.etPetBreed = etPetBreed;
    this.etPetName = etPetName;
    this.etPetWeight = etPetWeight;
    this.ivAddPhoto = ivAddPhoto;
    this.ivAvatarPreview = ivAvatarPreview;
    this.ivCatRadio = ivCatRadio;
    this.ivClose = ivClose;
    this.ivDogRadio = ivDogRadio;
    this.layoutAvatar = layoutAvatar;
    this.layoutCatType = layoutCatType;
    this.layoutDogType = layoutDogType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddPetProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddPetProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root that bind needs rather than
    // parent; parent still determines the root's layout parameters.
    View root = inflater.inflate(R.layout.dialog_add_pet_profile, parent, false);
    // Attaching requires a non-null parent, because parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddPetProfileBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing id is reported below.
    int id;
    // Any failed lookup breaks out to the error path after this block; only a full run reaches the
    // return inside it.
    missingId: {
      // id is set before each lookup so that, after a break, it identifies the child that was
      // missing.
      id = R.id.btn_add_photo;
      TextView btnAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_pet_age;
      EditText etPetAge = ViewBindings.findChildViewById(rootView, id);
      if (etPetAge == null) {
        break missingId;
      }

      id = R.id.et_pet_breed;
      EditText etPetBreed = ViewBindings.findChildViewById(rootView, id);
      if (etPetBreed == null) {
        break missingId;
      }

      id = R.id.et_pet_name;
      EditText etPetName = ViewBindings.findChildViewById(rootView, id);
      if (etPetName == null) {
        break missingId;
      }

      id = R.id.et_pet_weight;
      EditText etPetWeight = ViewBindings.findChildViewById(rootView, id);
      if (etPetWeight == null) {
        break missingId;
      }

      id = R.id.iv_add_photo;
      ImageView ivAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPhoto == null) {
        break missingId;
      }

      id = R.id.iv_avatar_preview;
      ImageView ivAvatarPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarPreview == null) {
        break missingId;
      }

      id = R.id.iv_cat_radio;
      ImageView ivCatRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivCatRadio == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_dog_radio;
      ImageView ivDogRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivDogRadio == null) {
        break missingId;
      }

      id = R.id.layout_avatar;
      FrameLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layout_cat_type;
      LinearLayout layoutCatType = ViewBindings.findChildViewById(rootView, id);
      if (layoutCatType == null) {
        break missingId;
      }

      id = R.id.layout_dog_type;
      LinearLayout layoutDogType = ViewBindings.findChildViewById(rootView, id);
      if (layoutDogType == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the view given to bind is not a LinearLayout, even
      // after all fourteen lookups succeed.
      return new DialogAddPetProfileBinding((LinearLayout) rootView, btnAddPhoto, btnSave, etPetAge,
          etPetBreed, etPetName, etPetWeight, ivAddPhoto, ivAvatarPreview, ivCatRadio, ivClose,
          ivDogRadio, layoutAvatar, layoutCatType, layoutDogType);
    }
    // For example, a layout lacking both et_pet_name and layout_dog_type reports only et_pet_name,
    // the earlier of the two in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
