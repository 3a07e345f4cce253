/*
 * Default config that keeps every value in a private SharedPreferences file named clean_sdk; the
 * getters pass the defaults through, and each set writes one key at once.
 */
package com.vivo.cleansdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsCleanConfig implements ICleanSdkConfig {
    private SharedPreferences prefs;
    /**
     * Package-private, so only code in this package, such as CleanSdkConfigHolder, creates it.
     */
    SharedPrefsCleanConfig(Context context) {
        prefs = context.getSharedPreferences("clean_sdk", Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void set(String key, boolean value) {
        // commit() writes synchronously and blocks the caller until it finishes, as in the other
        // setters; its success result is ignored.
        prefs.edit().putBoolean(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void set(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void set(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
