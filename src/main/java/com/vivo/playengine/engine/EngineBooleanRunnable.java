/*
 * Cancelable task that holds an engine and a boolean captured at construction; run passes both to
 * VivoVideoEngineAsync.applySuspendBuffering, and cancel passes this task to
 * CancelableRunnableHelper.
 */
package com.vivo.playengine.engine;

public final class EngineBooleanRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final boolean flag;

    public EngineBooleanRunnable(VivoVideoEngineAsync engine, boolean flag) {
        this.engine = engine;
        this.flag = flag;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.applySuspendBuffering(engine, flag);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
