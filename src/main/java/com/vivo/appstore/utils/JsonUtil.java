/*
 * Wraps one shared Gson instance to convert between JSON text and objects; Gson instances are
 * thread-safe, so the static field can be used from any thread. The deprecated readers let Gson's
 * exceptions reach the caller, while the Safely variants log them and return null instead.
 */
package com.vivo.appstore.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class JsonUtil {
    private static final Gson gson = new Gson();

    @Deprecated
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    @Deprecated
    public static <T> T fromJsonType(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * A null result can mean bad input or a null json string, since Gson returns null for null
     * input.
     */
    public static <T> T fromJsonSafely(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            AppLog.logDebugException("JsonUtil", "fromJsonIgnoreException exception:", e);
        }
        return null;
    }

    public static <T> T fromJsonSafelyWithType(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            AppLog.logDebugException("JsonUtil", "fromJsonIgnoreException exception:", e);
        }
        return null;
    }

    public static String toJsonSafely(Object src) {
        try {
            return gson.toJson(src);
        } catch (Exception e) {
            AppLog.logDebugException("JsonUtil", "toJsonIgnoreException exception:", e);
        }
        return null;
    }

    /**
     * Serializes src (a map gives a JSON object of its entries); null on failure.
     */
    public static String toJsonString(Object src) {
        return toJsonSafely(src);
    }
}
