package com.vivo.appstore.utils;

import android.app.Activity;

/**
 * Gives an activity that does not extend BaseActivity the window style the app's own pages take
 * in BaseActivity.onCreate (the default bar style).
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** Call in onCreate; a null activity is ignored. */
    public static void initActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        WindowUtil.setDefaultBarStyle(activity);
    }
}
