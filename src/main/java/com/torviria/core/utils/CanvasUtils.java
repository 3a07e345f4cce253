package com.torviria.core.utils;

import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * ROM checks and reflection helpers of the UI kit. The canvas/view "mode" setters call the ROM's
 * own night-mode hooks (setNightMode on View and Canvas) where the platform has them; elsewhere
 * they do nothing.
 */
public class CanvasUtils {

    private static final String TAG = "CanvasUtils";

    // ---- ROM checks ----

    public static boolean isVosDevice() {
        return "vos".equalsIgnoreCase(VRomVersionUtils.getRomName());
    }

    public static boolean isOsStyle() {
        return isVosDevice();
    }

    public static boolean isVos7() {
        return isVosDevice() && VRomVersionUtils.getRomVersion() >= 7f;
    }

    public static boolean isOverseas() {
        return PackageInfoReporter.isOverseas();
    }

    public static boolean isPadCanvas() {
        return DeviceUtils.isTablet();
    }

    public static boolean isLiteMode() {
        return "1".equals(CommandManager.getString("ro.vivo.lite.mode", "0"));
    }

    public static boolean isLegacyRom() {
        float version = VRomVersionUtils.getRomVersion();
        return version > 0 && version < 13f;
    }

    public static boolean isAlternateRom() {
        return isVosDevice() && VRomVersionUtils.getRomVersion() >= 6f;
    }

    public static boolean isSupported() {
        return VThemeIconUtils.hasSystemColor();
    }

    public static boolean isSystemColorSupported() {
        return VThemeIconUtils.hasSystemColor();
    }

    // ---- night-mode hooks ----

    private static void callIntHook(Object target, String name, int value) {
        if (target == null) {
            return;
        }
        try {
            Method m = target.getClass().getMethod(name, int.class);
            m.invoke(target, value);
        } catch (Throwable ignored) {
            // the platform has no such hook
        }
    }

    public static void setNightMode(View view, int mode) {
        callIntHook(view, "setNightMode", mode);
    }

    public static void setViewMode(View view, int mode) {
        callIntHook(view, "setNightMode", mode);
    }

    public static void applyViewMode(View view, int mode) {
        callIntHook(view, "setNightMode", mode);
    }

    public static void applyInitState(View view, int mode) {
        callIntHook(view, "setNightMode", mode);
    }

    public static void setViewLayerType(View view, int mode) {
        callIntHook(view, "setNightMode", mode);
    }

    public static void setCanvasMode(Canvas canvas, int mode) {
        callIntHook(canvas, "setNightMode", mode);
    }

    public static void prepareCanvas(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void resetCanvas(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void saveCanvasLayer(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void setCanvasFlags(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void applyDrawFlags(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void clipCanvas(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void drawColor(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    // ---- reflection ----

    public static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Field getDeclaredField(Class<?> cls, String name) {
        if (cls == null) {
            return null;
        }
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable e) {
            return null;
        }
    }

    /** The field of the object's class or of a superclass, made accessible. */
    public static Field findField(Object target, String name) {
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            Field f = getDeclaredField(c, name);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    public static Object getFieldValue(Object target, String name) {
        Field f = findField(target, name);
        try {
            return f == null ? null : f.get(target);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The method of the object's class or of a superclass, made accessible. */
    public static Method findMethod(Object target, String name, Class<?>[] types) {
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (Throwable ignored) {
                // try the superclass
            }
        }
        return null;
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        Method m = findMethod(target, name, types);
        try {
            return m == null ? null : m.invoke(target, args);
        } catch (Throwable e) {
            LogUtils2.debug(TAG, "invokeMethod " + name + " failed: " + e);
            return null;
        }
    }

    /** Calls the named method, its parameter types taken from the boxed arguments (primitives). */
    public static Object invokeMethod(Object target, String name, Object... args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = primitiveOf(args[i]);
        }
        return invokeMethod(target, name, types, args);
    }

    public static Object invokeViewMethod(View view, String name, Object... args) {
        if (args.length == 2 && args[0] != null && !(args[0] instanceof Number)) {
            // (object, int) form: the first parameter keeps its own type
            Method m = null;
            for (Method candidate : view.getClass().getMethods()) {
                Class<?>[] p = candidate.getParameterTypes();
                if (candidate.getName().equals(name) && p.length == 2 && p[0].isInstance(args[0])
                        && (args[1] == null ? !p[1].isPrimitive()
                                : p[1].isInstance(args[1]) || p[1] == primitiveOf(args[1]))) {
                    m = candidate;
                    break;
                }
            }
            try {
                return m == null ? null : m.invoke(view, args);
            } catch (Throwable e) {
                return null;
            }
        }
        return invokeMethod(view, name, args);
    }

    /** Calls a method that a subclass declares to reach the superclass' version (superXxx names). */
    public static Object invokeSuperMethod(Object target, String name, Class<?>[] types, Object[] args, Object def) {
        Method m = findMethod(target, name, types);
        if (m == null) {
            return def;
        }
        try {
            return m.invoke(target, args);
        } catch (Throwable e) {
            return def;
        }
    }

    public static Object invokeStaticMethod(String className, String name, Class<?>[] types, Object[] args) {
        try {
            Method m = Class.forName(className).getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object newInstance(String className, Class<?>[] types, Object[] args) {
        try {
            Constructor<?> c = Class.forName(className).getDeclaredConstructor(types);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Class<?> primitiveOf(Object o) {
        if (o instanceof Integer) {
            return int.class;
        } else if (o instanceof Float) {
            return float.class;
        } else if (o instanceof Boolean) {
            return boolean.class;
        } else if (o instanceof Long) {
            return long.class;
        } else if (o instanceof Double) {
            return double.class;
        }
        return o == null ? Object.class : o.getClass();
    }
}
