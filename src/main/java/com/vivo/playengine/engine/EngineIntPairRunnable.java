/*
 * Captures an engine and two ints so that a later run passes left then right, unchanged, to
 * VivoVideoEngineAsync.applyBufferLevel; cancel delegates to CancelableRunnableHelper with this
 * task.
 */
package com.vivo.playengine.engine;

public final class EngineIntPairRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final int left;
    public final int right;

    public EngineIntPairRunnable(VivoVideoEngineAsync engine, int left, int right) {
        this.engine = engine;
        this.left = left;
        this.right = right;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.applyBufferLevel(engine, left, right);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
