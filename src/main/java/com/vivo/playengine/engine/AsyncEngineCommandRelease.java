/*
 * Wraps an engine as a cancelable task. Running it calls VivoVideoEngineAsync.applyRelease on that
 * engine, and cancel hands the task to CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

public final class AsyncEngineCommandRelease implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;

    public AsyncEngineCommandRelease(VivoVideoEngineAsync engine) {
        this.engine = engine;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applyRelease(engine);
    }
}
