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
 * Lays the image over a default icon cut to the mask's shape, so the parts the image leaves
 * transparent inside the mask show the default icon.
 */
public class MaskOverlayTransformation extends BaseTransformation {

    private final int maskRes;
    private final int defaultIconRes;

    public MaskOverlayTransformation(int maskRes, int defaultIconRes) {
        this.maskRes = maskRes;
        this.defaultIconRes = defaultIconRes;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        Drawable icon = defaultIconRes != 0 ? context.getDrawable(defaultIconRes) : null;
        if (icon == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        copyDensity(toTransform, result);
        Canvas canvas = new Canvas(result);
        Drawable mask = maskRes != 0 ? context.getDrawable(maskRes) : null;
        icon.setBounds(0, 0, width, height);
        if (mask != null) {
            mask.setBounds(0, 0, width, height);
            mask.draw(canvas);
            Bitmap iconBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            icon.draw(new Canvas(iconBitmap));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(iconBitmap, 0, 0, paint);
            iconBitmap.recycle();
        } else {
            icon.draw(canvas);
        }
        canvas.drawBitmap(toTransform, 0, 0, null);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaskOverlayTransformation && ((MaskOverlayTransformation) o).maskRes == maskRes
                && ((MaskOverlayTransformation) o).defaultIconRes == defaultIconRes;
    }

    @Override
    public int hashCode() {
        return 734117 + maskRes * 31 + defaultIconRes;
    }

    @Override
    public void writeCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("com.vivo.appstore.image.glide.transformation.MaskOverlayTransformation.1" + maskRes
                + defaultIconRes).getBytes(Key.CHARSET));
    }
}
