package com.vivo.mediabase.utils;

import org.json.JSONObject;

/**
 * Reads fields of a JSON object with fallbacks: a missing or mistyped field gives 0 or null.
 */
public final class JsonParserUtils {
    private JsonParserUtils() {
    }

    public static int getInt(String name, JSONObject object) {
        if (object == null || name == null) {
            return 0;
        }
        return object.optInt(name, 0);
    }

    /** The field's value as stored, without any decoding; null when absent. */
    public static String getRawString(String name, JSONObject object) {
        if (object == null || name == null || !object.has(name) || object.isNull(name)) {
            return null;
        }
        return object.optString(name, null);
    }
}
