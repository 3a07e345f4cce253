/*
 * Glide target that discards loaded resources and cleared notices; on a failed load it resets the
 * tracker's start time when the finish time is still 0, then passes the failure to CustomTarget. A
 * null tracker is allowed.
 */
package app.image;

import android.graphics.drawable.Drawable;

import app.glide.GlideImageLoader;

public final class TrackedBitmapTarget<T> extends com.bumptech.glide.request.target.CustomTarget<T> {
    private final GlideImageLoader.ImageLoadListener tracker;

    public TrackedBitmapTarget(GlideImageLoader.ImageLoadListener tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onResourceReady(T resource, com.bumptech.glide.request.transition.Transition<? super T> transition) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        GlideImageLoader.ImageLoadListener imageLoadListener = this.tracker;
        if (imageLoadListener != null && imageLoadListener.getFinishTime() == 0) {
            this.tracker.resetStartTime();
        }
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
