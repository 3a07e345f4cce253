package com.vivo.upgradelibrary.common.modulebridge;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The upgrade state of one package: {@code status} 40 idle, 50 downloading, 60 downloaded,
 * 70 installing; {@code stopped} once the upgrade is stopped.
 */
public final class DownloadState {
    public final AtomicInteger status = new AtomicInteger(40);
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final AtomicBoolean downloading = new AtomicBoolean(false);
}
