/*
 * Screenshot image view whose height is pinned to a dimension resource after inflation and whose
 * width is then set from a bitmap's aspect ratio. adjustWidthToRatio only gives a real size once
 * onFinishInflate has filled in the height. Setting a non-null drawable makes the view visible and
 * notifies the optional listener. A bitmap can be stored alongside for callers to fetch later.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;

public class SizeAdapterImageView extends ImageView {
    private static final String TAG = "AppStore.SizeAdapterImageView";
    /**
     * Stays 0 until onFinishInflate runs, so adjustWidthToRatio called earlier would set both
     * width and height to 0.
     */
    private int mFixedHeight = 0;
    /**
     * Only stored and returned here; the view never draws it itself.
     */
    private Bitmap mAttachedBitmap;
    private ImageLoadedListener mImageLoadedListener;

    public SizeAdapterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initFixedHeight();
        AppLog.log(TAG, "mFixedHeight:", mFixedHeight);
    }

    public void setImageLoadedListener(ImageLoadedListener mImageLoadedListener) {
        this.mImageLoadedListener = mImageLoadedListener;
    }

    public void setAttachedBitmap(Bitmap attachedBitmap) {
        this.mAttachedBitmap = attachedBitmap;
    }

    public Bitmap getAttachedBitmap() {
        return mAttachedBitmap;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable clears the image but leaves visibility and the listener untouched.
        if (null == drawable) {
            super.setImageDrawable(null);
        } else {
            super.setImageDrawable(drawable);
            setVisibility(VISIBLE);
            if (null != mImageLoadedListener) {
                mImageLoadedListener.onImageSet();
            }
        }
    }

    // height is fixed to mFixedHeight, width follows the bitmap's aspect ratio
    public void adjustWidthToRatio(int bitmapWidth, int bitmapHeight) {
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            // Float math keeps the fraction before truncating: a 1080x1920 bitmap with a 400 px
            // fixed height gives 1080*400/1920 = 225 px wide.
            int w = (int) ((float) bitmapWidth * mFixedHeight / bitmapHeight);
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Without layout params, such as before the view has a parent, nothing changes.
            if (null != lp) {
                lp.width = w;
                lp.height = mFixedHeight;
                AppLog.log(TAG, "horizontal image convert to:" + lp.width + " " + lp.height);
            }
        }
    }

    // get R.dimen.detail_screenshot_image_height, falling back to the layout height
    private void initFixedHeight() {
        mFixedHeight = getResources().getDimensionPixelSize(R.dimen.detail_screenshot_image_height);
        // The layout height is read only when the resource gives zero or less.
        if (mFixedHeight <= 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (null != lp) {
                mFixedHeight = lp.height;
            }
        }
    }

    /**
     * Called on every non-null setImageDrawable, after the view has been made visible.
     */
    public interface ImageLoadedListener {
        void onImageSet();
    }
}
