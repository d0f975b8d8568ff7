/*
 * Wraps the device list layout for view binding. inflate creates the tree, and bind casts the root
 * to RecyclerView, storing it both as the root and as recyclerView.
 */
package com.veldefen.smart.heatpump.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.R;

/**
 * Binds fragment_device_list, whose root is the list itself, so recyclerView is the root.
 */
public final class FragmentDeviceListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * This is the same object as rootView, so getRoot() and this field are interchangeable.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private FragmentDeviceListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only; attaching is done below on request and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceListBinding bind(@NonNull View rootView) {
    // No findViewById is needed because the root is the list; a root of another class throws
    // ClassCastException here.
    RecyclerView recyclerView = (RecyclerView) rootView;
    return new FragmentDeviceListBinding((RecyclerView) rootView, recyclerView);
  }
}
