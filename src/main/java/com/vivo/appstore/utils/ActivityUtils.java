package com.vivo.appstore.utils;

import android.app.Activity;

/**
 * Window helpers of a screen.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Gives the screen the store's default status and navigation bar style. */
    public static void applyStatusBarStyle(Activity activity) {
        WindowUtil.setDefaultBarStyle(activity);
    }
}
