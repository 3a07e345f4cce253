package com.vivo.playengine.engine.util.base;

import android.util.Log;

/**
 * Log of the play engine, written under the "PlayEngine." tag prefix.
 */
public final class BBKLog {
    private static final String PREFIX = "PlayEngine.";

    private BBKLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) {
            Log.e(PREFIX + "Exception", Log.getStackTraceString(t));
        }
    }
}
