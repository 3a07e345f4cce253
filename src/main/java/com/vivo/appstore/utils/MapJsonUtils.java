package com.vivo.appstore.utils;

import java.lang.reflect.Type;

/**
 * Gson conversion under the names the source caches and report maps use; it hands on to JsonUtil,
 * so a failure gives null instead of throwing.
 */
public final class MapJsonUtils {
    private MapJsonUtils() {
    }

    public static String toJson(Object src) {
        return JsonUtil.toJsonSafely(src);
    }

    public static <T> T fromJson(String json, Type type) {
        return JsonUtil.fromJsonSafelyWithType(json, type);
    }
}
