/*
 * Runs download tasks on one shared static pool of six threads; executeRunnable is its only entry
 * point.
 */
package com.vivo.ic.dm;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadThreadHelper {

    // 普通线程池线程数
    private static final int NORMAL_POOL_MIN_SIZE = 6;

    private static final int NORMAL_POOL_MAX_SIZE = 6;

    /**
     * Idle threads exit after 10 seconds, and core threads do too, so the pool can shrink to zero.
     */
    private static final int KEEP_ALIVE = 10;

    /**
     * Core and max sizes are equal and the queue is unbounded, so extra tasks wait instead of
     * being rejected.
     */
    private static final ThreadPoolExecutor executorRunnable = new ThreadPoolExecutor(
            NORMAL_POOL_MIN_SIZE, NORMAL_POOL_MAX_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    static {
        // 核心线程允许超时
        executorRunnable.allowCoreThreadTimeOut(true);
    }

    /**
     * 执行Runnable
     *
     * @param runnable runnable
     */
    public static void executeRunnable(Runnable runnable) {
        // A null task is ignored, because execute would throw on null.
        if (runnable == null) {
            return;
        }
        executorRunnable.execute(runnable);
    }

}
