/*
 * Binds the item_personal_info layout, a ConstraintLayout root holding a label text and a
 * DotEditText value field. inflate creates the tree and calls bind. bind finds the two children by
 * id and throws naming the first absent one. Only then does it cast the root while building the
 * instance.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;

public final class ItemPersonalInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DotEditText etLabelValue;

  @NonNull
  public final TextView tvLabel;

  private ItemPersonalInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull DotEditText etLabelValue, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.etLabelValue = etLabelValue;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given and attachToParent false, the root gets LayoutParams generated for that
    // parent without being added to it.
    View root = inflater.inflate(R.layout.item_personal_info, parent, false);
    // A true flag requires a non-null parent. The one-argument overload passes null with false, so
    // it skips this.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonalInfoBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    missingId: {
      // et_label_value is checked before tv_label, so if both are absent the message names
      // et_label_value.
      id = R.id.et_label_value;
      DotEditText etLabelValue = rootView.findViewById(id);
      if (etLabelValue == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root cast happens only now, after both lookups, so a non-ConstraintLayout root throws
      // ClassCastException rather than the missing-view error.
      return new ItemPersonalInfoBinding((ConstraintLayout) rootView, etLabelValue, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
