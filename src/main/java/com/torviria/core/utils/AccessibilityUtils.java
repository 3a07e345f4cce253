/*
 * Reads the secure system setting for high text contrast, treating any nonzero value as enabled
 * and returning false after logging when the lookup throws.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

public class AccessibilityUtils {
    public static boolean isHighTextContrastEnabled(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "high_text_contrast_enabled", 0) != 0;
        } catch (Exception e) {
            LogUtils2.error("VAccessibilityUtils", "isAccessibilityEnabled error" + e.getMessage());
            return false;
        }
    }
}
