package com.veldefen.smart.heatpump.utils;

import timber.log.Timber;

/**
 * App logging through Timber (a tree is planted by HeatPumpApplication.initLibs()).
 */
public class LogUtils {

    public static void d(String msg) {
        // With no tree planted, Timber drops the message.
        Timber.d(msg);
    }

    public static void e(String msg) {
        Timber.e(msg);
    }
}
