package com.vivo.analytics.base.task;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Work that may block (an id service): call() runs doCall() on its own thread, named by the task,
 * and waits at most getTimeoutMillis(); it gives null when the time runs out or doCall throws (the
 * work itself goes on and its result is dropped).
 */
public abstract class TimeoutTask<T> {
    private final String name;

    protected TimeoutTask(String name) {
        this.name = name;
    }

    protected abstract long getTimeoutMillis();

    protected abstract T doCall();

    public T call() {
        FutureTask<T> future = new FutureTask<>(this::doCall);
        Thread thread = new Thread(future, name);
        thread.setDaemon(true);
        thread.start();
        try {
            return future.get(Math.max(0L, getTimeoutMillis()), TimeUnit.MILLISECONDS);
        } catch (TimeoutException | ExecutionException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
