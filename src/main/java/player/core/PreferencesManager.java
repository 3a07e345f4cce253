/*
 * Process-wide singleton that hands out one PrefsStore per preference-file name, caching each on
 * first request, and lazily supplies the application Context that PrefsStore.open needs.
 */
package player.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class PreferencesManager {

    private static final PreferencesManager instance = new PreferencesManager();

    private Context context;
    private HashMap<String, PrefsStore> prefsCache = new HashMap<>();

    private PreferencesManager() {
    }

    public static PreferencesManager getInstance() {
        return instance;
    }

    public PrefsStore getPreferences(String name) {
        // A null or empty name falls back to "popcorn.player", so it shares a cache entry with
        // explicit requests for that name.
        if (TextUtils.isEmpty(name)) {
            name = "popcorn.player";
        }

        PrefsStore prefsStore = prefsCache.get(name);

        if (prefsStore == null) {
            prefsStore = PrefsStore.open(name);
            prefsCache.put(name, prefsStore);
        }

        return prefsStore;
    }

    public Context getContext() {
        if (context != null) return context;

        // If the reflective lookup returns null, context stays null and the next call tries again.
        if (context == null) {
            context = ActivityThreadHelper.getCurrentApplication();
        }

        return context;
    }
}
