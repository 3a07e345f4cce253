/*
 * Supplies threads for the cached pool built in ExecutorHolder, naming each with a "cache_thread_"
 * prefix plus a running number.
 */
package com.vivo.cleansdk.utils;

import common.LogPrefix;
import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class CacheThreadFactory implements ThreadFactory {
    /**
     * Atomic, so threads created at the same time get distinct numbers; incrementAndGet makes the
     * first name end in 1.
     */
    private AtomicInteger mThreadCount;

    CacheThreadFactory() {
        mThreadCount = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        return new Thread(runnable,
                LogPrefix.newBuilder("cache_thread_")
                        .append(mThreadCount.incrementAndGet())
                        .toString());
    }
}
