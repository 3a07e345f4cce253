package com.torviria.core.utils;

import android.content.Context;

public class UiModeUtils {

    public static boolean isNightMode(Context context) {
        return VThemeIconUtils.isNightMode(context);
    }

    public static boolean isHighContrastMode(Context context) {
        return AccessibilityUtils.isHighTextContrastEnabled(context);
    }
}
