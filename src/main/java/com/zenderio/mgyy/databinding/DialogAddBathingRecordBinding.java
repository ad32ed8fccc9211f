/*
 * Gives typed access to the thirteen child views of the dialog_add_bathing_record layout under a
 * LinearLayout root: a save view, a title, inputs for duration, remark, shampoo and water
 * temperature, a close icon, and pet and blow-dry selector frames with their arrow icons and
 * selected-value text views. The two inflate overloads inflate the layout and hand its root to
 * bind, which resolves every child by id before calling the private constructor. Binding stops at
 * the first missing child with a NullPointerException naming its id, so code holding an instance
 * can use any field without a null check.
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

public final class DialogAddBathingRecordBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to LinearLayout before storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so the layout's btn_save view must be a TextView or a subclass, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etBathingDuration;

  @NonNull
  public final EditText etRemark;

  @NonNull
  public final EditText etShampoo;

  @NonNull
  public final EditText etWaterTemperature;

  @NonNull
  public final ImageView ivBlowDryDropdownArrow;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPetDropdownArrow;

  @NonNull
  public final FrameLayout layoutBlowDrySelector;

  @NonNull
  public final FrameLayout layoutPetSelector;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvSelectedBlowDry;

  @NonNull
  public final TextView tvSelectedPet;

  private DialogAddBathingRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSave,
      @NonNull EditText etBathingDuration, @NonNull EditText etRemark, @NonNull EditText etShampoo,
      @NonNull EditText etWaterTemperature, @NonNull ImageView ivBlowDryDropdownArrow,
      @NonNull ImageView ivClose, @NonNull ImageView ivPetDropdownArrow,
      @NonNull FrameLayout layoutBlowDrySelector, @NonNull FrameLayout layoutPetSelector,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvSelectedBlowDry,
      @NonNull TextView tvSelectedPet) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etBathingDuration = etBathingDuration;
    this.etRemark = etRemark;
    this.etShampoo = etShampoo;
    this.etWaterTemperature = etWaterTemperature;
    this.ivBlowDryDropdownArrow = ivBlowDryDropdownArrow;
    this.ivClose = ivClose;
    this.ivPetDropdownArrow = ivPetDropdownArrow;
    this.layoutBlowDrySelector = layoutBlowDrySelector;
    this.layoutPetSelector = layoutPetSelector;
    this.tvDialogTitle = tvDialogTitle;
    this.tvSelectedBlowDry = tvSelectedBlowDry;
    this.tvSelectedPet = tvSelectedPet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddBathingRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddBathingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects, not
    // parent; attaching, if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.dialog_add_bathing_record, parent, false);
    // Passing true with a null parent fails on the addView call, so attaching requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddBathingRecordBinding bind(@NonNull View rootView) {
    // Resolves each required child view in turn; the first missing id is reported below.
    int id;
    // The labeled block gives all thirteen failed lookups one shared error path after it.
    missingId: {
      // id is reassigned before each lookup so that after a break it still holds the id that was
      // not found.
      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_bathing_duration;
      EditText etBathingDuration = ViewBindings.findChildViewById(rootView, id);
      if (etBathingDuration == null) {
        break missingId;
      }

      id = R.id.et_remark;
      EditText etRemark = ViewBindings.findChildViewById(rootView, id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.et_shampoo;
      EditText etShampoo = ViewBindings.findChildViewById(rootView, id);
      if (etShampoo == null) {
        break missingId;
      }

      id = R.id.et_water_temperature;
      EditText etWaterTemperature = ViewBindings.findChildViewById(rootView, id);
      if (etWaterTemperature == null) {
        break missingId;
      }

      id = R.id.iv_blow_dry_dropdown_arrow;
      ImageView ivBlowDryDropdownArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBlowDryDropdownArrow == null) {
        break missingId;
      }

      // The same id names are used in other dialog layouts; findChildViewById searches only inside
      // rootView, so those other views are never picked up here.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_pet_dropdown_arrow;
      ImageView ivPetDropdownArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPetDropdownArrow == null) {
        break missingId;
      }

      id = R.id.layout_blow_dry_selector;
      FrameLayout layoutBlowDrySelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutBlowDrySelector == null) {
        break missingId;
      }

      id = R.id.layout_pet_selector;
      FrameLayout layoutPetSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutPetSelector == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_selected_blow_dry;
      TextView tvSelectedBlowDry = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedBlowDry == null) {
        break missingId;
      }

      id = R.id.tv_selected_pet;
      TextView tvSelectedPet = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedPet == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the view passed to bind is not a LinearLayout,
      // even when every child was found.
      return new DialogAddBathingRecordBinding((LinearLayout) rootView, btnSave, etBathingDuration,
          etRemark, etShampoo, etWaterTemperature, ivBlowDryDropdownArrow, ivClose,
          ivPetDropdownArrow, layoutBlowDrySelector, layoutPetSelector, tvDialogTitle,
          tvSelectedBlowDry, tvSelectedPet);
    }
    // For example, if et_shampoo is absent the message ends with a name of the form
    // package:id/et_shampoo; lookups stop at the first gap, so later missing ids are not reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
