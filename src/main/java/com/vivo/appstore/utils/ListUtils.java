package com.vivo.appstore.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.util.Collection;
import java.util.Map;

import app.config.AppContext;

/**
 * Small checks used by lists, settings and notifications: empty collections, flags, numbers,
 * night mode, notification and push switches, external storage.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** Whether every bit of {@code flag} is set in {@code value}. */
    public static boolean containsFlag(long value, long flag) {
        return (value & flag) == flag;
    }

    public static boolean containsItem(Object item, Collection<?> collection) {
        return item != null && collection != null && collection.contains(item);
    }

    /** Whether the text is a non-empty run of digits. */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /** A colour "#RRGGBB" / "#AARRGGBB" or a decimal int; {@code defValue} when it can't be read. */
    public static int parseIntOrDefault(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            String text = value.trim();
            return text.startsWith("#") ? Color.parseColor(text) : Integer.parseInt(text);
        } catch (IllegalArgumentException e) {
            return defValue;
        }
    }

    public static boolean isNightMode() {
        return WindowUtil.isNightMode(AppContext.getInstance().getContext());
    }

    public static boolean isNotificationStatusOk(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The user's push switch in the app's settings. */
    public static boolean isPushSettingOpen() {
        return CommonUtils.isPushEnabled();
    }

    public static boolean isExternalStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
