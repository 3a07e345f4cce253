/*
 * Reads and writes Android Settings.Global values through a ContentResolver, picking the typed
 * getter or setter from the runtime class of the default or value. Any exception is logged with
 * the device model and SDK level and then swallowed. Reads fall back to the default, writes are
 * dropped, and the URI lookup returns null.
 */
package com.vivo.appstore.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 设置系统GlobalSettings
 */
public class SettingsGlobalUtil {

    /**
     * A null default is treated as a String read. Integer, Long and Float use the typed getters
     * with def as the fallback, and any other type, such as Boolean, returns def without reading.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getGlobalSetting(ContentResolver resolver, String name, T def) {
        try {
            if (def == null || def instanceof String) {
                String value = Settings.Global.getString(resolver, name);
                return value != null ? (T) value : def;
            }
            if (def instanceof Integer) {
                return (T) Integer.valueOf(Settings.Global.getInt(resolver, name, (Integer) def));
            }
            if (def instanceof Long) {
                return (T) Long.valueOf(Settings.Global.getLong(resolver, name, (Long) def));
            }
            if (def instanceof Float) {
                return (T) Float.valueOf(Settings.Global.getFloat(resolver, name, (Float) def));
            }
            return def;
        } catch (Exception e) {
            String deviceInfo =
                    "model: " + Build.MODEL + " android ver:" + Build.VERSION.SDK_INT;
            AppLog.logErrorException("SettingsGlobalUtil", deviceInfo + " exception:", e);
            return def;
        }
    }

    /**
     * Returns the content URI used to observe changes to the named setting, or null if the lookup
     * throws.
     */
    public static Uri getGlobalUri(String name) {
        try {
            return Settings.Global.getUriFor(name);
        } catch (Exception e) {
            String deviceInfo =
                    "model: " + Build.MODEL + " android ver:" + Build.VERSION.SDK_INT;
            AppLog.logErrorException("SettingsGlobalUtil", deviceInfo + " exception:", e);
            return null;
        }
    }

    /**
     * Writing global settings needs the WRITE_SECURE_SETTINGS permission; without it the
     * SecurityException lands in the catch below.
     */
    public static <T> void putGlobalSetting(ContentResolver resolver, String name, T value) {
        try {
            // Null is stored as an empty string, so a later String read returns "" rather than the
            // default.
            if (value == null) {
                Settings.Global.putString(resolver, name, "");
                return;
            }
            if (value instanceof String) {
                Settings.Global.putString(resolver, name, (String) value);
                return;
            }
            if (value instanceof Integer) {
                Settings.Global.putInt(resolver, name, (Integer) value);
                return;
            }
            if (value instanceof Long) {
                Settings.Global.putLong(resolver, name, (Long) value);
                return;
            }
            // Types other than these, such as Boolean, are not written.
            if (value instanceof Float) {
                Settings.Global.putFloat(resolver, name, (Float) value);
            }
        } catch (Exception e) {
            String deviceInfo =
                    "model: " + Build.MODEL + " android ver:" + Build.VERSION.SDK_INT;
            AppLog.logErrorException("SettingsGlobalUtil", deviceInfo + " exception:", e);
        }
    }
}
