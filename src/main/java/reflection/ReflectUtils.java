package reflection;

import java.lang.reflect.Method;

/**
 * Calls a method by name on an object when the method may not exist on this platform version
 * (hidden or vendor APIs). The method is looked up on the object's class and its superclasses by
 * name and argument count, with primitive parameters taking their boxed arguments.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** The method's result, or null when the target is null, no method fits, or the call throws. */
    public static Object invokeMethod(Object target, String name, Object... args) {
        if (target == null || name == null) {
            return null;
        }
        Object[] actual = args == null ? new Object[0] : args;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), actual)) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, actual);
                    } catch (Throwable e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Object a = args[i];
            Class<?> t = box(types[i]);
            if (a == null ? types[i].isPrimitive() : !t.isInstance(a)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        if (t == int.class) return Integer.class;
        if (t == boolean.class) return Boolean.class;
        if (t == float.class) return Float.class;
        if (t == long.class) return Long.class;
        if (t == double.class) return Double.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        if (t == char.class) return Character.class;
        return Void.class;
    }
}
