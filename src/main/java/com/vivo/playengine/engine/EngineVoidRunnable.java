/*
 * Cancelable task that keeps only an engine and, when run, calls VivoVideoEngineAsync.applyStart
 * with it; cancel delegates to CancelableRunnableHelper.
 */
package com.vivo.playengine.engine;

public final class EngineVoidRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;

    public EngineVoidRunnable(VivoVideoEngineAsync engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.applyStart(engine);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
