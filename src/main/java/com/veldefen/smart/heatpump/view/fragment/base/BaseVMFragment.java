/*
 * Base for fragments that declare their ViewModel and ViewBinding as type arguments. onCreateView
 * resolves those arguments, inflates the binding by calling its static inflate method through
 * reflection, and gets a ViewModel scoped to this fragment. onViewCreated then calls the hooks
 * initView, initObserver and loadDataAsync in that order. Loading dialogs are forwarded to the
 * host activity when it is an AppBaseActivity.
 */
package com.veldefen.smart.heatpump.view.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;

import java.lang.reflect.Type;

/**
 * MVVM base fragment: builds viewBinding and a fragment-scoped viewModel with the view, then runs
 * initView(root), initObserver(), loadDataAsync(). Dialogs and startActivity go through the
 * activity.
 */
public abstract class BaseVMFragment<VM extends ViewModel, VB extends ViewBinding> extends Fragment {

    protected VM viewModel;
    protected VB viewBinding;

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // args[0] is the ViewModel class and args[1] the binding class, in the order they are
        // declared on BaseVMFragment.
        Type[] args = BaseVMActivity.typeArguments(getClass(), BaseVMFragment.class);
        if (args == null) {
            // Without resolved arguments the default view is used, and viewModel and viewBinding
            // stay null.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        try {
            // Calls the generated inflate(LayoutInflater, ViewGroup, boolean) with false, since
            // the fragment manager attaches the root itself; a missing or failing method becomes
            // an IllegalStateException.
            viewBinding = (VB) ((Class<?>) args[1])
                    .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, container, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot inflate " + args[1], e);
        }
        // Scoped to this fragment, so the same ViewModel is returned after a configuration change.
        viewModel = new ViewModelProvider(this).get((Class<VM>) args[0]);
        return viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are set after the views exist and before loadDataAsync, so the first results
        // already have a listener.
        initView(view);
        initObserver();
        loadDataAsync();
    }

    protected void initView(View rootView) {
    }

    protected void initObserver() {
    }

    protected void loadDataAsync() {
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(requireContext(), cls));
    }

    public void showLoadingDialog() {
        FragmentActivity activity = getActivity();
        // A detached fragment, or a host of another activity type, gets no dialog.
        if (activity instanceof AppBaseActivity) {
            ((AppBaseActivity) activity).showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppBaseActivity) {
            ((AppBaseActivity) activity).dismissLoadingDialog();
        }
    }
}
