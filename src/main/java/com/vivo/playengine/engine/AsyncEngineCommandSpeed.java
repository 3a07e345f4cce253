/*
 * Wraps an engine and a float as a cancelable task. Running it passes the float to
 * VivoVideoEngineAsync.applySetVolume, and cancel hands the task to
 * CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

public final class AsyncEngineCommandSpeed implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final float value;

    public AsyncEngineCommandSpeed(VivoVideoEngineAsync engine, float value) {
        this.engine = engine;
        this.value = value;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applySetVolume(this.engine, this.value);
    }
}
