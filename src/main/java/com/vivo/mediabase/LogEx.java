package com.vivo.mediabase;

import android.util.Log;

/**
 * Log of the media base library, written under the "MediaBase." tag prefix.
 */
public final class LogEx {
    private static final String PREFIX = "MediaBase.";

    private LogEx() {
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
}
