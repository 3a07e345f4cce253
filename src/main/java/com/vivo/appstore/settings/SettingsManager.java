package com.vivo.appstore.settings;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

/**
 * The settings store of the app: every read and write goes to the default preferences
 * (PrefsRegistry.getDefaultPrefs()), where the rest of the app reads the same keys.
 */
public final class SettingsManager implements SettingsStore {
    private static final SettingsManager INSTANCE = new SettingsManager();

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    private static AppPrefs prefs() {
        return PrefsRegistry.getDefaultPrefs();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        prefs().putBoolean(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        prefs().putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        prefs().putLong(key, value);
    }

    @Override
    public void putString(String key, String value) {
        prefs().putString(key, value);
    }

    /** Saves an id; readers take it back with getLong. */
    public void save(String key, long value) {
        putLong(key, value);
    }

    /** Saves a date as the server sent it (a string); readers take it back with getString. */
    public void saveDate(String key, String date) {
        putString(key, date);
    }
}
