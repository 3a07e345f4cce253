/*
 * Holds the process-wide executors: one general pool with a bounded queue, two pools of two
 * threads each, and four single-thread pools. The single-thread pools run their tasks one at a
 * time in submission order. Each static runner ignores a null task. None of these executors is
 * shut down anywhere here.
 */
package app.task;

import scheduler.NamedThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    static final ThreadPoolExecutor threadPool;
    static final Executor fixedPool;
    static final Executor serialPoolA;
    static final Executor serialPoolB;
    static final Executor serialPoolC;
    static final Executor serialPoolD;
    static final Executor fixedPoolB;
    /**
     * With capacity 10, once all core threads are busy, new tasks fill this queue first. Only when
     * it is full are extra threads added, up to 128. With 128 busy and the queue full, the oldest
     * queued task is dropped without notice.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue(10);
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * At least 5 core threads. For example, 4 CPUs give max(9, 5) = 9, and 1 CPU gives max(3, 5) =
     * 5.
     */
    private static final int corePoolSize = Math.max((cpuCount * 2) + 1, 5);
    static {
        // Threads above the core count end after being idle for 2 seconds.
        threadPool = new ThreadPoolExecutor(corePoolSize, 128, 2, TimeUnit.SECONDS, taskQueue,
                new NamedThreadFactory("AppStore_Thread_Pool_Executor", Math.max(1, 2)),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        fixedPool = Executors.newFixedThreadPool(2);
        serialPoolA = Executors.newSingleThreadExecutor();
        serialPoolB = Executors.newSingleThreadExecutor();
        serialPoolC = Executors.newSingleThreadExecutor();
        fixedPoolB = Executors.newFixedThreadPool(2);
        serialPoolD = Executors.newSingleThreadExecutor();
    }

    /**
     * Only the general pool is affected. remove takes out the task only while it is still queued;
     * a task already running, or one sent to another pool, is not stopped.
     */
    public static void cancel(Runnable r) {
        if (r != null) {
            threadPool.remove(r);
        }
    }

    public static void runOnFixedPoolB(Runnable r) {
        if (r != null) {
            fixedPoolB.execute(r);
        }
    }

    public static void runOnSerialPoolD(Runnable r) {
        if (r != null) {
            serialPoolD.execute(r);
        }
    }

    public static void runOnSerialPoolB(Runnable r) {
        if (r != null) {
            serialPoolB.execute(r);
        }
    }

    public static void runOnSerialPoolA(Runnable r) {
        if (r != null) {
            serialPoolA.execute(r);
        }
    }

    public static void runOnFixedPool(Runnable r) {
        if (r != null) {
            fixedPool.execute(r);
        }
    }

    public static void runOnSerialPoolC(Runnable r) {
        if (r != null) {
            serialPoolC.execute(r);
        }
    }

    public static void runOnDefaultPool(Runnable r) {
        if (r != null) {
            threadPool.execute(r);
        }
    }
}
