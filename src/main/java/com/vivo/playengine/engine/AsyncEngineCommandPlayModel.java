/*
 * Wraps an engine, a play model and a cancelPrevious flag as a cancelable task. Running it calls
 * VivoVideoEngineAsync.applyPrepareAsyncWithBean with all three in that order, and cancel hands
 * the task to CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

import com.vivo.playengine.model.IPlayModel;

public final class AsyncEngineCommandPlayModel implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final IPlayModel playModel;
    /**
     * Forwarded unchanged as the last argument of applyPrepareAsyncWithBean.
     */
    public final boolean cancelPrevious;

    public AsyncEngineCommandPlayModel(VivoVideoEngineAsync engine, IPlayModel model, boolean cancelPrevious) {
        this.engine = engine;
        this.playModel = model;
        this.cancelPrevious = cancelPrevious;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applyPrepareAsyncWithBean(this.engine, this.playModel, this.cancelPrevious);
    }
}
