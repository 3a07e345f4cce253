package com.vivo.appstore.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds a service without letting a refused or failed bind throw into the caller.
 */
public class ServiceBindUtils {
    private static final String TAG = "ServiceBindUtils";

    private ServiceBindUtils() {
    }

    /** Returns whether the bind was accepted; a null argument or a thrown error gives false. */
    public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        if (context == null || intent == null || connection == null) {
            return false;
        }
        try {
            return context.bindService(intent, connection, flags);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "bindService", e);
            return false;
        }
    }
}
