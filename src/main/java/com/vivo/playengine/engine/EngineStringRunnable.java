/*
 * Captures an engine and a String so that a later run passes both to
 * VivoVideoEngineAsync.applyPause; cancel passes this task to CancelableRunnableHelper.
 */
package com.vivo.playengine.engine;

public final class EngineStringRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final String value;

    public EngineStringRunnable(VivoVideoEngineAsync engine, String value) {
        this.engine = engine;
        this.value = value;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.applyPause(engine, value);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
