/*
 * A ProgressBar that installs a CircularProgressDrawable built from a CircularProgressSpec during
 * construction and keeps it in step with the bar's progress. The public constructors chain to the
 * four-argument one, which creates the spec and sets the drawable. setProgress and
 * setProgressDrawable push the current progress into the drawable, and invalidate also invalidates
 * it.
 */
package com.torviria.widget.smartrefresh.circularprogress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VCircularProgress extends ProgressBar {
    private CircularProgressSpec spec;

    public VCircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private CircularProgressSpec createSpec(Context context, AttributeSet attrs, int defStyleAttr, int style) {
        return new CircularProgressSpec(context, attrs, defStyleAttr, style);
    }

    private void setProgressInternal(int progress, boolean dismiss) {
        super.setProgress(progress);
        // jumpToCurrentState copies the drawable's current level into its progress so the arc
        // updates at once; dismiss set to true skips this.
        if (this.getProgressDrawable() != null && !dismiss) {
            this.getProgressDrawable().jumpToCurrentState();
        }

    }

    public CircularProgressSpec getCircularProgressSpec() {
        return this.spec;
    }

    public Drawable getCurrentDrawable() {
        return this.getProgressDrawable();
    }

    public void invalidate() {
        super.invalidate();
        if (this.getCurrentDrawable() != null) {
            this.getCurrentDrawable().invalidateSelf();
        }

    }

    public synchronized void setProgress(int progress) {
        this.setProgressInternal(progress, false);
    }

    public void setProgressDrawable(Drawable d) {
        if (d == null) {
            super.setProgressDrawable(null);
        } else {
            if (d instanceof CircularProgressDrawable) {
                CircularProgressDrawable drawable = (CircularProgressDrawable) d;
                super.setProgressDrawable(drawable);
                // Seeds the new drawable from the bar's state: progress 30 of max 100 gives
                // fraction 0.3, which is level 3000.
                drawable.setFraction((float) this.getProgress() / (float) this.getMax());
            } else {
                super.setProgressDrawable(d);
            }

        }
    }

    public VCircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircularProgressDrawable getProgressDrawable() {
        // Returns null for any other drawable, so callers get null both when none is set and when
        // a non-circular one is.
        return super.getProgressDrawable() instanceof CircularProgressDrawable? (CircularProgressDrawable) super.getProgressDrawable() : null;
    }

    protected VCircularProgress(Context context, AttributeSet attrs, int defStyleAttr, int style) {
        super(context, attrs, defStyleAttr, style);
        // The spec is created before setProgressDrawable because the drawable is built from it.
        this.spec = this.createSpec(context, attrs, defStyleAttr, 0);
        this.setProgressDrawable(CircularProgressDrawable.create(this.getContext(), this.spec));
    }
}
