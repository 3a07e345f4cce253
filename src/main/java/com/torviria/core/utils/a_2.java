package com.torviria.core.utils;

import android.content.Context;

public class a_2 {

    /** Whether the screen takes the pad layout (tablet, or a wide screen). */
    public static boolean h(Context context) {
        return DeviceUtils.isTablet() || (context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
    }
}
