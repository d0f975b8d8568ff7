package com.veldefen.smart.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.app.HeatPumpApplication;

/**
 * Texts of the current language: the downloaded text first, then the app string resource of the
 * same name, then the key itself.
 */
public class LangUtils {

    /** Text downloaded for the current language (key -> text); may be null. */
    public static JSONObject langText;

    /**
     * Returns null for a null key, because the resource lookup is skipped and the key itself is
     * returned.
     */
    public static String getString(String key) {
        if (langText != null) {
            String text = langText.getString(key);
            // An empty downloaded text counts as missing, so the resource text or the key is used
            // instead.
            if (!TextUtils.isEmpty(text)) return text;
        }
        Context context = HeatPumpApplication.getInstance();
        if (context != null && key != null) {
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            // getIdentifier gives 0 when no string resource has this name.
            if (id != 0) return context.getString(id);
        }
        return key;
    }
}
