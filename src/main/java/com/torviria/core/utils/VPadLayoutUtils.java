package com.torviria.core.utils;

import android.content.Context;

public class VPadLayoutUtils {

    /** Whether the screen takes the pad layout (tablet, or a wide screen). */
    public static boolean isPadLayout(Context context) {
        return DeviceUtils.isTablet() || (context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
    }
}
