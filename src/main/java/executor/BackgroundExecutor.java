package executor;

import app.task.ThreadPools;

/**
 * Runs work off the main thread, on the default pool.
 */
public final class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        ThreadPools.runOnDefaultPool(task);
    }
}
