package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

/** Installs the waiting upgrade now that every page of the app is closed. */
public final class SilentTimingFinishTask implements Runnable {
    private final SilentTimingListener listener;
    private final Context context;

    public SilentTimingFinishTask(SilentTimingListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        listener.onAllPageFinish(context);
    }
}
