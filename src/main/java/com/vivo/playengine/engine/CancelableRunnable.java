package com.vivo.playengine.engine;

/**
 * A command queued for the engine's async thread that can be withdrawn before it runs.
 */
public interface CancelableRunnable extends Runnable {
    void cancel();
}
