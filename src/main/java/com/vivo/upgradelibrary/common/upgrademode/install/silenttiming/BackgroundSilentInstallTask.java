package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger;

/** Installs the waiting upgrade once the app has stayed in the background long enough. */
public final class BackgroundSilentInstallTask implements Runnable {
    private final SilentTimingState state;
    private final Context context;

    public BackgroundSilentInstallTask(SilentTimingState state, Context context) {
        this.state = state;
        this.context = context;
    }

    @Override
    public void run() {
        Logger.debug("BackgroundSilentTime", "background delay over, install");
        SilentTimingExecutor.EXECUTOR.execute(() -> SilentInstaller.install(context, state.appUpdateInfo));
    }
}
