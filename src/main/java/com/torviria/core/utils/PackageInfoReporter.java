package com.torviria.core.utils;

import android.graphics.Canvas;

/** The ROM name/version and region from system properties (absent on other ROMs: "", 0, false). */
public class PackageInfoReporter {

    private static String romName;
    private static float romVersion = -1;

    public static String getRomName() {
        if (romName == null) {
            romName = CommandManager.getString("ro.vivo.os.name", "");
        }
        return romName;
    }

    public static float getRomVersion() {
        if (romVersion < 0) {
            romVersion = StringUtils2.toFloat(CommandManager.getString("ro.vivo.os.version", ""), 0f);
        }
        return romVersion;
    }

    public static boolean isOverseas() {
        return "yes".equalsIgnoreCase(CommandManager.getString("ro.vivo.product.overseas", "no"));
    }

    public static void setCanvasMode(Canvas canvas, int mode) {
        CanvasUtils.setCanvasMode(canvas, mode);
    }
}
