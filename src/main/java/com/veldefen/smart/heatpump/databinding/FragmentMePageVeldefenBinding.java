/*
 * Wraps the me page layout for view binding. inflate builds the tree under a ScrollView root, and
 * bind fetches seventeen child views (one ImageView, eight LinearLayouts and eight TextViews),
 * checking each as it goes. bind calls the constructor only when every lookup succeeds, so a
 * holder never carries a null field. The first absent view ends the search, and its resource name
 * goes into a NullPointerException.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.R;

/**
 * Binds fragment_me_page_veldefen: the profile header and one row per entry of the me page.
 */
public final class FragmentMePageVeldefenBinding implements ViewBinding {
  /**
   * rootView is private and reached only through getRoot(); the public fields are the views found
   * from it in bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llEngineering;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llHouse;

  @NonNull
  public final LinearLayout llMember;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvEngineMode;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvHouseManage;

  @NonNull
  public final TextView tvMemberManage;

  @NonNull
  public final TextView tvMessages;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvSettings;

  /**
   * The parameters follow the same order as the lookups in bind, which is alphabetical by ID name;
   * adding a view means keeping the parameter list, the lookups and the field assignments in step.
   */
  private FragmentMePageVeldefenBinding(@NonNull ScrollView rootView, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout llAbout, @NonNull LinearLayout llEngineering,
      @NonNull LinearLayout llFeedback, @NonNull LinearLayout llHeader,
      @NonNull LinearLayout llHouse, @NonNull LinearLayout llMember,
      @NonNull LinearLayout llMessage, @NonNull LinearLayout llSetting, @NonNull TextView tvAbout,
      @NonNull TextView tvEngineMode, @NonNull TextView tvFeedback, @NonNull TextView tvHouseManage,
      @NonNull TextView tvMemberManage, @NonNull TextView tvMessages, @NonNull TextView tvNickname,
      @NonNull TextView tvSettings) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.llAbout = llAbout;
    this.llEngineering = llEngineering;
    this.llFeedback = llFeedback;
    this.llHeader = llHeader;
    this.llHouse = llHouse;
    this.llMember = llMember;
    this.llMessage = llMessage;
    this.llSetting = llSetting;
    this.tvAbout = tvAbout;
    this.tvEngineMode = tvEngineMode;
    this.tvFeedback = tvFeedback;
    this.tvHouseManage = tvHouseManage;
    this.tvMemberManage = tvMemberManage;
    this.tvMessages = tvMessages;
    this.tvNickname = tvNickname;
    this.tvSettings = tvSettings;
  }

  /**
   * Returns the ScrollView that inflate created, or the view passed to bind.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMePageVeldefenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMePageVeldefenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the ScrollView root the parent's layout
    // params; addView below attaches it on request and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_me_page_veldefen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the lookups, so inflate and a direct bind on an existing view go through the same
    // checks.
    return bind(root);
  }

  @NonNull
  public static FragmentMePageVeldefenBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each of the seventeen lookups, so after a break it holds exactly
    // the one that failed.
    missingId: {
      // Order matters for the message: if iv_avatar and tv_settings were both absent, the
      // exception names iv_avatar, since the search stops at the first null.
      id = R.id.iv_avatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayout llAbout = rootView.findViewById(id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_engineering;
      LinearLayout llEngineering = rootView.findViewById(id);
      if (llEngineering == null) {
        break missingId;
      }

      id = R.id.ll_feedback;
      LinearLayout llFeedback = rootView.findViewById(id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = rootView.findViewById(id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.ll_house;
      LinearLayout llHouse = rootView.findViewById(id);
      if (llHouse == null) {
        break missingId;
      }

      id = R.id.ll_member;
      LinearLayout llMember = rootView.findViewById(id);
      if (llMember == null) {
        break missingId;
      }

      id = R.id.ll_message;
      LinearLayout llMessage = rootView.findViewById(id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.ll_setting;
      LinearLayout llSetting = rootView.findViewById(id);
      if (llSetting == null) {
        break missingId;
      }

      // From here the lookups turn to the TextViews; each is searched across the whole tree from
      // the root, not only inside its row's LinearLayout.
      id = R.id.tv_about;
      TextView tvAbout = rootView.findViewById(id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_engine_mode;
      TextView tvEngineMode = rootView.findViewById(id);
      if (tvEngineMode == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = rootView.findViewById(id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_house_manage;
      TextView tvHouseManage = rootView.findViewById(id);
      if (tvHouseManage == null) {
        break missingId;
      }

      id = R.id.tv_member_manage;
      TextView tvMemberManage = rootView.findViewById(id);
      if (tvMemberManage == null) {
        break missingId;
      }

      id = R.id.tv_messages;
      TextView tvMessages = rootView.findViewById(id);
      if (tvMessages == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_settings;
      TextView tvSettings = rootView.findViewById(id);
      if (tvSettings == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ScrollView; a root of another type throws
      // ClassCastException here, after all the lookups have passed.
      return new FragmentMePageVeldefenBinding((ScrollView) rootView, ivAvatar, llAbout,
          llEngineering, llFeedback, llHeader, llHouse, llMember, llMessage, llSetting, tvAbout,
          tvEngineMode, tvFeedback, tvHouseManage, tvMemberManage, tvMessages, tvNickname,
          tvSettings);
    }
    // getResourceName converts the saved id into its package:id/name text, e.g. one ending in
    // id/ll_member when that row was the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
