/*
 * Hands out one AppPrefs per store name, caching each in a concurrent map, and keeps a default
 * store that is created when this class loads.
 */
package app.prefs;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class PrefsRegistry {

    private static final ConcurrentHashMap<String, AppPrefs> cache = new ConcurrentHashMap<>();
    private static final AppPrefs defaultPrefs = new AppPrefs("com.vivo.appstore_preferences");

    public static AppPrefs getPrefs(String name) {
        // A null or empty name maps to the default store instead of a cached one.
        if (TextUtils.isEmpty(name)) {
            return getDefaultPrefs();
        }

        AppPrefs prefs = cache.get(name);
        if (prefs != null) {
            return prefs;
        }

        prefs = new AppPrefs(name);
        cache.put(name, prefs);

        return prefs;
    }

    public static AppPrefs getDefaultPrefs() {
        return defaultPrefs;
    }
}
