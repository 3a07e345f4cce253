/*
 * Looks up a public method by name and parameter types; on NoSuchMethodException it logs the
 * class, name and types and returns null, so callers must check for null before invoking.
 */
package com.vivo.cleansdk.system;

import java.lang.reflect.Method;
import java.util.Arrays;

import vivo.util.VLog;

public class MethodLookup {
    private static final String tag = MethodLookup.class.getSimpleName() + " ";

    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            VLog.e(tag, "getMethod: " + clazz);
            VLog.e(tag, "getMethod: " + name);
            VLog.e(tag, "getMethod: " + Arrays.toString(parameterTypes));
            VLog.e(tag, "getMethod: ", e);
        }
        return null;
    }
}
