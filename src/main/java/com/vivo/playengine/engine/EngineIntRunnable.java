/*
 * Captures an engine and one int so that a later run passes that value to
 * VivoVideoEngineAsync.applySeekTo; cancel passes this task to CancelableRunnableHelper.
 */
package com.vivo.playengine.engine;

public final class EngineIntRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final int value;

    public EngineIntRunnable(VivoVideoEngineAsync engine, int value) {
        this.engine = engine;
        this.value = value;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.applySeekTo(engine, value);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
