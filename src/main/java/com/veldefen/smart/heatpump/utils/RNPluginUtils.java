package com.veldefen.smart.heatpump.utils;

import android.content.Context;

import com.veldefen.smart.heatpump.app.HeatPumpApplication;

import java.io.File;

/**
 * Where the device plugins live: PLUGIN_DIR_PATH/<psId>/ holds an unzipped plugin and its
 * "version" file, PLUGIN_DIR_PATH/download/ the downloaded zips.
 */
public class RNPluginUtils {

    public static String PLUGIN_DIR_PATH;

    static {
        Context app = HeatPumpApplication.getInstance();
        // Resolved once, when the class loads. Without an application instance the JVM temp dir is
        // used.
        File base = app == null ? new File(System.getProperty("java.io.tmpdir")) : app.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files dir is used then.
        if (base == null) base = app.getFilesDir();
        PLUGIN_DIR_PATH = new File(base, "rn_plugins").getAbsolutePath();
    }
}
