/*
 * One background thread at most, ending after ten idle seconds; up to 20 tasks queue, and when
 * full the oldest is dropped.
 */
package account.sdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
    public static final ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(20), new ThreadPoolExecutor.DiscardOldestPolicy());
}
