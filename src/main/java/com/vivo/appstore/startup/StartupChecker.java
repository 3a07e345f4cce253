package com.vivo.appstore.startup;

import android.content.Context;

import app.permission.PermissionChecks;

/**
 * Whether the start-up work that reaches the network or storage may run.
 */
public final class StartupChecker {
    private StartupChecker() {
    }

    /** Only once the app holds the permissions it asks for at start (PermissionChecks). */
    public static boolean isAllowed(Context context) {
        return context != null && PermissionChecks.hasFullPermissions(context);
    }
}
