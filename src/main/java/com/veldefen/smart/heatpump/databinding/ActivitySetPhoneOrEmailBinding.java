/*
 * Binds the activity_set_phone_or_email layout: a LinearLayout root with one Button and two
 * DotEditText inputs. Either inflate overload builds the tree and passes its root to bind, which
 * finds the three views and stores them in final fields.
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

public final class ActivitySetPhoneOrEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final DotEditText etCodeInput;

  @NonNull
  public final DotEditText etNewPhoneOrEmail;

  private ActivitySetPhoneOrEmailBinding(@NonNull LinearLayout rootView, @NonNull Button btnOk,
      @NonNull DotEditText etCodeInput, @NonNull DotEditText etNewPhoneOrEmail) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.etCodeInput = etCodeInput;
    this.etNewPhoneOrEmail = etNewPhoneOrEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetPhoneOrEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetPhoneOrEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the LinearLayout from the layout file and bind can
    // cast it.
    View root = inflater.inflate(R.layout.activity_set_phone_or_email, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetPhoneOrEmailBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in the order btn_ok, et_code_input, et_new_phone_or_email. The break
    // leaves id at the first one not found.
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.et_code_input;
      DotEditText etCodeInput = rootView.findViewById(id);
      if (etCodeInput == null) {
        break missingId;
      }

      id = R.id.et_new_phone_or_email;
      DotEditText etNewPhoneOrEmail = rootView.findViewById(id);
      if (etNewPhoneOrEmail == null) {
        break missingId;
      }

      return new ActivitySetPhoneOrEmailBinding((LinearLayout) rootView, btnOk, etCodeInput,
          etNewPhoneOrEmail);
    }
    // For example, when only et_new_phone_or_email is missing, both earlier lookups pass and the
    // exception names et_new_phone_or_email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
