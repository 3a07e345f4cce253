package com.vivo.appstore.thread;

import app.task.ThreadPools;

/**
 * Runs work off the main thread.
 */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Queues the task on the default pool. */
    public static void execute(Runnable task) {
        ThreadPools.runOnDefaultPool(task);
    }
}
