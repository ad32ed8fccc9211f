/*
 * Wraps the activity_initial layout, whose root is a FrameLayout, with typed fields for a splash
 * container, a logo image, a loading layout and a progress bar. inflate builds the layout and
 * passes its root to bind. bind finds the four children by id in order and throws a
 * NullPointerException naming the first one missing. A returned binding therefore has every field
 * set to a non-null view.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

/**
 * A view binding class for the layout/activity_initial.xml file.
 */
public final class ActivityInitialBinding implements ViewBinding {
  /**
   * Returned by getRoot; flSplashContainer below is a separate FrameLayout found by id, not this
   * root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flSplashContainer;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ConstraintLayout layoutLoading;

  @NonNull
  public final ProgressBar pbInitial;

  /**
   * Private; bind is the only caller, after all four views have been found.
   */
  private ActivityInitialBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flSplashContainer, @NonNull ImageView imgLogo,
      @NonNull ConstraintLayout layoutLoading, @NonNull ProgressBar pbInitial) {
    this.rootView = rootView;
    this.flSplashContainer = flSplashContainer;
    this.imgLogo = imgLogo;
    this.layoutLoading = layoutLoading;
    this.pbInitial = pbInitial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitialBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root; attaching is done by addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_initial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInitialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before each lookup so that the code after the block can name the view that
      // was not found.
      id = R.id.fl_splash_container;
      FrameLayout flSplashContainer = ViewBindings.findChildViewById(rootView, id);
      if (flSplashContainer == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      ConstraintLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.pb_initial;
      ProgressBar pbInitial = ViewBindings.findChildViewById(rootView, id);
      if (pbInitial == null) {
        break missingId;
      }

      // Casting to FrameLayout happens only after the lookups, so a root of another type throws
      // ClassCastException only once all four children exist.
      return new ActivityInitialBinding((FrameLayout) rootView, flSplashContainer, imgLogo,
          layoutLoading, pbInitial);
    }
    // If img_logo is absent, the break leaves id at R.id.img_logo, and getResourceName turns it
    // into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
