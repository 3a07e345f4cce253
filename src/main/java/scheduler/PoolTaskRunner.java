/*
 * Submits each task to the wrapped executor and returns a subscription whose cancel stops the task
 * from running or interrupts it; request does nothing.
 */
package scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import reactive.Subscription;

/**
 * 基于{@link ExecutorService}实现的异步任务执行器。
 */
public class PoolTaskRunner implements TaskRunner {
    ExecutorService executorService;

    public PoolTaskRunner(ExecutorService executorService) {
        this.executorService = executorService;
    }

    @Override
    public Subscription execute(Runnable runnable) {
        final Future<?> future = executorService.submit(runnable);

        return new Subscription() {
            @Override
            public void cancel() {
                // Skips tasks that have already finished or been cancelled; cancel(true)
                // interrupts the thread of a task that is running.
                if (!future.isCancelled() && !future.isDone()) {
                    future.cancel(true);
                }
            }

            @Override
            public void request(long n) {
                // noop
            }
        };
    }
}
