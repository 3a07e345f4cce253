/*
 * Cuts a Glide bitmap to the shape of a drawable resource. transform draws the mask drawable into
 * a pooled ARGB_8888 bitmap of the source size. It then draws the source over the mask with a
 * SRC_IN paint, so source pixels stay only where the mask has alpha. The resource id alone is the
 * identity for equals, hashCode and the cache key. Out-of-memory errors and other exceptions are
 * logged and give a null result; on out of memory the request manager is also told that memory is
 * low.
 */
package com.vivo.appstore.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.glide.GlideRequestManagers;

import com.vivo.ic.webview.LogUtils;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class MaskTransformation extends BaseTransformation {

    /**
     * Shared by all instances. SRC_IN keeps the source's colour scaled by the alpha already on the
     * canvas, which is the mask.
     */
    private static final Paint maskPaint;
    private final int resId;

    static {
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public MaskTransformation(int resId) {
        this.resId = resId;
    }

    @Override
    protected Bitmap transform(@NonNull final Context context, @NonNull final BitmapPool pool,
                               @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        try {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            // The result needs an alpha channel so the transparent parts of the mask stay
            // transparent.
            result.setHasAlpha(true);
            Drawable mask = context.getDrawable(resId);
            copyDensity(toTransform, result);
            Canvas canvas = new Canvas(result);
            // With no drawable for resId the mask step is skipped, and the source is composited
            // against whatever the pooled bitmap holds.
            if (mask != null) {
                mask.setBounds(0, 0, width, height);
                mask.draw(canvas);
            }
            canvas.drawBitmap(toTransform, 0, 0, maskPaint);
            // Detaches the result from the canvas before it is returned.
            releaseCanvas(canvas);
            return result;
        } catch (OutOfMemoryError oom) {
            LogUtils.w("MaskTransformation", "transform bitmap OutOfMemoryError.");
            GlideRequestManagers.getRequestManager(context).onLowMemory();
        } catch (Exception e) {
            LogUtils.e("MaskTransformation", "transform bitmap failure." + e);
        }
        return null;
    }

    private void releaseCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaskTransformation
                && ((MaskTransformation) o).resId == resId;
    }

    @Override
    public int hashCode() {
        // Equal resIds give equal hashes, which matches equals.
        return -904731224 + resId * 10;
    }

    @Override
    public void writeCacheKey(@NonNull MessageDigest messageDigest) {
        // The resource id follows ".1" in the key; for example, id 42 ends the key in ".142".
        String id = "com.vivo.appstore.image.glide.transformation.MaskTransformation"
                + ".1" + resId;
        messageDigest.update(id.getBytes(Key.CHARSET));
    }

    /**
     * Gives the result the source's density so both scale the same way when drawn.
     */
    @Override
    void copyDensity(@NonNull Bitmap from, @NonNull Bitmap to) {
        to.setDensity(from.getDensity());
    }
}
