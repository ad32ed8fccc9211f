/*
 * Connects the activity_main layout, whose root is a ConstraintLayout, to typed fields for a
 * BottomTabView, a ViewPager2 and four FrameLayout containers. inflate creates the layout and
 * sends its root to bind. bind resolves all six children by id in a fixed order and returns the
 * binding only when each one is found. Otherwise it throws a NullPointerException carrying the
 * resource name of the first missing child.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zenderio.mgyy.R;
import com.zenderio.mgyy.view.BottomTabView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The ConstraintLayout bind received; getRoot hands back this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as BottomTabView; the generic lookup in bind assigns to this type, so a view of another
   * class under that id throws ClassCastException there.
   */
  @NonNull
  public final BottomTabView bottomTab;

  @NonNull
  public final FrameLayout firstFrameLayout;

  @NonNull
  public final FrameLayout flBannerAd;

  @NonNull
  public final FrameLayout flQuitAppSplash;

  @NonNull
  public final FrameLayout secondFrameLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private; only bind creates instances, passing the six found views in the same order as the
   * parameters.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull BottomTabView bottomTab,
      @NonNull FrameLayout firstFrameLayout, @NonNull FrameLayout flBannerAd,
      @NonNull FrameLayout flQuitAppSplash, @NonNull FrameLayout secondFrameLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomTab = bottomTab;
    this.firstFrameLayout = firstFrameLayout;
    this.flBannerAd = flBannerAd;
    this.flQuitAppSplash = flQuitAppSplash;
    this.secondFrameLayout = secondFrameLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent with attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the layout's own ConstraintLayout; with
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The six lookups run in this order, and the first null stops the rest.
      id = R.id.bottomTab;
      BottomTabView bottomTab = ViewBindings.findChildViewById(rootView, id);
      if (bottomTab == null) {
        break missingId;
      }

      id = R.id.firstFrameLayout;
      FrameLayout firstFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstFrameLayout == null) {
        break missingId;
      }

      id = R.id.fl_banner_ad;
      FrameLayout flBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (flBannerAd == null) {
        break missingId;
      }

      id = R.id.fl_quit_app_splash;
      FrameLayout flQuitAppSplash = ViewBindings.findChildViewById(rootView, id);
      if (flQuitAppSplash == null) {
        break missingId;
      }

      id = R.id.secondFrameLayout;
      FrameLayout secondFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondFrameLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Built only after all six views are found; the cast requires the root to be a
      // ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomTab, firstFrameLayout,
          flBannerAd, flQuitAppSplash, secondFrameLayout, viewPager);
    }
    // For example, a missing fl_banner_ad gives "Missing required view with ID:
    // com.zenderio.mgyy:id/fl_banner_ad".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
