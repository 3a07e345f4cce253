package com.torviria.widget.components.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.graphics.ColorUtils;

/**
 * Draws one shape of progress indicator (linear or circular) for a drawable: first
 * {@link #adjustCanvas} moves the canvas to the track's origin, then the track, then each
 * indicator segment between two fractions of the track.
 */
abstract class DrawingDelegate {

    final IndicatorSpec spec;
    ProgressDrawable drawable;

    DrawingDelegate(IndicatorSpec spec) {
        this.spec = spec;
    }

    void registerDrawable(ProgressDrawable drawable) {
        this.drawable = drawable;
    }

    /** -1 when the shape takes whatever size it is given. */
    abstract int getPreferredWidth();

    abstract int getPreferredHeight();

    /** trackThicknessFraction: share of the track thickness shown, 1 for fully grown. */
    abstract void adjustCanvas(Canvas canvas, float trackThicknessFraction);

    abstract void drawTrack(Canvas canvas, Paint paint);

    abstract void drawIndicator(Canvas canvas, Paint paint, float startFraction, float endFraction, int color);

    /** The track colour with its alpha scaled by the drawable's alpha. */
    int trackColor() {
        int alpha = Math.round(android.graphics.Color.alpha(spec.trackColor) * drawable.getAlpha() / 255f);
        return ColorUtils.setAlphaComponent(spec.trackColor, alpha);
    }
}
