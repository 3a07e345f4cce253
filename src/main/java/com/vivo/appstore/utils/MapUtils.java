package com.vivo.appstore.utils;

import java.util.Map;

/**
 * Maps kept as JSON text.
 */
public final class MapUtils {
    private MapUtils() {
    }

    /** A JSON object of numbers as a map; null for empty or unreadable text. */
    public static Map<String, Float> parseFloatMap(String json) {
        return JsonParserUtil.toFloatMap(json);
    }
}
