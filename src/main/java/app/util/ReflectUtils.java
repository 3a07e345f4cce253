package app.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reflection helpers for the hidden view and render APIs the effects reach.
 */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /** The method of that name and parameter types, looked up on the object's class and its supers. */
    public static Method findMethod(Object target, String name, Class<?>[] types) throws NoSuchMethodException {
        Class<?> cls = target.getClass();
        while (cls != null) {
            try {
                return cls.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                cls = cls.getSuperclass();
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Calls the method; a missing method or a failing call is logged and gives null. */
    public static Object invoke(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = findMethod(target, name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.w(TAG, "invoke " + name + " failed: " + e);
            return null;
        }
    }
}
