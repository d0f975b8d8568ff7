/*
 * Binds the activity_login_by_password layout, whose ConstraintLayout root holds a button, a
 * checkbox, a nested ConstraintLayout, two DotEditText fields, two ImageViews and five TextViews.
 * The inflate overloads create the view tree and hand its root to bind. bind resolves each of the
 * twelve views by id in a fixed order and builds the holder through the private constructor. The
 * fields are final, so callers read the views straight from them, and getRoot returns the same
 * root on every call.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;

public final class ActivityLoginByPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final CheckBox cbProtocol;

  @NonNull
  public final ConstraintLayout clLanguageContainer;

  @NonNull
  public final DotEditText etPassword;

  @NonNull
  public final DotEditText etPhoneNumber;

  @NonNull
  public final ImageView ivDownArrow;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvLoginLabel;

  @NonNull
  public final TextView tvLoginModeLabel;

  @NonNull
  public final TextView tvProtocol;

  private ActivityLoginByPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull CheckBox cbProtocol,
      @NonNull ConstraintLayout clLanguageContainer, @NonNull DotEditText etPassword,
      @NonNull DotEditText etPhoneNumber, @NonNull ImageView ivDownArrow, @NonNull ImageView ivLogo,
      @NonNull TextView tvForgetPassword, @NonNull TextView tvLanguage,
      @NonNull TextView tvLoginLabel, @NonNull TextView tvLoginModeLabel,
      @NonNull TextView tvProtocol) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.cbProtocol = cbProtocol;
    this.clLanguageContainer = clLanguageContainer;
    this.etPassword = etPassword;
    this.etPhoneNumber = etPhoneNumber;
    this.ivDownArrow = ivDownArrow;
    this.ivLogo = ivLogo;
    this.tvForgetPassword = tvForgetPassword;
    this.tvLanguage = tvLanguage;
    this.tvLoginLabel = tvLoginLabel;
    this.tvLoginModeLabel = tvLoginModeLabel;
    this.tvProtocol = tvProtocol;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginByPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_width and layout_height attributes are not turned into params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginByPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is fixed at false so the returned View is this layout's ConstraintLayout rather
    // than the parent. A supplied parent still lets the inflater build matching layout params for
    // the root.
    View root = inflater.inflate(R.layout.activity_login_by_password, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginByPasswordBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order and stop at the first missing view. Only that one is
    // reported, even when several ids are absent.
    missingId: {
      id = R.id.btn_next;
      // Each lookup assumes the view under the id has the declared class. A different widget type
      // throws ClassCastException, not the missing-view error.
      AppCompatButton btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.cb_protocol;
      CheckBox cbProtocol = rootView.findViewById(id);
      if (cbProtocol == null) {
        break missingId;
      }

      id = R.id.cl_language_container;
      ConstraintLayout clLanguageContainer = rootView.findViewById(id);
      if (clLanguageContainer == null) {
        break missingId;
      }

      id = R.id.et_password;
      DotEditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      // etPassword and etPhoneNumber share the DotEditText type, so swapping their ids in the
      // layout would still bind without error. Only the id keeps them apart.
      DotEditText etPhoneNumber = rootView.findViewById(id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.iv_down_arrow;
      ImageView ivDownArrow = rootView.findViewById(id);
      if (ivDownArrow == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = rootView.findViewById(id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = rootView.findViewById(id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_login_label;
      TextView tvLoginLabel = rootView.findViewById(id);
      if (tvLoginLabel == null) {
        break missingId;
      }

      id = R.id.tv_login_mode_label;
      TextView tvLoginModeLabel = rootView.findViewById(id);
      if (tvLoginModeLabel == null) {
        break missingId;
      }

      id = R.id.tv_protocol;
      TextView tvProtocol = rootView.findViewById(id);
      if (tvProtocol == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout. It runs only
      // after every lookup has succeeded.
      return new ActivityLoginByPasswordBinding((ConstraintLayout) rootView, btnNext, cbProtocol,
          clLanguageContainer, etPassword, etPhoneNumber, ivDownArrow, ivLogo, tvForgetPassword,
          tvLanguage, tvLoginLabel, tvLoginModeLabel, tvProtocol);
    }
    // getResourceName gives the package:type/entry form of the id left by the break. For example,
    // a missing tv_protocol yields a name ending in id/tv_protocol in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
