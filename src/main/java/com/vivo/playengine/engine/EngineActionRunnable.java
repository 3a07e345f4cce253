/*
 * Cancelable task that keeps one engine and, when run, hands it to
 * VivoVideoEngineAsync.reportExitIfCurrent; cancel passes this instance to
 * CancelableRunnableHelper.
 */
package com.vivo.playengine.engine;

public final class EngineActionRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;

    public EngineActionRunnable(VivoVideoEngineAsync engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.reportExitIfCurrent(engine);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
