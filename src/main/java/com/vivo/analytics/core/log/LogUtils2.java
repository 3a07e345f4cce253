package com.vivo.analytics.core.log;

import android.util.Log;

import com.vivo.analytics.VivoDataReport;

/**
 * The SDK's log: lines go to android.util.Log under a "VivoData." tag prefix.
 */
public class LogUtils2 {
    private static final String PREFIX = "VivoData.";
    public static boolean DEBUG_ENABLED = VivoDataReport.isDebug();
    public static boolean VERBOSE_ENABLED = false;
    /** The name the identifier sources read the debug switch under. */
    public static boolean DEBUG = DEBUG_ENABLED;
    /** The name the upload pipeline reads the verbose switch under. */
    public static boolean VERBOSE = VERBOSE_ENABLED;

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(PREFIX + tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}
