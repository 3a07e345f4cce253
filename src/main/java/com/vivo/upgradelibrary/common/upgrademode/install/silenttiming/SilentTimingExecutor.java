package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the silent installs off the main thread, one at a time. */
public final class SilentTimingExecutor {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "vivo_upgrade_silent_install");
        t.setDaemon(true);
        return t;
    });

    private SilentTimingExecutor() {
    }
}
