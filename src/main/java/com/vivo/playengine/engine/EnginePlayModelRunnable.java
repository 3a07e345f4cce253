/*
 * Captures an engine and a play model reference so that a later run calls
 * VivoVideoEngineAsync.dispatchStartPlay with that same object, in whatever state it is in at run
 * time; cancel delegates to CancelableRunnableHelper.
 */
package com.vivo.playengine.engine;

import com.vivo.playengine.model.IPlayModel;

public final class EnginePlayModelRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final IPlayModel playModel;

    public EnginePlayModelRunnable(VivoVideoEngineAsync engine, IPlayModel playModel) {
        this.engine = engine;
        this.playModel = playModel;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.dispatchStartPlay(engine, playModel);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
