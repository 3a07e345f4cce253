/*
 * Lazily creates one cached thread pool for the process. The volatile field with double-checked
 * locking hands every caller the same executor, even on a concurrent first call.
 */
package account.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder2 {

    public static volatile ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor != null) {
            return executor;
        } else {
            synchronized (ExecutorHolder2.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }

            return executor;
        }
    }
}
