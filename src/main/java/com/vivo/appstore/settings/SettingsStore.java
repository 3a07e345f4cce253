package com.vivo.appstore.settings;

/**
 * The app's settings as its screens and models read and write them: one key-value store.
 */
public interface SettingsStore {
    boolean getBoolean(String key, boolean defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);
}
