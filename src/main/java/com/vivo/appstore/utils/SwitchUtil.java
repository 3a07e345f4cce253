/*
 * Checks once whether any activity handles the WLAN system update intent and caches the answer in
 * static fields for later calls.
 */
package com.vivo.appstore.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.vivo.appstore.AppStoreApplication;

import java.util.List;

public class SwitchUtil {
    private static boolean wlanSystemUpdateSupported;
    private static int queryState; //0: init  1: unsupported   2: supported

    public static boolean isWlanSystemUpdateSupported() {
        try {
            // After a completed query the state is 1 or 2 and the cached answer is returned. If
            // the query throws, the state stays 0, false is returned and the next call queries
            // again.
            if (queryState != 0) {
                return wlanSystemUpdateSupported;
            }
            Intent intent =
                new Intent("vivo.intent.action.WLAN_SYSTEM_UPDATE");
            List<ResolveInfo> list =
                AppStoreApplication.getStaticContext()
                    .getPackageManager()
                    .queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
            if (null != list && list.size() > 0) {
                wlanSystemUpdateSupported = true;
                queryState = 2;
            } else {
                wlanSystemUpdateSupported = false;
                queryState = 1;
            }
        } catch (Exception e) {
            AppLog.logErrorException("SwitchUtil", "Exception ", e);
        }
        return wlanSystemUpdateSupported;
    }
}
