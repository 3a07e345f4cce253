package com.vivo.playengine.model;

/**
 * A stall: no frame was drawn for longer than the stall time. The engine marks seekCaton when the
 * stall falls between a seek and the end of its buffering.
 */
public class CatonFrameInfo extends FrameInfo {
    /** Time since the last drawn frame, in milliseconds, when the stall was seen. */
    public final long stallTime;
    public boolean seekCaton;

    public CatonFrameInfo(long time, long stallTime) {
        super(time);
        this.stallTime = stallTime;
    }
}
