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

/** Lays a colour over the image inside the mask's shape (a tint that keeps the mask's outline). */
public class MaskColorTransformation extends BaseTransformation {

    private final int maskRes;
    private final int color;

    public MaskColorTransformation(int maskRes, int color) {
        this.maskRes = maskRes;
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        if (color == 0) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        copyDensity(toTransform, result);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Drawable mask = maskRes != 0 ? context.getDrawable(maskRes) : null;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        if (mask != null) {
            Bitmap shape = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas shapeCanvas = new Canvas(shape);
            mask.setBounds(0, 0, width, height);
            mask.draw(shapeCanvas);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            shapeCanvas.drawRect(0, 0, width, height, paint);
            canvas.drawBitmap(shape, 0, 0, null);
            shape.recycle();
        } else {
            canvas.drawRect(0, 0, width, height, paint);
        }
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaskColorTransformation && ((MaskColorTransformation) o).maskRes == maskRes
                && ((MaskColorTransformation) o).color == color;
    }

    @Override
    public int hashCode() {
        return 934211 + maskRes * 31 + color;
    }

    @Override
    public void writeCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("com.vivo.appstore.image.glide.transformation.MaskColorTransformation.1" + maskRes + color)
                .getBytes(Key.CHARSET));
    }
}
