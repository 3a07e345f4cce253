/*
 * Lazily creates two process-wide executors, each built once under the class lock; the cached pool
 * can be shut down and is rebuilt on the next request.
 */
package com.vivo.cleansdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {

    private static volatile ExecutorService cachedExecutor = null;
    private static ExecutorService dbUpdateExecutor = null;

    public static ExecutorService getCachedExecutor() {
        // Reading the volatile field once skips the lock after creation; the second read under the
        // lock stops two callers both building a pool.
        ExecutorService executor = cachedExecutor;
        if (executor == null) {
            synchronized (ExecutorHolder.class) {
                executor = cachedExecutor;
                if (executor == null) {
                    executor = Executors.newCachedThreadPool(
                            new CacheThreadFactory());
                    cachedExecutor = executor;
                }
            }
        }
        return executor;
    }

    public static ExecutorService getDbUpdateExecutor() {
        if (dbUpdateExecutor == null) {
            synchronized (ExecutorHolder.class) {
                if (dbUpdateExecutor == null) {
                    // Keeps two core threads; idle threads above that end after 100 ms, and the
                    // work queue has no capacity limit.
                    dbUpdateExecutor = new ThreadPoolExecutor(2, 4,
                            100L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(), new DownloadUpdateDbThreadFactory()
                    );
                }
            }

        }
        return dbUpdateExecutor;
    }

    public static void shutdownCachedExecutor() {
        synchronized (ExecutorHolder.class) {
            if (cachedExecutor != null) {
                // shutdownNow interrupts running tasks and drops queued ones; clearing the field
                // lets getCachedExecutor build a fresh pool.
                cachedExecutor.shutdownNow();
                cachedExecutor = null;
            }
        }
    }
}
