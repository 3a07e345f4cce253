package com.vivo.analytics.base.util;

import android.os.Build;

/**
 * The device's build values the SDK reports.
 */
public final class BuildInfo {
    private BuildInfo() {
    }

    /** The serial number; "" when the app may not read it. */
    public static String getSerial() {
        try {
            String serial = Build.getSerial();
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }
}
