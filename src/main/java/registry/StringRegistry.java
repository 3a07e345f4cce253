/*
 * Keeps a process-wide string map where the first value put for a key stays, and later puts for
 * that key are ignored.
 */
package registry;

import java.util.HashMap;
import java.util.Map;

public class StringRegistry {
    private static Map<String, String> cache = new HashMap<>();

    public static String get(String key) {
        return cache.get(key);
    }

    public static void put(String key, String value) {
        if (!cache.containsKey(key)) {
            cache.put(key, value);
        }
    }
}
