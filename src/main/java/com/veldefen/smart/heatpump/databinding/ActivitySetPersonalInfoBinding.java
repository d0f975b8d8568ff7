/*
 * Binds the activity_set_personal_info layout under a ScrollView root. bind looks up a Button,
 * three sub-views, a LinearLayout and a TextView. Each sub-view is handed to
 * ItemPersonalInfoBinding.bind right after it is found, so the three nested bindings are built in
 * the same pass. The result stores the nested binding objects alongside the plain views.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.R;

public final class ActivitySetPersonalInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ItemPersonalInfoBinding flHomeName;

  @NonNull
  public final ItemPersonalInfoBinding flNickname;

  @NonNull
  public final ItemPersonalInfoBinding flRoomName;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvAddRoom;

  private ActivitySetPersonalInfoBinding(@NonNull ScrollView rootView,
      @NonNull Button btnConfirm, @NonNull ItemPersonalInfoBinding flHomeName,
      @NonNull ItemPersonalInfoBinding flNickname, @NonNull ItemPersonalInfoBinding flRoomName,
      @NonNull LinearLayout llContainer, @NonNull TextView tvAddRoom) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.flHomeName = flHomeName;
    this.flNickname = flNickname;
    this.flRoomName = flRoomName;
    this.llContainer = llContainer;
    this.tvAddRoom = tvAddRoom;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the ScrollView as the return value. A supplied parent only informs its
    // layout params.
    View root = inflater.inflate(R.layout.activity_set_personal_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetPersonalInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.fl_home_name;
      // Looked up as a plain View because ItemPersonalInfoBinding.bind takes the sub-view itself.
      // Any exception that call throws propagates out of this method unchanged.
      View flHomeName = rootView.findViewById(id);
      if (flHomeName == null) {
        break missingId;
      }
      // Called only after the null check, so a missing fl_home_name is reported by this method's
      // message rather than by the nested bind.
      ItemPersonalInfoBinding binding_flHomeName = ItemPersonalInfoBinding.bind(flHomeName);

      id = R.id.fl_nickname;
      View flNickname = rootView.findViewById(id);
      if (flNickname == null) {
        break missingId;
      }
      ItemPersonalInfoBinding binding_flNickname = ItemPersonalInfoBinding.bind(flNickname);

      id = R.id.fl_room_name;
      View flRoomName = rootView.findViewById(id);
      if (flRoomName == null) {
        break missingId;
      }
      // The three nested bindings are separate instances over separate sub-views, even though they
      // share one binding class.
      ItemPersonalInfoBinding binding_flRoomName = ItemPersonalInfoBinding.bind(flRoomName);

      id = R.id.ll_container;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_add_room;
      TextView tvAddRoom = rootView.findViewById(id);
      if (tvAddRoom == null) {
        break missingId;
      }

      // The constructor receives the nested binding objects, not the looked-up Views, so the three
      // fl fields hold ItemPersonalInfoBinding instances.
      return new ActivitySetPersonalInfoBinding((ScrollView) rootView, btnConfirm,
          binding_flHomeName, binding_flNickname, binding_flRoomName, llContainer, tvAddRoom);
    }
    // This throw covers only the six ids looked up directly in this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
