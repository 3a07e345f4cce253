package app.image;

import android.graphics.drawable.Drawable;

import app.glide.GlideImageLoader;

/**
 * Carries an optional load tracker, which may be null.
 */
public final class TrackedBitmapTarget<T> extends f1.c_2<T> {
    private final GlideImageLoader.ImageLoadListener tracker;

    public TrackedBitmapTarget(GlideImageLoader.ImageLoadListener tracker) {
        this.tracker = tracker;
    }

    @Override
    public void c(T resource, g1.d_2<? super T> transition) {
    }

    /**
     * Start time is reset only while finish time is still 0, so a load that already finished keeps
     * its timing.
     */
    @Override
    public void e(Drawable errorDrawable) {
        GlideImageLoader.ImageLoadListener imageLoadListener = this.tracker;
        if (imageLoadListener != null && imageLoadListener.getFinishTime() == 0) {
            this.tracker.resetStartTime();
        }
        super.e(errorDrawable);
    }

    @Override
    public void f(Drawable placeholder) {
    }
}
