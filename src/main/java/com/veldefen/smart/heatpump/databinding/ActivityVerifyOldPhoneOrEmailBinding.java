/*
 * Wraps the activity_verify_old_phone_or_email layout, exposing its next button, code input field
 * and tips text as typed fields. inflate creates the view tree and passes its root to bind. bind
 * checks the three children in order and throws for the first one it cannot find, naming it by
 * resource name.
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

public final class ActivityVerifyOldPhoneOrEmailBinding implements ViewBinding {
  /**
   * Read only through getRoot. Unlike the children it is not checked by id; it is only cast to
   * LinearLayout when the instance is built.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final DotEditText etCodeInput;

  @NonNull
  public final TextView tvTips;

  private ActivityVerifyOldPhoneOrEmailBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnNext, @NonNull DotEditText etCodeInput, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etCodeInput = etCodeInput;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyOldPhoneOrEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyOldPhoneOrEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the returned view as the layout's root,
    // which bind needs. Attachment, if asked for, happens through addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_verify_old_phone_or_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyOldPhoneOrEmailBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    missingId: {
      // Lookups run in the order btn_next, et_code_input, tv_tips. When several are absent, the
      // message names the earliest, e.g. btn_next.
      id = R.id.btn_next;
      Button btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_code_input;
      DotEditText etCodeInput = rootView.findViewById(id);
      if (etCodeInput == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // The root cast comes after all three lookups, so a missing child is reported before a root
      // of the wrong type could raise ClassCastException.
      return new ActivityVerifyOldPhoneOrEmailBinding((LinearLayout) rootView, btnNext, etCodeInput,
          tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
