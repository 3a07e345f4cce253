/*
 * Wraps an engine as a cancelable task. Running it calls VivoVideoEngineAsync.applyReset on that
 * engine, and cancel hands the task to CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

public final class AsyncEngineCommandReset implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;

    public AsyncEngineCommandReset(VivoVideoEngineAsync engine) {
        this.engine = engine;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applyReset(this.engine);
    }
}
