package com.vivo.playengine.model;

/**
 * The first frame of a playback. rendered is true when the frame was drawn (by the view or
 * reported by the player at render start), false when it was only expected.
 */
public class FirstFrameInfo extends FrameInfo {
    public final boolean rendered;

    public FirstFrameInfo(long time, boolean rendered) {
        super(time);
        this.rendered = rendered;
    }
}
