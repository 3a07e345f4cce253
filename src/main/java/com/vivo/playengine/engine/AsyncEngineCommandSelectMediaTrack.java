/*
 * Wraps an engine, a track type and a track index as a cancelable task. Running it calls
 * VivoVideoEngineAsync.applySelectMediaTrack with the type before the index, and cancel hands the
 * task to CancelableRunnableHelper.cancelTask.
 */
package com.vivo.playengine.engine;

public final class AsyncEngineCommandSelectMediaTrack implements CancelableRunnable {
    public final VivoVideoEngineAsync engine;
    public final int trackType;
    public final int trackIndex;

    public AsyncEngineCommandSelectMediaTrack(VivoVideoEngineAsync engine, int trackType, int trackIndex) {
        this.engine = engine;
        this.trackType = trackType;
        this.trackIndex = trackIndex;
    }

    @Override
    public void cancel() {
        CancelableRunnableHelper.cancelTask(this);
    }

    @Override
    final public void run() {
        VivoVideoEngineAsync.applySelectMediaTrack(this.engine, this.trackType, this.trackIndex);
    }
}
