/*
 * Wraps the message center layout for view binding. inflate builds the tree, and bind fetches the
 * empty-state container, the list, the refresh wrapper and the empty-state label, in that order.
 * bind returns a holder only when all four lookups succeed; the first null breaks out, and the
 * exception names that ID. The root is a FrameLayout, so the cast in bind fails for any other root
 * type.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds activity_message_center: a refreshable message list with an empty view over it.
 */
public final class ActivityMessageCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llEmptyMessage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TextView tvNoMessage;

  private ActivityMessageCenterBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llEmptyMessage, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull TextView tvNoMessage) {
    this.rootView = rootView;
    this.llEmptyMessage = llEmptyMessage;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.tvNoMessage = tvNoMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets the parent's layout params but is not added; the addView below does that when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_message_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageCenterBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break leaves it on the missing view; with only the
    // refresh wrapper absent, the message names smart_refresh_layout.
    missingId: {
      id = R.id.ll_empty_message;
      LinearLayout llEmptyMessage = rootView.findViewById(id);
      if (llEmptyMessage == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // recyclerView is found by its own ID anywhere under the root, whether or not it sits inside
      // the refresh wrapper.
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = rootView.findViewById(id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_no_message;
      TextView tvNoMessage = rootView.findViewById(id);
      if (tvNoMessage == null) {
        break missingId;
      }

      return new ActivityMessageCenterBinding((FrameLayout) rootView, llEmptyMessage, recyclerView,
          smartRefreshLayout, tvNoMessage);
    }
    // getResourceName turns the ID number into a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
