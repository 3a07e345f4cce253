package com.torviria.core.utils;

import android.content.Context;

public class g_2 {

    public static boolean a(Context context) {
        return AccessibilityUtils.isHighTextContrastEnabled(context);
    }
}
