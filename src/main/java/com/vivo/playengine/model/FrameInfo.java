package com.vivo.playengine.model;

/**
 * A key frame event of the player view (first frame, a stall, the first frame after a stall),
 * stamped with the wall-clock time in milliseconds at which the view saw it.
 */
public class FrameInfo {
    public final long time;

    public FrameInfo(long time) {
        this.time = time;
    }
}
