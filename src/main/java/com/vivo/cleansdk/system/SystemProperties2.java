/*
 * Reads Android system properties through reflection, resolving the hidden class and its get,
 * get-with-default and getInt methods on first use. Each reader returns a fallback when its method
 * could not be resolved or the reflective call fails.
 */
package com.vivo.cleansdk.system;

import android.annotation.SuppressLint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射读取 android.os.SystemProperties
 */
public class SystemProperties2 {
    private static Class systemPropertiesClass;
    private static Method getMethod;
    private static Method getWithDefaultMethod;
    private static Method getIntMethod;

    @SuppressLint("PrivateApi")
    private static void initMethods() {
        // The class field is set before the method lookups, so if a lookup throws, the later
        // Method fields stay null and are never retried; readers then return their defaults. A
        // missing getBoolean, looked up first, leaves all three null.
        if (systemPropertiesClass == null) {
            try {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
                getMethod = systemPropertiesClass.getMethod("get", String.class);
                getWithDefaultMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
                getIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getInt(String key, int def) {
        initMethods();
        if (getIntMethod != null) {
            try {
                // The method is static, so the receiver is null; the returned Integer is unboxed
                // into the int result.
                return (Integer) getIntMethod.invoke(null, key, def);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    public static String get(String key) {
        initMethods();
        if (getMethod != null) {
            try {
                return (String) getMethod.invoke(null, key);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Returns an empty string, not null, when the method is unavailable or the call fails.
        return "";
    }

    public static String getWithDefault(String key, String def) {
        initMethods();
        if (getWithDefaultMethod != null) {
            try {
                return (String) getWithDefaultMethod.invoke(null, key, def);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return def;
    }
}
