/*
 * ImageView target that shows drawables as DrawableImageViewTarget does, and on a failed load
 * resets the tracker's start time if its finish time is still 0, before the parent shows the error
 * drawable. Built with only a view, it has no tracker, and failures just pass through.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.glide.GlideImageLoader;

public final class TrackedImageViewTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget {
    private GlideImageLoader.ImageLoadListener tracker;

    public TrackedImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        GlideImageLoader.ImageLoadListener imageLoadListener = this.tracker;
        if (imageLoadListener != null && imageLoadListener != null && imageLoadListener.getFinishTime() == 0) {
            if (this.tracker != null) {
                this.tracker.resetStartTime();
            }
        }
        super.onLoadFailed(errorDrawable);
    }

    public TrackedImageViewTarget(ImageView view, GlideImageLoader.ImageLoadListener listener) {
        this(view);
        this.tracker = listener;
    }
}
