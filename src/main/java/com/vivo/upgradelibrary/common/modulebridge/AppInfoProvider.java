package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The host app's own package: its name and installed version. */
public final class AppInfoProvider {
    public volatile PackageInfo packageInfo;
    private volatile String packageName = "";

    public void init(Context context) {
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
    }

    public String getPackageName() {
        return packageInfo != null ? packageInfo.packageName : packageName;
    }

    public long getVersionCode() {
        return packageInfo == null ? -1 : packageInfo.versionCode;
    }
}
