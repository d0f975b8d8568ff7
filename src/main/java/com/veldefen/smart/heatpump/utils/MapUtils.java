package com.veldefen.smart.heatpump.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed reads from the loosely typed maps (HashMap or fastjson JSONObject) the lists hold.
 */
public class MapUtils {

    /** The value as a String, or null when the map or key is missing. */
    public static String getString(String key, Map<String, ?> map) {
        Object value = map == null ? null : map.get(key);
        // Non-string values are rendered as text, e.g. the number 3 becomes "3".
        return value == null ? null : String.valueOf(value);
    }

    /** The value as an int; throws NumberFormatException when it is missing or not a number. */
    public static int getInt(String key, Map<String, ?> map) {
        Object value = map == null ? null : map.get(key);
        // Numbers are truncated, e.g. 3.9 gives 3.
        if (value instanceof Number) return ((Number) value).intValue();
        // " 12 " parses after the trim. A missing value becomes the text "null" and throws.
        return Integer.parseInt(String.valueOf(value).trim());
    }

    /** The value if it is a HashMap, a HashMap copy of any other Map, else null. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> getMap(String key, Map<String, ?> map) {
        Object value = map == null ? null : map.get(key);
        // A HashMap is returned as is, so writes to it reach the source map; any other Map is
        // copied.
        if (value instanceof HashMap) return (HashMap<String, Object>) value;
        if (value instanceof Map) return new HashMap<>((Map<String, Object>) value);
        return null;
    }
}
