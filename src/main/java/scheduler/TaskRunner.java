package scheduler;

import reactive.Subscription;

/**
 * The returned Subscription lets a caller cancel the task after submitting it.
 */
public interface TaskRunner {
    /**
     * 执行一个异步任务
     *
     * @param runnable 将要执行的异步任务
     * @return 可用于取消任务的订阅
     */
    Subscription execute(Runnable runnable);
}
