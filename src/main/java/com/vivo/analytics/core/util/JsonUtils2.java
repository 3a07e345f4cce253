package com.vivo.analytics.core.util;

import org.json.JSONObject;

/**
 * Null-safe reads from a JSONObject, each with the default returned when the key is missing or
 * holds the wrong type.
 */
public class JsonUtils2 {
    public static String getString(JSONObject obj, String key, String def) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return def;
        }
        return obj.optString(key, def);
    }

    public static int getInt(JSONObject obj, String key, int def) {
        if (obj == null || key == null) {
            return def;
        }
        return obj.optInt(key, def);
    }

    public static long getLong(JSONObject obj, String key, long def) {
        if (obj == null || key == null) {
            return def;
        }
        return obj.optLong(key, def);
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean def) {
        if (obj == null || key == null) {
            return def;
        }
        return obj.optBoolean(key, def);
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        if (obj == null || key == null) {
            return null;
        }
        return obj.optJSONObject(key);
    }

    /** The names the report config reads with: same as getString/getInt/getBoolean. */
    public static String optString(JSONObject obj, String key, String def) {
        return getString(obj, key, def);
    }

    public static int optInt(JSONObject obj, String key, int def) {
        return getInt(obj, key, def);
    }

    public static boolean optBoolean(JSONObject obj, String key, boolean def) {
        return getBoolean(obj, key, def);
    }
}
