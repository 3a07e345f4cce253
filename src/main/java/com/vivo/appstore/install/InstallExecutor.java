/*
 * Runs install work one task at a time, in order, on a single named thread. Tasks queue without
 * limit. Because core timeout is allowed, the thread ends after 60 idle seconds, and the next task
 * gets a new thread with the next counter number.
 */
package com.vivo.appstore.install;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class InstallExecutor {
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // The counter starts at 1 and grows each time an idle thread is replaced, giving
            // installer_thread1, installer_thread2 and so on.
            return new Thread(r, "store_dynamic_installer_thread" + counter.getAndIncrement());
        }
    };
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory);

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
