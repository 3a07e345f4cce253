/*
 * Image view that tells an ImageLoadedListener about each bitmap set on it, and can once replace
 * its content with a bitmap rescaled against the screen size. installScaledFakeBitmap raises
 * fakeBitmapInProgress around its own setImageBitmap call, so onImageSet is not fired for that
 * internal swap. It then sets fakeBitmapInstalled, and every later call does nothing.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.appstore.manager.ScreenManager;
import com.vivo.appstore.utils.AppLog;

public class DetailBigScreenImageView extends ImageView {
    private SizeAdapterImageView.ImageLoadedListener imageLoadedListener;
    /**
     * Set after the first successful install and never cleared, so the scaled bitmap goes in at
     * most once per view.
     */
    private boolean fakeBitmapInstalled = false;
    // Suppresses the loaded callback while the scaled bitmap is being set
    private boolean fakeBitmapInProgress = false;

    public DetailBigScreenImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (!this.fakeBitmapInProgress && this.imageLoadedListener != null) {
            this.imageLoadedListener.onImageSet();
        }
    }

    public void installScaledFakeBitmap(boolean installOriginal, Bitmap sourceBitmap) {
        // Nothing happens if the source is null or recycled, if the caller asks to keep the
        // original, or if a scaled bitmap is already installed.
        if (sourceBitmap != null && !sourceBitmap.isRecycled() && !installOriginal && !this.fakeBitmapInstalled) {
            float screenWidth = ScreenManager.getInstance().getScreenWidth();
            float screenHeight = ScreenManager.getInstance().getScreenHeight();
            float scaleX = sourceBitmap.getWidth() / screenWidth;
            float scaleY = sourceBitmap.getHeight() / screenHeight;
            Matrix matrix = new Matrix();
            // The smaller of the bitmap-to-screen ratios is used on both axes: a 2160x1920 bitmap
            // on a 1080x1920 screen gives 2.0 and 1.0, so both axes are scaled by 1.0.
            float minScale = Math.min(scaleX, scaleY);
            matrix.preScale(minScale, minScale);
            // Applies the matrix to the whole source and yields a new bitmap whose sides are
            // minScale times the source's; false turns off filtering.
            Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
            setScaleType(ScaleType.FIT_CENTER);
            this.fakeBitmapInProgress = true;
            setImageBitmap(scaledBitmap);
            // The flag must drop back here, or later real loads would also skip the listener.
            this.fakeBitmapInProgress = false;
            this.fakeBitmapInstalled = true;
            AppLog.d("AppStore.DetailBigScreenImageView", "install fake bitmap success");
        }
    }

    public void setImageLoadedListener(SizeAdapterImageView.ImageLoadedListener imageLoadedListener2) {
        this.imageLoadedListener = imageLoadedListener2;
    }
}
