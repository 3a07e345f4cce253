/*
 * Runs store tasks in the background: execute uses a private pool of four threads, and the post
 * methods pass tasks to VThreadManager under a fixed name for each category.
 */
package app.executor;

import app.task.VThreadManager;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StoreExecutors {
    private static final ThreadFactory storeInstallerFactory = new ThreadFactory() {
        // Counter starts at 1, giving names store_installer_1, store_installer_2 and so on.
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull  Runnable task) {
            return new Thread(task, "store_installer_" + threadCount.getAndIncrement());
        }
    };
    /**
     * Core and maximum sizes are both four and the queue is unbounded, so extra tasks wait in
     * order rather than being rejected.
     */
    private static final ThreadPoolExecutor storeExecutor = new ThreadPoolExecutor(
            4, 4, 60, TimeUnit.MICROSECONDS,
            new LinkedBlockingQueue<>(), storeInstallerFactory);

    static {
        // Lets idle core threads end after the keep-alive time, so an idle pool holds no threads.
        storeExecutor.allowCoreThreadTimeOut(true);
    }

    public static void postDispatchStatus(Runnable task) {
        VThreadManager.getInstance().post(task, "store_dispatch_status");
    }

    public static void postDownloadCenter(Runnable task) {
        VThreadManager.getInstance().post(task, "store_download_center");
    }

    public static void postDownloadComplete(Runnable task) {
        VThreadManager.getInstance().post(task, "store_download_complete");
    }

    public static void execute(Runnable task) {
        storeExecutor.execute(task);
    }
}
