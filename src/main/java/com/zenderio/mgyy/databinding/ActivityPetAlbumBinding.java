/*
 * Maps the activity_pet_album layout, whose root is a FrameLayout, onto typed fields for three
 * text buttons, a back image, two LinearLayout groups and a RecyclerView of photos. inflate builds
 * the view tree and passes its root to bind. bind looks up the seven children by id in a fixed
 * order. It returns a binding only when every lookup succeeds, and otherwise throws a
 * NullPointerException naming the first missing id. Fields are final and set once by the private
 * constructor.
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
 * A view binding class for the layout/activity_pet_album.xml file.
 */
public final class ActivityPetAlbumBinding implements ViewBinding {
  /**
   * getRoot returns this; it is the view bind was given, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancelSelection;

  @NonNull
  public final TextView btnDeleteSelected;

  @NonNull
  public final TextView btnUploadPhoto;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutEmptyAlbum;

  @NonNull
  public final LinearLayout layoutSelectionActions;

  @NonNull
  public final RecyclerView rvAlbumPhotos;

  /**
   * The three TextView parameters come first and share a type, so their order must stay aligned
   * with the call in bind.
   */
  private ActivityPetAlbumBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnCancelSelection, @NonNull TextView btnDeleteSelected,
      @NonNull TextView btnUploadPhoto, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutEmptyAlbum, @NonNull LinearLayout layoutSelectionActions,
      @NonNull RecyclerView rvAlbumPhotos) {
    this.rootView = rootView;
    this.btnCancelSelection = btnCancelSelection;
    this.btnDeleteSelected = btnDeleteSelected;
    this.btnUploadPhoto = btnUploadPhoto;
    this.ivBack = ivBack;
    this.layoutEmptyAlbum = layoutEmptyAlbum;
    this.layoutSelectionActions = layoutSelectionActions;
    this.rvAlbumPhotos = rvAlbumPhotos;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPetAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPetAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return this layout's root; attaching happens afterwards through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pet_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPetAlbumBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Seven lookups run in this order; id always holds the one being tried, so a break reports
      // exactly that view.
      id = R.id.btn_cancel_selection;
      TextView btnCancelSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSelection == null) {
        break missingId;
      }

      id = R.id.btn_delete_selected;
      TextView btnDeleteSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSelected == null) {
        break missingId;
      }

      id = R.id.btn_upload_photo;
      TextView btnUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadPhoto == null) {
        break missingId;
      }

      // R.id.iv_back is the same constant used by other bindings here, but the lookup is limited
      // to rootView, so only this layout's view is returned.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_empty_album;
      LinearLayout layoutEmptyAlbum = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyAlbum == null) {
        break missingId;
      }

      id = R.id.layout_selection_actions;
      LinearLayout layoutSelectionActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectionActions == null) {
        break missingId;
      }

      id = R.id.rv_album_photos;
      RecyclerView rvAlbumPhotos = ViewBindings.findChildViewById(rootView, id);
      if (rvAlbumPhotos == null) {
        break missingId;
      }

      // Reached after all seven views are found; the cast then needs rootView to be a FrameLayout.
      return new ActivityPetAlbumBinding((FrameLayout) rootView, btnCancelSelection,
          btnDeleteSelected, btnUploadPhoto, ivBack, layoutEmptyAlbum, layoutSelectionActions,
          rvAlbumPhotos);
    }
    // For example, if layout_selection_actions is missing, the first five lookups pass, id is left
    // at R.id.layout_selection_actions, rv_album_photos is never checked, and the message names
    // layout_selection_actions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
