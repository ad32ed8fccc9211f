/*
 * Binds the nine text views of the item_bathing_record layout to typed fields. Either inflate
 * overload, or a caller holding an existing view, goes through bind. bind finds every child by id
 * before the private constructor runs. The first absent id stops binding with an exception naming
 * it, and the root must be a FrameLayout.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class ItemBathingRecordBinding implements ViewBinding {
  /**
   * Root of the item layout, returned by getRoot; it is the same view that was passed to bind,
   * cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvBlowDryValue;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDurationValue;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvRecordDate;

  @NonNull
  public final TextView tvRecordTitle;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvShampooValue;

  @NonNull
  public final TextView tvTemperatureValue;

  /**
   * Private, so instances exist only after bind has found all nine text views.
   */
  private ItemBathingRecordBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvBlowDryValue, @NonNull TextView tvDelete,
      @NonNull TextView tvDurationValue, @NonNull TextView tvEdit, @NonNull TextView tvRecordDate,
      @NonNull TextView tvRecordTitle, @NonNull TextView tvRemark, @NonNull TextView tvShampooValue,
      @NonNull TextView tvTemperatureValue) {
    this.rootView = rootView;
    this.tvBlowDryValue = tvBlowDryValue;
    this.tvDelete = tvDelete;
    this.tvDurationValue = tvDurationValue;
    this.tvEdit = tvEdit;
    this.tvRecordDate = tvRecordDate;
    this.tvRecordTitle = tvRecordTitle;
    this.tvRemark = tvRemark;
    this.tvShampooValue = tvShampooValue;
    this.tvTemperatureValue = tvTemperatureValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBathingRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container; the caller attaches
    // it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBathingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when non-null, only shapes the root's layout params here; attaching happens in the
    // addView call below, so bind still receives the item root.
    View root = inflater.inflate(R.layout.item_bathing_record, parent, false);
    // attachToParent true with a null parent fails on this dereference, so that combination needs
    // a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBathingRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each step records its id before searching, so a break leaves id naming the missing view.
    missingId: {
      // Example: if tv_blow_dry_value is absent, id stays R.id.tv_blow_dry_value, the lookups for
      // tv_delete onward are skipped, and that id appears in the thrown message.
      id = R.id.tv_blow_dry_value;
      TextView tvBlowDryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBlowDryValue == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_duration_value;
      TextView tvDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationValue == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_record_date;
      TextView tvRecordDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordDate == null) {
        break missingId;
      }

      id = R.id.tv_record_title;
      TextView tvRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTitle == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_shampoo_value;
      TextView tvShampooValue = ViewBindings.findChildViewById(rootView, id);
      if (tvShampooValue == null) {
        break missingId;
      }

      id = R.id.tv_temperature_value;
      TextView tvTemperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureValue == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, even though every child
      // was found.
      return new ItemBathingRecordBinding((FrameLayout) rootView, tvBlowDryValue, tvDelete,
          tvDurationValue, tvEdit, tvRecordDate, tvRecordTitle, tvRemark, tvShampooValue,
          tvTemperatureValue);
    }
    // Only reachable by breaking out of the block above; the resource name is resolved through the
    // root's own Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
