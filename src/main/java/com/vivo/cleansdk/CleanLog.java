/*
 * Static logging helpers that write under one fixed tag; error, info and warn always log, while
 * debug logs only after setDebugEnabled(true).
 */
package com.vivo.cleansdk;

import vivo.util.VLog;

public class CleanLog {
    /**
     * False until it is set, so debug output is off by default.
     */
    private static boolean debugEnabled;

    static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void error(final String lineStr) {
        VLog.e("SecurePlus_PhoneClean", lineStr);
    }

    public static void info(final String lineStr) {
        VLog.i("SecurePlus_PhoneClean", lineStr);
    }

    public static void warn(final String lineStr) {
        VLog.w("SecurePlus_PhoneClean", lineStr);
    }

    public static void debug(final String lineStr) {
        if (debugEnabled) {
            VLog.d("SecurePlus_PhoneClean", lineStr);
        }
    }
}
