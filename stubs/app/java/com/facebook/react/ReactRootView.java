/*
 * Stand-in for React Native's ReactRootView (an engine, not rebuilt here). It runs nothing: it
 * shows the text "component X, bundle Y, props Z" for what it was asked to start.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactRootView extends FrameLayout {

    private final TextView textView;

    public ReactRootView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes a bundle path first, where React Native's takes a ReactInstanceManager.
     */
    public void startReactApplication(@Nullable String bundleFile, @Nullable String moduleName,
                                      @Nullable Bundle initialProperties) {
        textView.setText("component " + moduleName + ", bundle " + bundleFile + ", props " + describe(initialProperties));
    }

    /** The text shown, e.g. for a test. */
    public String getDescription() {
        return textView.getText().toString();
    }

    private static String describe(@Nullable Bundle bundle) {
        if (bundle == null) return "{}";
        List<String> keys = new ArrayList<>(bundle.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (String key : keys) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
