package com.vivo.appstore.utils;

import java.lang.reflect.Type;

/**
 * The name under which part of the app calls the JSON helpers: the org.json field readers of
 * {@link JsonParserUtil} and the Gson conversions of {@link JsonUtil}.
 */
public class JsonUtils extends JsonParserUtil {
    protected JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return JsonUtil.fromJsonSafely(json, classOfT);
    }

    public static <T> T fromJson(String json, Type type) {
        return JsonUtil.fromJsonSafelyWithType(json, type);
    }

    public static <T> T fromJsonWithType(String json, Type type) {
        return JsonUtil.fromJsonSafelyWithType(json, type);
    }

    public static <T> T parseTypedObject(String json, Type type) {
        return JsonUtil.fromJsonSafelyWithType(json, type);
    }

    public static String toJson(Object src) {
        return JsonUtil.toJsonSafely(src);
    }

    public static String toJsonSafely(Object src) {
        return JsonUtil.toJsonSafely(src);
    }

    public static <T> T fromJsonSafely(String json, Class<T> classOfT) {
        return JsonUtil.fromJsonSafely(json, classOfT);
    }

    public static <T> T fromJsonSafelyWithType(String json, Type type) {
        return JsonUtil.fromJsonSafelyWithType(json, type);
    }

    /** The object (e.g. a list) as a JSON string, null on failure. */
    public static String toJsonString(Object src) {
        return JsonUtil.toJsonSafely(src);
    }
}
