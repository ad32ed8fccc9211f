/*
 * Gives typed access to the dialog_delete_pet_album_photo layout: a LinearLayout root with cancel
 * and confirm text views, a message and a title. Both inflate overloads inflate the layout and
 * pass the root to bind, which resolves all four children by id and only then calls the private
 * constructor. The first missing child ends binding with a NullPointerException naming its id, so
 * a returned instance has no null field.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class DialogDeletePetAlbumPhotoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to LinearLayout before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView tvDeleteMessage;

  @NonNull
  public final TextView tvDeleteTitle;

  private DialogDeletePetAlbumPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnConfirm,
      @NonNull TextView tvDeleteMessage, @NonNull TextView tvDeleteTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvDeleteMessage = tvDeleteMessage;
    this.tvDeleteTitle = tvDeleteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeletePetAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeletePetAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than parent, with
    // parent only supplying its layout parameters.
    View root = inflater.inflate(R.layout.dialog_delete_pet_album_photo, parent, false);
    // A true flag with a null parent fails on addView, so attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeletePetAlbumPhotoBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing id is reported below.
    int id;
    // A failed lookup breaks to the error path after this block; a complete run returns from
    // inside it.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tv_delete_message;
      TextView tvDeleteMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteMessage == null) {
        break missingId;
      }

      id = R.id.tv_delete_title;
      TextView tvDeleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteTitle == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if bind was given a view that is not a LinearLayout.
      return new DialogDeletePetAlbumPhotoBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          tvDeleteMessage, tvDeleteTitle);
    }
    // For example, a layout missing btn_confirm and tv_delete_title reports only btn_confirm, the
    // earlier of the two in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
