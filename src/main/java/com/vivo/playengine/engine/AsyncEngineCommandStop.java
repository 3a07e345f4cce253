/*
 * Wraps an engine as a cancelable task. Running it calls VivoVideoEngineAsync.applyStop on that
 * engine, and cancel hands the task to CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

public final class AsyncEngineCommandStop implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;

    public AsyncEngineCommandStop(VivoVideoEngineAsync engine) {
        this.engine = engine;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applyStop(this.engine);
    }
}
