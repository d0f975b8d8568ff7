/*
 * Binds the fragment_device_plugin layout, whose root is a ShadowLayout, to typed fields. These
 * cover a power switch, a status text and status background view, TDS and electrode-life
 * label/value pairs, four mode icons each with a matching text, and more/settings icons. inflate
 * builds the tree and hands its root to bind. bind casts the root first, then looks up eighteen
 * children one after another; the first null lookup ends the block and the method throws naming
 * that id. A fully found set goes to the private constructor, so no instance exists with an absent
 * view.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dd.ShadowLayout;
import com.veldefen.smart.heatpump.R;

public final class FragmentDevicePluginBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  /**
   * Not searched by id: bind assigns the root view here, so this field, rootView and getRoot all
   * refer to one ShadowLayout.
   */
  @NonNull
  public final ShadowLayout deviceShadowLayout;

  @NonNull
  public final ImageView ivElectrodeSetting;

  /**
   * Each mode (disinfect, meat, seafood, vegetables) has an ImageView here and a TextView with the
   * same suffix further down. bind requires both halves of every pair.
   */
  @NonNull
  public final ImageView ivModeDisinfect;

  @NonNull
  public final ImageView ivModeMeat;

  @NonNull
  public final ImageView ivModeSeafood;

  @NonNull
  public final ImageView ivModeVegetables;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPowerSwitch;

  @NonNull
  public final TextView tvDeviceStatus;

  @NonNull
  public final TextView tvElectrodeLifeLabel;

  @NonNull
  public final TextView tvElectrodeLifeValue;

  @NonNull
  public final TextView tvModeDisinfect;

  @NonNull
  public final TextView tvModeMeat;

  @NonNull
  public final TextView tvModeSeafood;

  @NonNull
  public final TextView tvModeVegetables;

  @NonNull
  public final TextView tvTdsLabel;

  @NonNull
  public final TextView tvTdsValue;

  /**
   * Typed as plain View, so any widget type under these ids passes the lookup without a
   * ClassCastException.
   */
  @NonNull
  public final View vBaseline;

  @NonNull
  public final View vStatusBg;

  /**
   * Takes the root twice, as rootView and as deviceShadowLayout; bind passes the same object for
   * both.
   */
  private FragmentDevicePluginBinding(@NonNull ShadowLayout rootView,
      @NonNull ShadowLayout deviceShadowLayout, @NonNull ImageView ivElectrodeSetting,
      @NonNull ImageView ivModeDisinfect, @NonNull ImageView ivModeMeat,
      @NonNull ImageView ivModeSeafood, @NonNull ImageView ivModeVegetables,
      @NonNull ImageView ivMore, @NonNull ImageView ivPowerSwitch,
      @NonNull TextView tvDeviceStatus, @NonNull TextView tvElectrodeLifeLabel,
      @NonNull TextView tvElectrodeLifeValue, @NonNull TextView tvModeDisinfect,
      @NonNull TextView tvModeMeat, @NonNull TextView tvModeSeafood,
      @NonNull TextView tvModeVegetables, @NonNull TextView tvTdsLabel,
      @NonNull TextView tvTdsValue, @NonNull View vBaseline, @NonNull View vStatusBg) {
    this.rootView = rootView;
    this.deviceShadowLayout = deviceShadowLayout;
    this.ivElectrodeSetting = ivElectrodeSetting;
    this.ivModeDisinfect = ivModeDisinfect;
    this.ivModeMeat = ivModeMeat;
    this.ivModeSeafood = ivModeSeafood;
    this.ivModeVegetables = ivModeVegetables;
    this.ivMore = ivMore;
    this.ivPowerSwitch = ivPowerSwitch;
    this.tvDeviceStatus = tvDeviceStatus;
    this.tvElectrodeLifeLabel = tvElectrodeLifeLabel;
    this.tvElectrodeLifeValue = tvElectrodeLifeValue;
    this.tvModeDisinfect = tvModeDisinfect;
    this.tvModeMeat = tvModeMeat;
    this.tvModeSeafood = tvModeSeafood;
    this.tvModeVegetables = tvModeVegetables;
    this.tvTdsLabel = tvTdsLabel;
    this.tvTdsValue = tvTdsValue;
    this.vBaseline = vBaseline;
    this.vStatusBg = vStatusBg;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    // Narrows ViewBinding's View return type to ShadowLayout, so callers get the layout class
    // without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentDevicePluginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevicePluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. attachToRoot stays false, so the returned view is
    // the ShadowLayout root that bind casts.
    View root = inflater.inflate(R.layout.fragment_device_plugin, parent, false);
    // A true flag requires a non-null parent. The one-argument overload always passes null with
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicePluginBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    missingId: {
      // The root cast is the first step, so a root of another type throws ClassCastException
      // before any child is checked.
      ShadowLayout deviceShadowLayout = (ShadowLayout) rootView;

      // findViewById searches the root and all its descendants and returns null when no view
      // carries the id. The assignment then casts the result to the declared type.
      id = R.id.iv_electrode_setting;
      ImageView ivElectrodeSetting = rootView.findViewById(id);
      if (ivElectrodeSetting == null) {
        break missingId;
      }

      id = R.id.iv_mode_disinfect;
      ImageView ivModeDisinfect = rootView.findViewById(id);
      if (ivModeDisinfect == null) {
        break missingId;
      }

      id = R.id.iv_mode_meat;
      ImageView ivModeMeat = rootView.findViewById(id);
      if (ivModeMeat == null) {
        break missingId;
      }

      id = R.id.iv_mode_seafood;
      ImageView ivModeSeafood = rootView.findViewById(id);
      if (ivModeSeafood == null) {
        break missingId;
      }

      id = R.id.iv_mode_vegetables;
      ImageView ivModeVegetables = rootView.findViewById(id);
      if (ivModeVegetables == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_power_switch;
      ImageView ivPowerSwitch = rootView.findViewById(id);
      if (ivPowerSwitch == null) {
        break missingId;
      }

      id = R.id.tv_device_status;
      TextView tvDeviceStatus = rootView.findViewById(id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      id = R.id.tv_electrode_life_label;
      TextView tvElectrodeLifeLabel = rootView.findViewById(id);
      if (tvElectrodeLifeLabel == null) {
        break missingId;
      }

      id = R.id.tv_electrode_life_value;
      TextView tvElectrodeLifeValue = rootView.findViewById(id);
      if (tvElectrodeLifeValue == null) {
        break missingId;
      }

      id = R.id.tv_mode_disinfect;
      TextView tvModeDisinfect = rootView.findViewById(id);
      if (tvModeDisinfect == null) {
        break missingId;
      }

      id = R.id.tv_mode_meat;
      TextView tvModeMeat = rootView.findViewById(id);
      if (tvModeMeat == null) {
        break missingId;
      }

      id = R.id.tv_mode_seafood;
      TextView tvModeSeafood = rootView.findViewById(id);
      if (tvModeSeafood == null) {
        break missingId;
      }

      id = R.id.tv_mode_vegetables;
      TextView tvModeVegetables = rootView.findViewById(id);
      if (tvModeVegetables == null) {
        break missingId;
      }

      id = R.id.tv_tds_label;
      TextView tvTdsLabel = rootView.findViewById(id);
      if (tvTdsLabel == null) {
        break missingId;
      }

      id = R.id.tv_tds_value;
      TextView tvTdsValue = rootView.findViewById(id);
      if (tvTdsValue == null) {
        break missingId;
      }

      id = R.id.v_baseline;
      View vBaseline = rootView.findViewById(id);
      if (vBaseline == null) {
        break missingId;
      }

      id = R.id.v_status_bg;
      View vStatusBg = rootView.findViewById(id);
      if (vStatusBg == null) {
        break missingId;
      }

      // Reaching here means all eighteen lookups found a view. The arguments follow the
      // constructor's parameter order, and many share a type. Swapping two, such as tvModeMeat and
      // tvModeSeafood, would still compile but bind the wrong views.
      return new FragmentDevicePluginBinding((ShadowLayout) rootView, deviceShadowLayout,
          ivElectrodeSetting, ivModeDisinfect, ivModeMeat, ivModeSeafood, ivModeVegetables, ivMore,
          ivPowerSwitch, tvDeviceStatus, tvElectrodeLifeLabel, tvElectrodeLifeValue,
          tvModeDisinfect, tvModeMeat, tvModeSeafood, tvModeVegetables, tvTdsLabel, tvTdsValue,
          vBaseline, vStatusBg);
    }
    // Only breaks land here. For example, with iv_more absent, id still holds R.id.iv_more when
    // control leaves the block. The message then ends in id/iv_more, and later ids such as
    // iv_power_switch are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
