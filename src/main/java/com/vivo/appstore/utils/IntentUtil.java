/*
 * Reads intent extras, logging any exception and returning a fallback value instead of throwing.
 */
package com.vivo.appstore.utils;

import android.content.Intent;

public class IntentUtil {
    private static final String TAG = "IntentUtil";

    /**
     * Returns null when the extra is absent, and an empty string only when reading throws, for
     * example when intent is null.
     */
    public static String getStringExtraSafe(Intent intent, String name) {
        try {
            String param = intent.getStringExtra(name);
            return param;
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
            return "";
        }
    }

    /**
     * Returns defaultValue both when the extra is missing and when reading throws.
     */
    public static boolean getBooleanExtraSafe(Intent intent, String name, boolean defaultValue) {
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (Exception throwable) {
            AppLog.logThrowable(TAG, throwable);
            return defaultValue;
        }
    }
}
