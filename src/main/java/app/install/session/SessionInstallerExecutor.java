/*
 * Runs submitted tasks one at a time, in the order they were queued, on a single static background
 * thread; the queue has no size limit, and the only worker may exit after a minute idle and is
 * recreated on the next task.
 */
package app.install.session;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionInstallerExecutor {
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 1, so successive workers are named thread1, thread2 and so on; a new number is
        // taken each time an idle worker is replaced.
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable,
                    "store_session_installer_thread" + threadCounter.getAndIncrement());
        }
    };
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            /*corePoolSize*/ 1,
            /*maximumPoolSize*/ 1,
            /*keepAliveTime*/ 60L,
            /*unit*/ TimeUnit.SECONDS,
            /*workQueue*/new LinkedBlockingQueue<>(),
            threadFactory
    );

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable r) {
        executor.execute(r);
    }
}
