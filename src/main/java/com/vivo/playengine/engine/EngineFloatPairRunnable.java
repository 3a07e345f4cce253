/*
 * Captures an engine and two floats so that a later run passes left and right unchanged, in that
 * order, to VivoVideoEngineAsync.applyUpdateVolume; cancel delegates to CancelableRunnableHelper
 * with this task.
 */
package com.vivo.playengine.engine;

public final class EngineFloatPairRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final float left;
    public final float right;

    public EngineFloatPairRunnable(VivoVideoEngineAsync engine, float left, float right) {
        this.engine = engine;
        this.left = left;
        this.right = right;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.applyUpdateVolume(engine, left, right);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
