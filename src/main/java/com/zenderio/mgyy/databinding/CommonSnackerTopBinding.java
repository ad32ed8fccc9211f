/*
 * Gives typed access to the views of the common_snacker_top layout: a LinearLayout root holding a
 * message text view and a title text view. Both inflate overloads inflate the layout and pass its
 * root to bind, and callers that already hold an inflated view can call bind directly. bind looks
 * up each child by id and throws a NullPointerException naming the first one it cannot find, so a
 * returned instance has every field set.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class CommonSnackerTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvSnackMessage;

  @NonNull
  public final AppCompatTextView tvSnackTitle;

  /**
   * Private, so instances come only from bind, after every child lookup has succeeded.
   */
  private CommonSnackerTopBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvSnackMessage, @NonNull AppCompatTextView tvSnackTitle) {
    this.rootView = rootView;
    this.tvSnackMessage = tvSnackMessage;
    this.tvSnackTitle = tvSnackTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSnackerTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonSnackerTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than parent;
    // parent is still passed so the root gets layout parameters suited to that container.
    View root = inflater.inflate(R.layout.common_snacker_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonSnackerTopBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing id is reported below.
    int id;
    // A failed lookup breaks out of this block to the error path below; a successful pass returns
    // from inside it.
    missingId: {
      id = R.id.tv_snack_message;
      AppCompatTextView tvSnackMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSnackMessage == null) {
        break missingId;
      }

      id = R.id.tv_snack_title;
      AppCompatTextView tvSnackTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSnackTitle == null) {
        break missingId;
      }

      return new CommonSnackerTopBinding((LinearLayout) rootView, tvSnackMessage, tvSnackTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
