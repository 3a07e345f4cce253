/*
 * Supplies one shared task runner backed by a bounded thread pool.
 */
package scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 提供{@link TaskRunner}实例，以在后台线程上进行处理.
 */
public class ReactiveStreamExecutors {
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(10);

    /**
     * Eight core threads take the first tasks and the next ten wait in the queue. After that,
     * extra threads start up to 128 and idle out after two seconds. When all threads are busy and
     * the queue is full, the oldest queued task is discarded.
     */
    private static final ExecutorService threadPool = new ThreadPoolExecutor(8
            , 128
            , 2
            , TimeUnit.SECONDS
            , taskQueue
            , new NamedThreadFactory("AppStore_ReactiveStream_Thread_Pool_Executor"
            , Math.max(Thread.MIN_PRIORITY, 2))
            , new ThreadPoolExecutor.DiscardOldestPolicy());

    static final TaskRunner runner = new PoolTaskRunner(threadPool);

    /**
     * 获取基于线程池实现的{@link TaskRunner}实例。
     *
     * @return 基于线程池实现的{@link TaskRunner}
     */
    public static TaskRunner getRunner() {
        return runner;
    }
}
