/*
 * Binds fragment_home_page_veldefen to typed fields. It covers a title row, location, date,
 * temperature, air humidity and quality readouts, room-settings, add and message icons, a tab
 * strip, a refresh container and a pager. bind searches each id in a fixed order and stops at the
 * first absent one. The root cast to FrameLayout comes last, inside the constructor call, after
 * all lookups succeed. Both inflate overloads create the tree and defer to bind, and getRoot hands
 * back that FrameLayout.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.veldefen.smart.heatpump.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds fragment_home_page_veldefen with a FrameLayout root; all twenty child views are required and
 * searched anywhere below the root.
 */
public final class FragmentHomePageVeldefenBinding implements ViewBinding {
  /**
   * No public field aliases the root, so callers must use getRoot to reach this FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by id rather than taken from the root, though it shares the root's FrameLayout type.
   */
  @NonNull
  public final FrameLayout flRoomSettings;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivAirHumidity;

  @NonNull
  public final ImageView ivAirQuality;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivRoomSettings;

  @NonNull
  public final ImageView ivTempIcon;

  @NonNull
  public final ImageView ivTitleExpand;

  @NonNull
  public final LinearLayout llTitle;

  /**
   * Pull-to-refresh container from the scwang SmartRefresh library, filled from
   * R.id.smart_refresh_layout.
   */
  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  /**
   * Tab strip from the ogaclejapan SmartTabLayout library, filled from R.id.smart_tab_layout.
   */
  @NonNull
  public final SmartTabLayout smartTabLayout;

  @NonNull
  public final TextView tvAirHumidityValue;

  @NonNull
  public final TextView tvAirQualityDesc;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvTemp;

  @NonNull
  public final TextView tvTempDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * The androidx ViewPager class, filled from R.id.view_pager.
   */
  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameters arrive in bind's lookup order, which is alphabetical by id: fl_room_settings first,
   * view_pager last. Eight ImageViews and seven TextViews share types, so a swapped argument would
   * compile and bind the wrong view.
   */
  private FragmentHomePageVeldefenBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flRoomSettings, @NonNull ImageView ivAdd, @NonNull ImageView ivAirHumidity,
      @NonNull ImageView ivAirQuality, @NonNull ImageView ivLocation, @NonNull ImageView ivMessage,
      @NonNull ImageView ivRoomSettings, @NonNull ImageView ivTempIcon,
      @NonNull ImageView ivTitleExpand, @NonNull LinearLayout llTitle,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull SmartTabLayout smartTabLayout,
      @NonNull TextView tvAirHumidityValue, @NonNull TextView tvAirQualityDesc,
      @NonNull TextView tvDate, @NonNull TextView tvLocation, @NonNull TextView tvTemp,
      @NonNull TextView tvTempDesc, @NonNull TextView tvTitle, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.flRoomSettings = flRoomSettings;
    this.ivAdd = ivAdd;
    this.ivAirHumidity = ivAirHumidity;
    this.ivAirQuality = ivAirQuality;
    this.ivLocation = ivLocation;
    this.ivMessage = ivMessage;
    this.ivRoomSettings = ivRoomSettings;
    this.ivTempIcon = ivTempIcon;
    this.ivTitleExpand = ivTitleExpand;
    this.llTitle = llTitle;
    this.smartRefreshLayout = smartRefreshLayout;
    this.smartTabLayout = smartTabLayout;
    this.tvAirHumidityValue = tvAirHumidityValue;
    this.tvAirQualityDesc = tvAirQualityDesc;
    this.tvDate = tvDate;
    this.tvLocation = tvLocation;
    this.tvTemp = tvTemp;
    this.tvTempDesc = tvTempDesc;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Narrows the return type to FrameLayout so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentHomePageVeldefenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomePageVeldefenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only. Attachment waits for addView, so bind always receives
    // the FrameLayout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_home_page_veldefen, parent, false);
    // A true flag requires a non-null parent. The single-argument overload passes null with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomePageVeldefenBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    missingId: {
      // Lookups follow the same alphabetical id order as the constructor. With both iv_add and
      // tv_date absent, the message names iv_add because it is checked first.
      id = R.id.fl_room_settings;
      FrameLayout flRoomSettings = rootView.findViewById(id);
      if (flRoomSettings == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_air_humidity;
      ImageView ivAirHumidity = rootView.findViewById(id);
      if (ivAirHumidity == null) {
        break missingId;
      }

      id = R.id.iv_air_quality;
      ImageView ivAirQuality = rootView.findViewById(id);
      if (ivAirQuality == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = rootView.findViewById(id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.iv_message;
      ImageView ivMessage = rootView.findViewById(id);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.iv_room_settings;
      ImageView ivRoomSettings = rootView.findViewById(id);
      if (ivRoomSettings == null) {
        break missingId;
      }

      id = R.id.iv_temp_icon;
      ImageView ivTempIcon = rootView.findViewById(id);
      if (ivTempIcon == null) {
        break missingId;
      }

      id = R.id.iv_title_expand;
      ImageView ivTitleExpand = rootView.findViewById(id);
      if (ivTitleExpand == null) {
        break missingId;
      }

      // The cast inside the lookup means the layout must declare a LinearLayout, or a subclass,
      // under ll_title.
      id = R.id.ll_title;
      LinearLayout llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      // The lookup assumes the view with this id is a SmartRefreshLayout; another widget type
      // throws ClassCastException, not the missing-view error.
      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = rootView.findViewById(id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      // Checked right after the refresh layout. A view of another type under this id fails with
      // ClassCastException, just like its neighbour above.
      id = R.id.smart_tab_layout;
      SmartTabLayout smartTabLayout = rootView.findViewById(id);
      if (smartTabLayout == null) {
        break missingId;
      }

      id = R.id.tv_air_humidity_value;
      TextView tvAirHumidityValue = rootView.findViewById(id);
      if (tvAirHumidityValue == null) {
        break missingId;
      }

      id = R.id.tv_air_quality_desc;
      TextView tvAirQualityDesc = rootView.findViewById(id);
      if (tvAirQualityDesc == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = rootView.findViewById(id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_temp;
      TextView tvTemp = rootView.findViewById(id);
      if (tvTemp == null) {
        break missingId;
      }

      id = R.id.tv_temp_desc;
      TextView tvTempDesc = rootView.findViewById(id);
      if (tvTempDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The view with this id must be a ViewPager for the lookup to succeed.
      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Only here is the root cast to FrameLayout. A wrong root type therefore surfaces as
      // ClassCastException after every child has been found, never before a missing-view error.
      return new FragmentHomePageVeldefenBinding((FrameLayout) rootView, flRoomSettings, ivAdd,
          ivAirHumidity, ivAirQuality, ivLocation, ivMessage, ivRoomSettings, ivTempIcon,
          ivTitleExpand, llTitle, smartRefreshLayout, smartTabLayout, tvAirHumidityValue,
          tvAirQualityDesc, tvDate, tvLocation, tvTemp, tvTempDesc, tvTitle, viewPager);
    }
    // Reached only by break. For example, if view_pager is the sole absent id, all nineteen
    // earlier lookups succeed and the message ends in id/view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
