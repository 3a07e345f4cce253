package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/** A silent install that waits until the app has been in the background for {@code delayMillis}. */
public final class SilentTimingState {
    public final AppUpdateInfo appUpdateInfo;
    public final long delayMillis;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SilentTimingState(AppUpdateInfo appUpdateInfo, long delayMillis) {
        this.appUpdateInfo = appUpdateInfo;
        this.delayMillis = delayMillis;
    }
}
