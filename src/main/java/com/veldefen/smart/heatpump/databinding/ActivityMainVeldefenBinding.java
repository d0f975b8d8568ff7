/*
 * Wraps the main screen layout for view binding. inflate builds the tree, and bind finds the tab
 * strip and the pager beneath the root, then returns both with the root. If either lookup returns
 * null, bind leaves the labelled block and throws with that view's resource name, so the holder's
 * fields are never null.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.veldefen.smart.heatpump.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Binds activity_main_veldefen: the page pager above the bottom tab strip.
 */
public final class ActivityMainVeldefenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SmartTabLayout mainPageTab;

  @NonNull
  public final ViewPager viewPager;

  private ActivityMainVeldefenBinding(@NonNull LinearLayout rootView,
      @NonNull SmartTabLayout mainPageTab, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.mainPageTab = mainPageTab;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainVeldefenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainVeldefenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the following addView attaches when asked, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_main_veldefen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainVeldefenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in field order, so when both views are absent the error reports
      // main_page_tab.
      id = R.id.main_page_tab;
      SmartTabLayout mainPageTab = rootView.findViewById(id);
      if (mainPageTab == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException.
      return new ActivityMainVeldefenBinding((LinearLayout) rootView, mainPageTab, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
