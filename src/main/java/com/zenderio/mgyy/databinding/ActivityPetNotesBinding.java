/*
 * Exposes the activity_pet_notes layout, whose root is a FrameLayout, through typed fields for an
 * add button, a back image, an empty-state layout and a RecyclerView of notes. inflate creates the
 * layout and forwards its root to bind. bind finds the four children by id in a set order and
 * builds the binding only when none is missing. On a missing child, it throws a
 * NullPointerException with that child's resource name.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

/**
 * A view binding class for the layout/activity_pet_notes.xml file.
 */
public final class ActivityPetNotesBinding implements ViewBinding {
  /**
   * The FrameLayout passed to bind; getRoot returns this same view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAddNote;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutEmptyNotes;

  @NonNull
  public final RecyclerView rvPetNotes;

  /**
   * Private, so a binding exists only once bind has found all four views.
   */
  private ActivityPetNotesBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAddNote,
      @NonNull ImageView ivBack, @NonNull LinearLayout layoutEmptyNotes,
      @NonNull RecyclerView rvPetNotes) {
    this.rootView = rootView;
    this.btnAddNote = btnAddNote;
    this.ivBack = ivBack;
    this.layoutEmptyNotes = layoutEmptyNotes;
    this.rvPetNotes = rvPetNotes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPetNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPetNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching inside inflate keeps root as the layout's own view for bind; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_pet_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPetNotesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it names the failed view; for example,
      // a missing layout_empty_notes stops the search before rv_pet_notes.
      id = R.id.btn_add_note;
      TextView btnAddNote = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNote == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_empty_notes;
      LinearLayout layoutEmptyNotes = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyNotes == null) {
        break missingId;
      }

      id = R.id.rv_pet_notes;
      RecyclerView rvPetNotes = ViewBindings.findChildViewById(rootView, id);
      if (rvPetNotes == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after every lookup has passed, and throws
      // ClassCastException for a root of another type.
      return new ActivityPetNotesBinding((FrameLayout) rootView, btnAddNote, ivBack,
          layoutEmptyNotes, rvPetNotes);
    }
    // Example message: "Missing required view with ID: com.zenderio.mgyy:id/rv_pet_notes".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
