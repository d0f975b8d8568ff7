/*
 * Binds the activity_one_house_manager layout, keeping final references to a button, two
 * ConstraintLayout containers, a RecyclerView, two ImageViews and five TextViews under a
 * LinearLayout root. Callers either inflate the layout or bind a view inflated elsewhere. Both
 * paths run the same id-by-id lookup in bind, which returns a new holder only when every view
 * exists. The class only exposes views and sets no adapter, listener or text.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.R;

public final class ActivityOneHouseManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnInviteMember;

  @NonNull
  public final ConstraintLayout clHomeName;

  @NonNull
  public final ConstraintLayout clRoomManager;

  @NonNull
  public final RecyclerView homeMemberRecyclerView;

  @NonNull
  public final ImageView ivRightArrow1;

  @NonNull
  public final ImageView ivRightArrow2;

  @NonNull
  public final TextView tvDeviceSpaceLabel;

  @NonNull
  public final TextView tvEditAction;

  @NonNull
  public final TextView tvHomeName;

  @NonNull
  public final TextView tvHomeNameLabel;

  @NonNull
  public final TextView tvRoomNumber;

  private ActivityOneHouseManagerBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnInviteMember, @NonNull ConstraintLayout clHomeName,
      @NonNull ConstraintLayout clRoomManager, @NonNull RecyclerView homeMemberRecyclerView,
      @NonNull ImageView ivRightArrow1, @NonNull ImageView ivRightArrow2,
      @NonNull TextView tvDeviceSpaceLabel, @NonNull TextView tvEditAction,
      @NonNull TextView tvHomeName, @NonNull TextView tvHomeNameLabel,
      @NonNull TextView tvRoomNumber) {
    this.rootView = rootView;
    this.btnInviteMember = btnInviteMember;
    this.clHomeName = clHomeName;
    this.clRoomManager = clRoomManager;
    this.homeMemberRecyclerView = homeMemberRecyclerView;
    this.ivRightArrow1 = ivRightArrow1;
    this.ivRightArrow2 = ivRightArrow2;
    this.tvDeviceSpaceLabel = tvDeviceSpaceLabel;
    this.tvEditAction = tvEditAction;
    this.tvHomeName = tvHomeName;
    this.tvHomeNameLabel = tvHomeNameLabel;
    this.tvRoomNumber = tvRoomNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOneHouseManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOneHouseManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is fixed at false so the returned View is this layout's root even when a parent is
    // supplied. The parent then only contributes layout params.
    View root = inflater.inflate(R.layout.activity_one_house_manager, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child. A null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOneHouseManagerBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups follow in alphabetical field order. The first null one breaks out, and the
    // remaining ids are never checked.
    missingId: {
      id = R.id.btn_invite_member;
      Button btnInviteMember = rootView.findViewById(id);
      if (btnInviteMember == null) {
        break missingId;
      }

      id = R.id.cl_home_name;
      ConstraintLayout clHomeName = rootView.findViewById(id);
      if (clHomeName == null) {
        break missingId;
      }

      id = R.id.cl_room_manager;
      ConstraintLayout clRoomManager = rootView.findViewById(id);
      if (clRoomManager == null) {
        break missingId;
      }

      id = R.id.home_member_recycler_view;
      // The RecyclerView is returned as found, with no adapter or layout manager set here. Whoever
      // uses the binding must supply both before it shows items.
      RecyclerView homeMemberRecyclerView = rootView.findViewById(id);
      if (homeMemberRecyclerView == null) {
        break missingId;
      }

      // ivRightArrow1 and ivRightArrow2 are distinct ids of the same type, so each must exist on
      // its own. A missing iv_right_arrow2 is reported even when iv_right_arrow1 is present.
      id = R.id.iv_right_arrow1;
      ImageView ivRightArrow1 = rootView.findViewById(id);
      if (ivRightArrow1 == null) {
        break missingId;
      }

      id = R.id.iv_right_arrow2;
      ImageView ivRightArrow2 = rootView.findViewById(id);
      if (ivRightArrow2 == null) {
        break missingId;
      }

      id = R.id.tv_device_space_label;
      TextView tvDeviceSpaceLabel = rootView.findViewById(id);
      if (tvDeviceSpaceLabel == null) {
        break missingId;
      }

      id = R.id.tv_edit_action;
      TextView tvEditAction = rootView.findViewById(id);
      if (tvEditAction == null) {
        break missingId;
      }

      id = R.id.tv_home_name;
      TextView tvHomeName = rootView.findViewById(id);
      if (tvHomeName == null) {
        break missingId;
      }

      id = R.id.tv_home_name_label;
      TextView tvHomeNameLabel = rootView.findViewById(id);
      if (tvHomeNameLabel == null) {
        break missingId;
      }

      id = R.id.tv_room_number;
      TextView tvRoomNumber = rootView.findViewById(id);
      if (tvRoomNumber == null) {
        break missingId;
      }

      // The LinearLayout cast relies on the layout's top element type and is checked only after
      // all eleven views are found.
      return new ActivityOneHouseManagerBinding((LinearLayout) rootView, btnInviteMember, clHomeName,
          clRoomManager, homeMemberRecyclerView, ivRightArrow1, ivRightArrow2, tvDeviceSpaceLabel,
          tvEditAction, tvHomeName, tvHomeNameLabel, tvRoomNumber);
    }
    // Worked case: if tv_home_name_label is the only absent id, the nine earlier lookups succeed,
    // id stays R.id.tv_home_name_label, and tv_room_number is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
