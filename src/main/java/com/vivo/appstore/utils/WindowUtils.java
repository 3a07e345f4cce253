package com.vivo.appstore.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers of the clean pages: split screen, and the status bar's colour alone (the
 * navigation bar and the window background stay as the theme set them).
 */
public final class WindowUtils {
    private WindowUtils() {
    }

    public static boolean isSplitScreen(Activity activity) {
        return WindowUtil.isMultiWindow(activity);
    }

    /**
     * @param uiFlags system UI visibility flags added to the window's (0 adds none)
     */
    @SuppressWarnings("deprecation")
    public static void setStatusBarColor(Activity activity, int uiFlags, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | uiFlags);
    }
}
