/*
 * Captures an engine and an Android TextureView reference so that a later run calls
 * VivoVideoEngineAsync.applyTextureView with that same view; cancel passes this task to
 * CancelableRunnableHelper.
 */
package com.vivo.playengine.engine;

import android.view.TextureView;

public final class EngineTextureViewRunnable implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final TextureView textureView;

    public EngineTextureViewRunnable(VivoVideoEngineAsync engine, TextureView textureView) {
        this.engine = engine;
        this.textureView = textureView;
    }

    @Override
    public final void run() {
        VivoVideoEngineAsync.applyTextureView(engine, textureView);
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancel(this);
    }
}
