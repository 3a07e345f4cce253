/*
 * Wraps an engine and a boolean as a cancelable task. Running it passes the flag to
 * VivoVideoEngineAsync.applyVideoTrackEnabled, and cancel hands the task to
 * CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

public final class AsyncEngineCommandFlag implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final boolean flag;

    public AsyncEngineCommandFlag(VivoVideoEngineAsync engine, boolean flag) {
        this.engine = engine;
        this.flag = flag;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applyVideoTrackEnabled(this.engine, this.flag);
    }
}
