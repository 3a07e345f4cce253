/*
 * Stand-in for the push SDK's permission screen (com.vivo.push.sdk.service): no push service runs
 * here, so it never asks for permissions and a crash is reported instead.
 */
package com.vivo.push.sdk.service;

import android.content.Context;

public class RequestPermissionsActivity {
    /** True when a permission request was started; the stand-in starts none. */
    public static boolean checkAndRequestPermissions(Context context) {
        return false;
    }
}
