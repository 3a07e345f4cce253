package com.vivo.upgradelibrary.common.upgrademode.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the upgrade downloads, one at a time. */
public final class DownloadExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "vivo_upgrade_download");
        t.setDaemon(true);
        return t;
    });

    private DownloadExecutor() {
    }
}
