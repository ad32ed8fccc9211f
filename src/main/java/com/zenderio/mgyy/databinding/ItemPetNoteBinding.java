/*
 * Binds the item_pet_note layout, a FrameLayout root with a delete icon and four text views.
 * inflate creates the tree and passes it to bind, as does any caller holding an existing view.
 * bind resolves the five children in order and builds the object only if all five are found.
 * Otherwise it throws with the first missing id.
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

public final class ItemPetNoteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivDeleteNote;

  @NonNull
  public final TextView tvNoteContent;

  @NonNull
  public final TextView tvNoteDate;

  @NonNull
  public final TextView tvNoteTitle;

  @NonNull
  public final TextView tvPetName;

  /**
   * Private, so the only instances are those bind creates after every lookup has returned a view.
   */
  private ItemPetNoteBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivDeleteNote,
      @NonNull TextView tvNoteContent, @NonNull TextView tvNoteDate, @NonNull TextView tvNoteTitle,
      @NonNull TextView tvPetName) {
    this.rootView = rootView;
    this.ivDeleteNote = ivDeleteNote;
    this.tvNoteContent = tvNoteContent;
    this.tvNoteDate = tvNoteDate;
    this.tvNoteTitle = tvNoteTitle;
    this.tvPetName = tvPetName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPetNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPetNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the note item rather than parent, and parent
    // only sets layout params; attaching is done just below.
    View root = inflater.inflate(R.layout.item_pet_note, parent, false);
    // When true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPetNoteBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Example: if iv_delete_note and tv_note_content are found but tv_note_date is not, the
      // third check breaks with id set to R.id.tv_note_date, and tv_note_title and tv_pet_name are
      // skipped.
      id = R.id.iv_delete_note;
      ImageView ivDeleteNote = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteNote == null) {
        break missingId;
      }

      id = R.id.tv_note_content;
      TextView tvNoteContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteContent == null) {
        break missingId;
      }

      id = R.id.tv_note_date;
      TextView tvNoteDate = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteDate == null) {
        break missingId;
      }

      id = R.id.tv_note_title;
      TextView tvNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteTitle == null) {
        break missingId;
      }

      id = R.id.tv_pet_name;
      TextView tvPetName = ViewBindings.findChildViewById(rootView, id);
      if (tvPetName == null) {
        break missingId;
      }

      // Requires the passed root to be a FrameLayout; otherwise the cast throws
      // ClassCastException.
      return new ItemPetNoteBinding((FrameLayout) rootView, ivDeleteNote, tvNoteContent, tvNoteDate,
          tvNoteTitle, tvPetName);
    }
    // id is whatever the last lookup stored before breaking, so the message always names the first
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
