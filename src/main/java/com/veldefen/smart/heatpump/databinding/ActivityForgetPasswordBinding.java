/*
 * Wraps the forgotten-password layout for view binding. inflate builds the tree, and bind fetches
 * the next-step button and then both DotEditText inputs before returning the holder. bind returns
 * only once all three are found; otherwise it throws naming the first absent view, e.g.
 * et_phone_number when the button exists but that input does not.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;

/**
 * Binds activity_forget_password: account input, code input and the next-step button.
 */
public final class ActivityForgetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final DotEditText etPhoneNumber;

  @NonNull
  public final DotEditText etSmsInput;

  private ActivityForgetPasswordBinding(@NonNull LinearLayout rootView, @NonNull Button btnNextStep,
      @NonNull DotEditText etPhoneNumber, @NonNull DotEditText etSmsInput) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.etPhoneNumber = etPhoneNumber;
    this.etSmsInput = etSmsInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the root take the parent's layout params; addView
    // below does the attaching, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each findViewById keeps it pointing at the lookup that failed when a break
    // leaves this block.
    missingId: {
      id = R.id.btn_next_step;
      Button btnNextStep = rootView.findViewById(id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      // The lookup result is assigned straight to DotEditText, so a view with this ID but of
      // another class throws ClassCastException here.
      DotEditText etPhoneNumber = rootView.findViewById(id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.et_sms_input;
      DotEditText etSmsInput = rootView.findViewById(id);
      if (etSmsInput == null) {
        break missingId;
      }

      return new ActivityForgetPasswordBinding((LinearLayout) rootView, btnNextStep, etPhoneNumber,
          etSmsInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
