/*
 * Supplies threads for the database-update pool built in ExecutorHolder, naming each with a
 * "download_update_db_thread_" prefix plus a running number.
 */
package com.vivo.cleansdk.utils;

import common.LogPrefix;
import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class DownloadUpdateDbThreadFactory implements ThreadFactory {

    /**
     * Incremented atomically before each name is built, so the first thread is numbered 1 and
     * threads created at the same time never share a number.
     */
    private AtomicInteger mThreadCount;

    DownloadUpdateDbThreadFactory() {
        mThreadCount = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        return new Thread(runnable,
                LogPrefix.newBuilder("download_update_db_thread_")
                        .append(mThreadCount.incrementAndGet())
                        .toString());
    }
}
