package com.veldefen.smart.heatpump.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.retrofit.retrofit.RetrofitSDK;

import timber.log.Timber;

/**
 * Application: counts started activities for isAppInBackground() and starts the libraries once
 * the privacy agreement is accepted (initLibs()).
 */
public class HeatPumpApplication extends Application {

    private static HeatPumpApplication instance;
    /** Timber's forest is static, so planting is guarded statically too. */
    private static boolean timberPlanted;

    private int startedActivities;

    public static HeatPumpApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so LangUtils can reach resources; before this, getInstance()
        // returns null.
        instance = this;
        Utils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counting starts rather than resumes keeps the count above zero while one
                // activity hands over to another, since the next one starts before the previous
                // one stops.
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Without the stored agreement flag nothing in initLibs runs here, so LangUtils.langText
        // stays null and texts come from resources.
        if (SPStaticUtils.getBoolean("if_agree_privacy")) {
            initLibs();
        }
    }

    /** True when no activity of the app is started (visible). */
    public boolean isAppInBackground() {
        // Less than or equal to zero, so a count pushed below zero still reads as background.
        return startedActivities <= 0;
    }

    /** Starts the libraries; safe to call more than once. */
    public void initLibs() {
        if (!timberPlanted) {
            Timber.plant(new Timber.DebugTree());
            timberPlanted = true;
        }
        // Runs on every call, so a repeated call re-reads the base URL and the stored token.
        RetrofitSDK.getInstance().init(getString(R.string.base_url));
        RetrofitSDK.getInstance().setAuthorization(SPStaticUtils.getString("accessToken"));
        // Cached text of the current language, stored under the language's key.
        String spKey = SPStaticUtils.getString("current_language", "en_English_1.0.0");
        // With no stored text the default "{}" gives an empty object, and every lookup falls back
        // to the resource texts.
        LangUtils.langText = JSONObject.parseObject(SPStaticUtils.getString(spKey, "{}"));
    }
}
