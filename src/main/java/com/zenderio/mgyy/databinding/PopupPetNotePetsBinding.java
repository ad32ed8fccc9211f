/*
 * Binds the popup_pet_note_pets layout, whose root is itself the LinearLayout exposed as
 * layoutPetOptions. bind does no child lookups, so getRoot and the field return the same object.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenderio.mgyy.R;

public final class PopupPetNotePetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutPetOptions;

  private PopupPetNotePetsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutPetOptions) {
    this.rootView = rootView;
    this.layoutPetOptions = layoutPetOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPetNotePetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPetNotePetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_pet_note_pets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPetNotePetsBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is caught here with a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException on this cast.
    LinearLayout layoutPetOptions = (LinearLayout) rootView;

    return new PopupPetNotePetsBinding((LinearLayout) rootView, layoutPetOptions);
  }
}
