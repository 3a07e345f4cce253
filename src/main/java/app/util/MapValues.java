package app.util;

import java.util.Map;

/**
 * Typed reads from the loosely typed parameter maps the proxy cache passes around.
 */
public final class MapValues {
    private MapValues() {
    }

    /**
     * The value stored under key when it is of the given type; null for a null map, a missing key
     * or a value of another type.
     */
    public static <T> T get(Class<T> type, String key, Map<String, Object> params) {
        if (params == null || key == null) {
            return null;
        }
        Object value = params.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
