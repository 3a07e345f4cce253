/*
 * Adds or removes a view on a WindowManager, logging rather than throwing when an argument is null
 * or the window manager call fails.
 */
package com.vivo.appstore.utils;

import android.view.View;
import android.view.WindowManager;

public class FloatingViewHelper {

    public static void removeFloatingView(WindowManager mWindowManager, View view) {
        if (null != mWindowManager && view != null) {
            try {
                // Removes the view synchronously. The catch stops a view that is not attached from
                // crashing the caller, since WindowManager throws IllegalArgumentException in that
                // case.
                mWindowManager.removeViewImmediate(view);
            } catch (Exception e) {
                AppLog.logErrorException("FloatingViewHelper", "remove float view failed", e);
            }
        } else {
            AppLog.logDebugWithTag("FloatingViewHelper", "remove float view null error");
        }
    }

    public static void addFloatingView(WindowManager mWindowManager, View view,
            WindowManager.LayoutParams mParams) {
        if (null != mWindowManager && view != null && mParams != null) {
            try {
                // Adding a view that is already attached throws, which is caught and logged here.
                mWindowManager.addView(view, mParams);
            } catch (Exception e) {
                AppLog.logErrorException("FloatingViewHelper", "show float view failed", e);
            }
        } else {
            AppLog.logDebugWithTag("FloatingViewHelper", "show float view null error");
        }
    }
}
