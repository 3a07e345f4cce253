package com.vivo.appstore.view.rtlviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that applies one fixed duration to every scroll, whatever duration the caller passes.
 */
class DurationScroller extends Scroller {
    private int duration;

    public DurationScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.duration = duration;
    }

    /**
     * Set the fixed duration used for every scroll
     */
    public void setDuration(int duration) {
        // Takes effect from the next startScroll; a scroll already running keeps its duration.
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        startScroll(startX, startY, dx, dy, duration);
    }
}
