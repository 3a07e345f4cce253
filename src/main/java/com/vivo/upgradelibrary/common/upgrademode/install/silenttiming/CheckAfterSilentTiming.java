package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/** A silent install that runs after the next upgrade check. */
public final class CheckAfterSilentTiming {
    public final AppUpdateInfo appUpdateInfo;

    public CheckAfterSilentTiming(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    public boolean install(Context context) {
        return SilentInstaller.install(context, appUpdateInfo);
    }
}
