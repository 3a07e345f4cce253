/*
 * Captures an engine and a view provider so that a later run calls
 * VivoVideoEngineAsync.applyPlayerView with them; only the provider reference is stored, so the
 * provider is consulted when the task runs; cancel delegates to CancelableRunnableHelper.
 */
package com.vivo.playengine.engine;

import com.vivo.playengine.engine.provider.IPlayViewProvider;

public final class EnginePlayViewRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final IPlayViewProvider viewProvider;

    public EnginePlayViewRunnable(VivoVideoEngineAsync engine, IPlayViewProvider viewProvider) {
        this.engine = engine;
        this.viewProvider = viewProvider;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.applyPlayerView(engine, viewProvider);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
