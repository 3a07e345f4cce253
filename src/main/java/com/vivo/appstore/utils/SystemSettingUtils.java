/*
 * Wraps Settings.System and Settings.Secure reads and writes. A null resolver, an empty key or any
 * thrown exception leads to the caller's default, null, or no write, and exceptions are logged.
 * isExChannel reads one secure flag and keeps it in exChannelFlag, so the setting is read once per
 * process unless that field is reset.
 */
package com.vivo.appstore.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import app.config.AppContext;

public class SystemSettingUtils {
    /**
     * -1 means not read yet, and 1 means the ex channel is on. Setting the field back to -1 makes
     * the next isExChannel call read the setting again.
     */
    public static int exChannelFlag = -1;

    public static int getSystemInt(ContentResolver resolver, String key, int def) {
        if (resolver == null || TextUtils.isEmpty(key)) {
            return def;
        }
        try {
            // The platform call returns def when the setting is missing or not a number, so def
            // covers both the guard cases and absent values.
            return Settings.System.getInt(resolver, key, def);
        } catch (Exception e) {
            AppLog.logErrorException("SystemSettingUtils", "getInt", e);
        }
        return def;
    }

    public static long getSystemLong(ContentResolver resolver, String key, long def) {
        if (resolver == null || TextUtils.isEmpty(key)) {
            return def;
        }
        try {
            return Settings.System.getLong(resolver, key, def);
        } catch (Exception e) {
            AppLog.logErrorException("SystemSettingUtils", "getLong", e);
        }
        return def;
    }

    public static int getSecureInt(ContentResolver resolver, String key, int def) {
        if (resolver == null || TextUtils.isEmpty(key)) {
            return def;
        }
        try {
            return Settings.Secure.getInt(resolver, key, def);
        } catch (Exception e) {
            AppLog.logErrorException("SystemSettingUtils", "getSecureInt", e);
        }
        return def;
    }

    /**
     * Unlike the other writers, there is no resolver or key check. A failed write, such as one
     * lacking the secure-settings permission, is only logged.
     */
    public static void putSecureString(ContentResolver resolver, String key, String value) {
        try {
            Settings.Secure.putString(resolver, key, value);
        } catch (Exception e) {
            AppLog.logErrorException("SystemSettingUtils",  "Exception putSecureString: ", e);
        }

    }

    public static long getSecureLong(ContentResolver resolver, String key, long def) {
        if (resolver == null || TextUtils.isEmpty(key)) {
            return def;
        }
        try {
            return Settings.Secure.getLong(resolver, key, def);
        } catch (Exception e) {
            AppLog.logErrorException("SystemSettingUtils", "putSecureLong", e);
        }
        return def;
    }

    public static String getSecureString(ContentResolver resolver, String name) {
        if (resolver == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // Null also comes back for a setting that does not exist, so callers cannot tell it
            // apart from a failed read.
            return Settings.Secure.getString(resolver, name);
        } catch (Exception e) {
            AppLog.logErrorException("SystemSettingUtils", "getSecureString", e);
        }
        return null;
    }

    public static void putSecureInt(ContentResolver resolver, String key, int value) {
        if (resolver == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            Settings.Secure.putInt(resolver, key, value);
        } catch (Exception e) {
            AppLog.logErrorException("SystemSettingUtils", "putSecureInt", e);
        }
    }

    public static void putSecureLong(ContentResolver resolver, String key, long value) {
        if (resolver == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            Settings.Secure.putLong(resolver, key, value);
        } catch (Exception e) {
            AppLog.logErrorException("SystemSettingUtils", "putSecureLong", e);
        }
    }

    /**
     * Picks the Secure or System table by isSecure. The name is not checked, and an exception
     * gives null.
     */
    public static Uri getUriFor(String name, boolean isSecure) {
        try {
            return isSecure ? Settings.Secure.getUriFor(name) : Settings.System.getUriFor(name);
        } catch (Exception e) {
            AppLog.logErrorException("SystemSettingUtils", "getUriFor", e);
        }
        return null;
    }

    public static boolean isExChannel() {
        Context context = AppContext.getInstance().getContext();
        // With no context the flag stays -1, so the call returns false and the next call tries
        // again. A missing setting is stored as 0 and is not read again.
        if (SystemSettingUtils.exChannelFlag == -1 && context != null) {
            SystemSettingUtils.exChannelFlag =
                SystemSettingUtils.getSecureInt(context.getContentResolver(),
                    "appstore_ex_channel_flag", 0);
        }
        return SystemSettingUtils.exChannelFlag == 1;
    }
}
