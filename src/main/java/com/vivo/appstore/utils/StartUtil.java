/*
 * Opens a network settings screen. It prefers the settings-package panel action when that action
 * resolves. Otherwise it uses the platform internet connectivity panel on Android 10 and later
 * when that resolves, and falls back to the wireless settings screen in every other case.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

public class StartUtil {

    private static final Intent networkPanelIntent = new Intent("com.vivo.settings.panel.action.NETWORK")
            .setPackage("com.android.settings");

    public static void startNetworkSettings(Context context) {
        if (context == null) {
            return;
        }
        // This action stays only when the preferred panel does not resolve, the device runs
        // Android 10 or later, and the PackageManager resolves it.
        Intent intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
        PackageManager pm = context.getPackageManager();
        if(isPanelActionAvailable(pm)) {
            intent.setAction("com.vivo.settings.panel.action.NETWORK");
            intent.setPackage("com.android.settings");
        } else if (!GeneralUtils.isAndroid10OrLater() || pm == null
                || pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {

            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        }

        // setFlags replaces any existing flags. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
        // start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null PackageManager throws inside the try and yields false. The caller then falls back to
     * wireless settings through its own pm == null test.
     */
    private static boolean isPanelActionAvailable(PackageManager packageManager){
        ResolveInfo resolveInfo;
        try {
            resolveInfo = packageManager.resolveActivity(networkPanelIntent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Throwable e) {
            AppLog.logErrorThrowable("StartUtil", "validatePanelAction failed! ", e);
            return false;
        }
        return resolveInfo != null;
    }
}
