/*
 * Thin wrapper over one SharedPreferences file, opened in private mode through the Context from
 * PreferencesManager. Reads return the caller's default, and writes are dropped, whenever the
 * wrapped instance is null.
 */
package player.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private SharedPreferences sharedPrefs;

    private PrefsStore(SharedPreferences sharedPrefs) {
        this.sharedPrefs = sharedPrefs;
    }

    public static PrefsStore open(String name) {
        // Needs a non-null Context from PreferencesManager; when none is available,
        // getSharedPreferences is called on null and throws NullPointerException.
        SharedPreferences sharedPrefs = PreferencesManager.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);

        PrefsStore prefsStore = new PrefsStore(sharedPrefs);

        return prefsStore;
    }

    public int getInt(String name, int default_) {
        if (sharedPrefs != null) {
            return sharedPrefs.getInt(name, default_);
        } else {
            return default_;
        }
    }


    public String getString(String name, String default_) {
        if (sharedPrefs != null) {
            return sharedPrefs.getString(name, default_);
        } else {
            return default_;
        }
    }

    public void putInt2(String name, int val) {
        if (sharedPrefs != null) {
            // apply() updates the in-memory values at once and writes to disk asynchronously,
            // without reporting a failure to the caller.
            sharedPrefs.edit().putInt(name, val).apply();
        }
    }

    public void putString2(String name, String val) {
        if (sharedPrefs != null) {
            sharedPrefs.edit().putString(name, val).apply();
        }
    }
}
