package com.torviria.core.utils;

import java.lang.reflect.Method;

public class VReflectionUtils {

    public static Method findMethod(Object target, String name, Class<?>[] types) {
        return CanvasUtils.findMethod(target, name, types);
    }

    /** A vos ROM (its versions count 5, 6, 7 where other ROMs count 13, 14, 15). */
    public static boolean isVosDevice() {
        return CanvasUtils.isVosDevice();
    }
}
