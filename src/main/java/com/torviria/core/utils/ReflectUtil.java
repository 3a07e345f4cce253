package com.torviria.core.utils;

import java.lang.reflect.Field;

public class ReflectUtil {

    public static Object invokeStaticMethod(String className, String name, Class<?>[] types, Object[] args) {
        return CanvasUtils.invokeStaticMethod(className, name, types, args);
    }

    public static Object getStaticFieldValue(String className, String fieldName) {
        Field f = CanvasUtils.getDeclaredField(CanvasUtils.findClass(className), fieldName);
        try {
            return f == null ? null : f.get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Whether the device is a flat (non-foldable, non-tablet) phone whose ROM styles the UI itself. */
    public static boolean isFlat() {
        return "flat".equals(CommandManager.getString("ro.vivo.device.form", ""));
    }
}
