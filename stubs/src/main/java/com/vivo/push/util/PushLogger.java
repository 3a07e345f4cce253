/*
 * Stand-in for the push SDK's logger (com.vivo.push.util): writes to android.util.Log; debug is on
 * when the "PushLogger" tag is loggable at DEBUG.
 */
package com.vivo.push.util;

import android.util.Log;

public class PushLogger {
    private static final String TAG = "PushLogger";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
