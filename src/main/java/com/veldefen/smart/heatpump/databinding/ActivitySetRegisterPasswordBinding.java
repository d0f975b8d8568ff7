/*
 * Wraps the inflated activity_set_register_password layout so callers reach its confirm button,
 * password field and tips text as typed fields. Both inflate overloads funnel into bind. bind
 * looks up each required child by id, stops at the first one that is absent and throws with that
 * id's resource name. An instance is built only when every lookup succeeds.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;

public final class ActivitySetRegisterPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  /**
   * Not searched by id: bind assigns the root view itself here, so this field and getRoot return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout clContainer;

  @NonNull
  public final DotEditText etPassword;

  @NonNull
  public final TextView tvPasswordValidTips;

  private ActivitySetRegisterPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfirm, @NonNull LinearLayout clContainer,
      @NonNull DotEditText etPassword, @NonNull TextView tvPasswordValidTips) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.clContainer = clContainer;
    this.etPassword = etPassword;
    this.tvPasswordValidTips = tvPasswordValidTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetRegisterPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetRegisterPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can give the root layout params that fit it. Attachment
    // stays false, so the returned view is the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.activity_set_register_password, parent, false);
    // A true flag needs a non-null parent. The one-argument overload passes null with false, so it
    // never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetRegisterPasswordBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      // This cast runs after btn_confirm is found, so a root that is not a LinearLayout fails with
      // ClassCastException, not the missing-view message.
      LinearLayout clContainer = (LinearLayout) rootView;

      id = R.id.et_password;
      DotEditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.tv_password_valid_tips;
      TextView tvPasswordValidTips = rootView.findViewById(id);
      if (tvPasswordValidTips == null) {
        break missingId;
      }

      return new ActivitySetRegisterPasswordBinding((LinearLayout) rootView, btnConfirm,
          clContainer, etPassword, tvPasswordValidTips);
    }
    // Reached only through a break, since success returns inside the block. getResourceName gives
    // the package:type/entry form, so the message ends in id/et_password when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
