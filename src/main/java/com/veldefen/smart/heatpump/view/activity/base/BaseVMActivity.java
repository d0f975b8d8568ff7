package com.veldefen.smart.heatpump.view.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVVM base activity: builds viewModel and viewBinding from the subclass's type arguments, then
 * sets the binding root as content (which runs the AppBaseActivity hooks). A raw subclass gets
 * neither and no content.
 */
public abstract class BaseVMActivity<VM extends ViewModel, VB extends ViewBinding> extends AppBaseActivity {

    protected VM viewModel;
    protected VB viewBinding;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Type[] args = typeArguments(getClass(), BaseVMActivity.class);
        // Raw subclass: no view model, no binding, and setting the content is left to the
        // subclass.
        if (args == null) {
            return;
        }
        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = new ViewModelProvider(this).get((Class<VM>) args[0]);
        try {
            // Calls the static inflate(LayoutInflater) that the generated binding class provides.
            viewBinding = (VB) ((Class<?>) args[1])
                    .getMethod("inflate", LayoutInflater.class)
                    .invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot inflate " + args[1], e);
        }
        setContentView(viewBinding.getRoot());
    }

    /**
     * The classes (view model, binding) given as type arguments to base somewhere up the hierarchy
     * of cls, or null if raw; BaseVMFragment uses it too.
     */
    public static Type[] typeArguments(Class<?> cls, Class<?> base) {
        Class<?> c = cls;
        // Walks up until the direct superclass of c is base. c ends as null when base is not an
        // ancestor of cls.
        while (c != null && c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        if (c == null) return null;
        Type t = c.getGenericSuperclass();
        // A subclass that extends base raw has a plain Class here, not a ParameterizedType.
        if (!(t instanceof ParameterizedType)) return null;
        Type[] args = ((ParameterizedType) t).getActualTypeArguments();
        // Type variables, left open by an intermediate generic class, are not Class and also give
        // null.
        return args[0] instanceof Class && args[1] instanceof Class ? args : null;
    }
}
