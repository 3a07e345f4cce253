package com.vivo.security.log;

import android.util.Log;

/** The security SDK's log: debug lines go to the system log. */
public final class SecurityLog {
    private SecurityLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
