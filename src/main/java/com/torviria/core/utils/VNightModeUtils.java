package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;

/** Night mode checks for images. */
public class VNightModeUtils {

    /** Whether the context shows night mode, so images take the night filter. */
    public static boolean isNightMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
