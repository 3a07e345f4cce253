package com.vivo.identifier;

import android.content.Context;

/**
 * Stand-in for the vendor device-identifier SDK (not served by any registry). No identifier
 * service exists here: the device reports no support and every identifier is null, which callers
 * already handle as "not available".
 */
public final class IdentifierManager {
    private IdentifierManager() {
    }

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getOAID(Context context) {
        return null;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getAAID(Context context) {
        return null;
    }

    public static String getUDID(Context context) {
        return null;
    }

    public static String getGUID(Context context) {
        return null;
    }
}
