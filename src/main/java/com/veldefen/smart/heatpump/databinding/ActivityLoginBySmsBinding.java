/*
 * Binds the activity_login_by_sms layout under a ScrollView root, holding a button, a checkbox,
 * two DotEditText inputs, an ImageView and four TextViews. Inflation and an existing view both
 * lead to bind, which resolves the nine views by id and passes them to the private constructor. A
 * missing view stops binding with an exception instead of leaving a null field.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;

public final class ActivityLoginBySmsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnLogin;

  @NonNull
  public final CheckBox cbProtocol;

  @NonNull
  public final DotEditText etPhoneNumber;

  @NonNull
  public final DotEditText etSmsInput;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvLoginLabel;

  @NonNull
  public final TextView tvLoginModeLabel;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvVersionInfo;

  private ActivityLoginBySmsBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnLogin, @NonNull CheckBox cbProtocol,
      @NonNull DotEditText etPhoneNumber, @NonNull DotEditText etSmsInput,
      @NonNull ImageView ivLogo, @NonNull TextView tvLoginLabel,
      @NonNull TextView tvLoginModeLabel, @NonNull TextView tvProtocol,
      @NonNull TextView tvVersionInfo) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.cbProtocol = cbProtocol;
    this.etPhoneNumber = etPhoneNumber;
    this.etSmsInput = etSmsInput;
    this.ivLogo = ivLogo;
    this.tvLoginLabel = tvLoginLabel;
    this.tvLoginModeLabel = tvLoginModeLabel;
    this.tvProtocol = tvProtocol;
    this.tvVersionInfo = tvVersionInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBySmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the returned root detached for the caller
    // to place, for example through setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here. Attaching is deferred to
    // the check below, so the inflater returns the ScrollView itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_login_by_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBySmsBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id comes before its lookup, so on a break id names exactly the view that
    // was not found.
    missingId: {
      id = R.id.btn_login;
      AppCompatButton btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cb_protocol;
      CheckBox cbProtocol = rootView.findViewById(id);
      if (cbProtocol == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      DotEditText etPhoneNumber = rootView.findViewById(id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      // If the layout repeats an id, findViewById returns the first match in the subtree, so only
      // that one instance is bound.
      id = R.id.et_sms_input;
      DotEditText etSmsInput = rootView.findViewById(id);
      if (etSmsInput == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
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

      id = R.id.tv_version_info;
      TextView tvVersionInfo = rootView.findViewById(id);
      if (tvVersionInfo == null) {
        break missingId;
      }

      // Reached only when all nine lookups return non-null. The ScrollView cast throws
      // ClassCastException if the layout's root is another type.
      return new ActivityLoginBySmsBinding((ScrollView) rootView, btnLogin, cbProtocol,
          etPhoneNumber, etSmsInput, ivLogo, tvLoginLabel, tvLoginModeLabel, tvProtocol,
          tvVersionInfo);
    }
    // Example: with btn_login through et_phone_number present and et_sms_input absent, the break
    // leaves id at R.id.et_sms_input, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
