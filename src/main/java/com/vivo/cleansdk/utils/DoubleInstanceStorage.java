/*
 * Decides whether the platform's double-instance storage path is used. On API 29 and above the
 * answer is a feature query cached after the first call. On API 28 it is false, and below 28 it is
 * true.
 */
package com.vivo.cleansdk.utils;

import android.os.Build;

public class DoubleInstanceStorage {
    private static Boolean doubleInstanceCache = null;

    public static boolean useDoubleInstancePath() {
        if (Build.VERSION.SDK_INT >= 29) {
            if (doubleInstanceCache == null) {
                doubleInstanceCache = Boolean.valueOf(CommonUtils.isFeatureSupported("vivo.software.doubleinstancestoragepath"));
            }
            return doubleInstanceCache.booleanValue();
        } else if (Build.VERSION.SDK_INT != 28) {
            return true;
        } else {
            return false;
        }
    }
}
