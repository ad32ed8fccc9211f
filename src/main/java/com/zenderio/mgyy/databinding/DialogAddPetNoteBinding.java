/*
 * Gives typed access to the views of the dialog_add_pet_note layout under a LinearLayout root: a
 * save view, title and content inputs, a close icon, a dropdown arrow, a pet selector frame and
 * the text view showing the selected pet. Both inflate overloads inflate the layout and hand the
 * root to bind, which resolves all seven children by id and only then builds the instance. A
 * missing child ends binding with a NullPointerException naming that id, so every field of a
 * returned instance is non-null.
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

public final class DialogAddPetNoteBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout because bind casts the incoming view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etNoteContent;

  @NonNull
  public final EditText etNoteTitle;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDropdownArrow;

  @NonNull
  public final FrameLayout layoutPetSelector;

  @NonNull
  public final TextView tvSelectedPet;

  private DialogAddPetNoteBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSave,
      @NonNull EditText etNoteContent, @NonNull EditText etNoteTitle, @NonNull ImageView ivClose,
      @NonNull ImageView ivDropdownArrow, @NonNull FrameLayout layoutPetSelector,
      @NonNull TextView tvSelectedPet) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etNoteContent = etNoteContent;
    this.etNoteTitle = etNoteTitle;
    this.ivClose = ivClose;
    this.ivDropdownArrow = ivDropdownArrow;
    this.layoutPetSelector = layoutPetSelector;
    this.tvSelectedPet = tvSelectedPet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddPetNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout parameters and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddPetNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not parent; parent only
    // supplies layout parameters here.
    View root = inflater.inflate(R.layout.dialog_add_pet_note, parent, false);
    // A true flag needs a non-null parent, since parent is dereferenced for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddPetNoteBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing id is reported below.
    int id;
    // Each null lookup breaks to the shared error path below, with id left at the failing lookup.
    missingId: {
      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_note_content;
      EditText etNoteContent = ViewBindings.findChildViewById(rootView, id);
      if (etNoteContent == null) {
        break missingId;
      }

      id = R.id.et_note_title;
      EditText etNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (etNoteTitle == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_dropdown_arrow;
      ImageView ivDropdownArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDropdownArrow == null) {
        break missingId;
      }

      id = R.id.layout_pet_selector;
      FrameLayout layoutPetSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutPetSelector == null) {
        break missingId;
      }

      id = R.id.tv_selected_pet;
      TextView tvSelectedPet = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedPet == null) {
        break missingId;
      }

      // bind throws a ClassCastException here if the given view is not a LinearLayout.
      return new DialogAddPetNoteBinding((LinearLayout) rootView, btnSave, etNoteContent, etNoteTitle,
          ivClose, ivDropdownArrow, layoutPetSelector, tvSelectedPet);
    }
    // Names only the first missing child in lookup order, from btn_save to tv_selected_pet; for
    // example, if both et_note_title and iv_close are absent, only et_note_title is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
