/*
 * Gives typed access to the four required views of the activity_bathing_records layout, whose root
 * is a FrameLayout. inflate builds the view tree and delegates to bind. bind looks up the add
 * button, back image, empty-state layout and RecyclerView by id, and returns a binding only when
 * all four are found. A missing view ends the lookups early with a NullPointerException naming
 * that view's resource.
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
 * A view binding class for the layout/activity_bathing_records.xml file.
 */
public final class ActivityBathingRecordsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAddBathingRecord;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutEmptyBathingRecords;

  @NonNull
  public final RecyclerView rvBathingRecords;

  private ActivityBathingRecordsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnAddBathingRecord, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutEmptyBathingRecords, @NonNull RecyclerView rvBathingRecords) {
    this.rootView = rootView;
    this.btnAddBathingRecord = btnAddBathingRecord;
    this.ivBack = ivBack;
    this.layoutEmptyBathingRecords = layoutEmptyBathingRecords;
    this.rvBathingRecords = rvBathingRecords;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBathingRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller decides where the returned root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBathingRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the layout's own view; the optional addView
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bathing_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBathingRecordsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each id is stored before its lookup, so on a break id still holds the one that failed.
      id = R.id.btn_add_bathing_record;
      TextView btnAddBathingRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBathingRecord == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_empty_bathing_records;
      LinearLayout layoutEmptyBathingRecords = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyBathingRecords == null) {
        break missingId;
      }

      id = R.id.rv_bathing_records;
      RecyclerView rvBathingRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvBathingRecords == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed; a rootView that is not a FrameLayout
      // then fails with ClassCastException.
      return new ActivityBathingRecordsBinding((FrameLayout) rootView, btnAddBathingRecord, ivBack,
          layoutEmptyBathingRecords, rvBathingRecords);
    }
    // For example, if iv_back is absent, id holds R.id.iv_back at the break, the last two lookups
    // are skipped, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
