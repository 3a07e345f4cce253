package com.vivo.ic.crashcollector.utils;

import vivo.util.VLog;

/**
 * The crash SDK's log, tagged "CrashSDK"; debug lines only when LogConfig.debug is set.
 */
public final class CrashLogger {
    private static final String PREFIX = "CrashSDK ";

    private CrashLogger() {
    }

    public static void debug(String tag, String msg) {
        if (LogConfig.debug) {
            VLog.d(PREFIX + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        VLog.e(PREFIX + tag, msg, t);
    }
}
