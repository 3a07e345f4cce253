package com.vivo.appstore.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * Draws a thin border along the mask's outline over the image, so a masked icon keeps a visible
 * edge on a background of the same colour. The border is 1/48 of the target height, at least 1 px.
 */
public class BorderTransformation extends BaseTransformation {
    private static final int BORDER_COLOR = 0x1A000000;

    private final int maskRes;
    private final int height;

    public BorderTransformation(int maskRes, int height) {
        this.maskRes = maskRes;
        this.height = height;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        Drawable mask = maskRes != 0 ? context.getDrawable(maskRes) : null;
        if (mask == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int bitmapHeight = toTransform.getHeight();
        int border = Math.max(1, (height > 0 ? height : bitmapHeight) / 48);
        Bitmap result = pool.get(width, bitmapHeight, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        copyDensity(toTransform, result);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);

        // The ring is the mask's shape less the same shape inset by the border width.
        Bitmap ring = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas ringCanvas = new Canvas(ring);
        mask.setBounds(0, 0, width, bitmapHeight);
        mask.draw(ringCanvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(BORDER_COLOR);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        ringCanvas.drawRect(0, 0, width, bitmapHeight, paint);
        Bitmap inner = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas innerCanvas = new Canvas(inner);
        mask.setBounds(border, border, width - border, bitmapHeight - border);
        mask.draw(innerCanvas);
        Paint cut = new Paint(Paint.ANTI_ALIAS_FLAG);
        cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        ringCanvas.drawBitmap(inner, 0, 0, cut);
        inner.recycle();
        canvas.drawBitmap(ring, 0, 0, null);
        ring.recycle();
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BorderTransformation && ((BorderTransformation) o).maskRes == maskRes
                && ((BorderTransformation) o).height == height;
    }

    @Override
    public int hashCode() {
        return 934213 + maskRes * 31 + height;
    }

    @Override
    public void writeCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("com.vivo.appstore.image.glide.transformation.BorderTransformation.1" + maskRes + height)
                .getBytes(Key.CHARSET));
    }
}
