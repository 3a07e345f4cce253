/*
 * Wraps an engine as a cancelable task with no arguments. Running it calls
 * VivoVideoEngineAsync.applyPrepareAsync on that engine, and cancel hands the task to
 * CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

public final class AsyncEngineCommandPrepare implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;

    public AsyncEngineCommandPrepare(VivoVideoEngineAsync engine) {
        this.engine = engine;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applyPrepareAsync(this.engine);
    }
}
