/*
 * Creates threads named from a prefix plus a per-factory counter, each given the configured
 * priority.
 */
package scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个支持自定义线程名称的ThreadFactory.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger poolCounter = new AtomicInteger(1);
    private String namePrefix;
    private int priority;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread result = new Thread(runnable);
        // The counter starts at 1, so a prefix "X" yields X-Pool-1, X-Pool-2 and so on; the
        // priority must lie within the Thread priority range.
        result.setName(namePrefix + "-Pool-" + poolCounter.getAndIncrement());
        result.setPriority(priority);
        return result;
    }
}
