package com.vivo.upgradelibrary.common.utils;

import org.json.JSONObject;

/** Reads values from the server's JSON without throwing on missing keys. */
public final class JsonUtils2 {
    private JsonUtils2() {
    }

    public static String getString(String key, JSONObject json) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(String key, JSONObject json, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static long getLong(String key, JSONObject json, long defaultValue) {
        return json == null ? defaultValue : json.optLong(key, defaultValue);
    }
}
