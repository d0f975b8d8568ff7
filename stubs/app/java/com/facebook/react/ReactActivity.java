/*
 * Stand-in for React Native's ReactActivity (an engine that only ships as Android-native code, not
 * rebuilt here). It keeps the hooks a host activity overrides and, instead of running the bundle,
 * shows in a ReactRootView which component, bundle and launch properties it would run.
 */
package com.facebook.react;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {

    private ReactRootView reactRootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // React Native's ReactActivity does this through its ReactActivityDelegate, which also
        // loads the bundle.
        reactRootView = new ReactRootView(this);
        reactRootView.startReactApplication(getJSBundleFile(), getMainComponentName(), getLaunchOptions());
        setContentView(reactRootView);
    }

    /** Name of the JS component to run. */
    @Nullable
    protected String getMainComponentName() {
        return null;
    }

    /** Path of the JS bundle file (in React Native this comes from the ReactNativeHost). */
    @Nullable
    protected String getJSBundleFile() {
        return null;
    }

    /** Initial properties of the component (in React Native from the ReactActivityDelegate). */
    @Nullable
    protected Bundle getLaunchOptions() {
        return null;
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }
}
