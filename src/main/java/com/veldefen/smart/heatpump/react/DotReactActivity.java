package com.veldefen.smart.heatpump.react;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactActivity;
import com.veldefen.smart.heatpump.model.bean.cache.PluginCacheBean;
import com.veldefen.smart.heatpump.utils.RNPluginUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Hosts a device plugin: the bundle unzipped under PLUGIN_DIR_PATH/<plugin_id>/, run with the
 * "properties" extras (deviceId, lang) as launch options.
 */
public class DotReactActivity extends ReactActivity {

    private static final String ENTRY_BUNDLE = "index.android.bundle";

    private int getPluginId() {
        // -1 when the extra is missing; the plugin lookups below then fall back.
        return getIntent().getIntExtra("plugin_id", -1);
    }

    /** The plugin's package name from the cached plugin list, else "plugin_<id>". */
    @Override
    protected String getMainComponentName() {
        JSONObject plugin = PluginCacheBean.getInstance().findPlugin(getPluginId());
        String pkgName = plugin == null ? null : plugin.getString("pkgName");
        // This name must match the component the bundle registers with React Native, or the screen
        // has nothing to run.
        return pkgName != null ? pkgName : "plugin_" + getPluginId();
    }

    /** index.android.bundle, else the first *.bundle file, in the plugin dir; null when absent. */
    @Override
    protected String getJSBundleFile() {
        File bundle = findBundle(new File(RNPluginUtils.PLUGIN_DIR_PATH, String.valueOf(getPluginId())));
        return bundle == null ? null : bundle.getAbsolutePath();
    }

    @Override
    protected Bundle getLaunchOptions() {
        Bundle properties = getIntent().getBundleExtra("properties");
        // An empty Bundle rather than null, so the plugin always gets launch options.
        return properties != null ? properties : new Bundle();
    }

    /** Searches dir and its subfolders (a zip may hold one top folder). */
    private static File findBundle(File dir) {
        File entry = new File(dir, ENTRY_BUNDLE);
        if (entry.isFile()) return entry;
        File[] files = dir.listFiles();
        if (files == null) return null;
        // Sorted so the pick is repeatable, because listFiles() returns files in no fixed order.
        Arrays.sort(files);
        for (File f : files) {
            // A bundle file at this level wins over any bundle in a subfolder.
            if (f.isFile() && f.getName().endsWith(".bundle")) return f;
        }
        for (File f : files) {
            File found = f.isDirectory() ? findBundle(f) : null;
            if (found != null) return found;
        }
        return null;
    }
}
