/*
 * Returns the status bar height in pixels, looked up by resource name from the platform package.
 */
package com.torviria.core.utils;

import android.content.Context;

public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int dimension = InfoFormatUtils.getDimensionPixelSize(context, GlobalThemeUtils.getIdentifierCached(context, "status_bar_height", "dimen", "android"));
        return dimension;
    }
}
