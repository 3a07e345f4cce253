package com.torviria.core.utils;

import android.content.Context;

public class VAccessibilityUtils {

    public static boolean isHighTextContrastEnabled(Context context) {
        return AccessibilityUtils.isHighTextContrastEnabled(context);
    }
}
