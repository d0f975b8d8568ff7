package com.veldefen.smart.heatpump.model.bean.cache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The cloud's plugin list [{psId, pkgName, version, downUrl}] as last fetched (JSON text).
 */
public class PluginCacheBean {
    private static final PluginCacheBean INSTANCE = new PluginCacheBean();
    /** Package name of the plugin the me page opens (orders). */
    private static final String ORDER_PKG_NAME = "order";

    /**
     * Volatile so a list set on one thread is seen by readers on others; never null, because
     * setPluginList turns null into "[]".
     */
    private volatile String pluginList = "[]";

    public static PluginCacheBean getInstance() {
        return INSTANCE;
    }

    /** JSON array text; "[]" until fetched. */
    public String getPluginList() {
        return pluginList;
    }

    public void setPluginList(String json) {
        pluginList = json == null ? "[]" : json;
    }

    /** The plugin with that psId, or null. */
    public JSONObject findPlugin(int psId) {
        JSONArray plugins = parse();
        for (int i = 0; i < plugins.size(); i++) {
            JSONObject plugin = plugins.getJSONObject(i);
            // An entry without a psId reads as 0, so findPlugin(0) can match it.
            if (plugin != null && plugin.getIntValue("psId") == psId) {
                return plugin;
            }
        }
        return null;
    }

    /** psId of the "order" plugin, -1 when the list has none. */
    public int getOrderPluginId() {
        JSONArray plugins = parse();
        for (int i = 0; i < plugins.size(); i++) {
            JSONObject plugin = plugins.getJSONObject(i);
            if (plugin != null && ORDER_PKG_NAME.equals(plugin.getString("pkgName"))) {
                return plugin.getIntValue("psId");
            }
        }
        return -1;
    }

    /**
     * The text is parsed again on every lookup. Null or unparsable text gives an empty array, so
     * lookups return null or -1 instead of throwing.
     */
    private JSONArray parse() {
        try {
            JSONArray plugins = JSONArray.parseArray(pluginList);
            return plugins == null ? new JSONArray() : plugins;
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
