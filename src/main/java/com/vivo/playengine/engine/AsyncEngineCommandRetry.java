/*
 * Wraps an engine and two ints as a cancelable task. Running it calls
 * VivoVideoEngineAsync.applyBufferDurationRange with max before min, and cancel hands the task to
 * CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

public final class AsyncEngineCommandRetry implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final int max;
    public final int min;

    public AsyncEngineCommandRetry(VivoVideoEngineAsync engine, int max, int min) {
        this.engine = engine;
        // The constructor takes max first, and run passes the values in that same order.
        this.max = max;
        this.min = min;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applyBufferDurationRange(this.engine, this.max, this.min);
    }
}
