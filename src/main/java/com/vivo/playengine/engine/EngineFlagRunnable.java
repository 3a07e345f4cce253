/*
 * Captures an engine and a boolean so that a later run calls VivoVideoEngineAsync.applyLooping
 * with them; cancel passes this task to CancelableRunnableHelper.
 */
package com.vivo.playengine.engine;

public final class EngineFlagRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final boolean flag;

    public EngineFlagRunnable(VivoVideoEngineAsync engine, boolean flag) {
        this.engine = engine;
        this.flag = flag;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.applyLooping(engine, flag);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
