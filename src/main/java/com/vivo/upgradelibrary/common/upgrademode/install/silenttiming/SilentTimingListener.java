package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/** A silent install that waits until every page of the app is closed. */
public class SilentTimingListener {
    public final AppUpdateInfo appUpdateInfo;

    public SilentTimingListener(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    public boolean onAllPageFinish(Context context) {
        return SilentInstaller.install(context, appUpdateInfo);
    }
}
