/*
 * Shrinks a Glide bitmap by a sampling factor and blurs the smaller copy, as a Glide
 * transformation. Radius and sampling together are its identity: equals, hashCode and
 * writeCacheKey all use both, so two instances with equal values share cached results.
 */
package com.vivo.appstore.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.blur.BlurUtils;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class BlurTransformation extends BaseTransformation {

    /**
     * Sampling used by the one-argument constructor; 1 keeps the source at full size.
     */
    private static int sDefaultSampling = 1;

    private int radius;
    private int sampling;

    public BlurTransformation(int radius) {
        this(radius, sDefaultSampling);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull final Context context, @NonNull final BitmapPool pool,
                               @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division by zero would throw below, so a zero sampling returns null instead of a
        // bitmap.
        if (sampling == 0) {
            return null;
        }

        // Integer division truncates: a 101x50 source with sampling 2 gives a 50x25 target.
        int scaledWidth = toTransform.getWidth() / sampling;
        int scaledHeight = toTransform.getHeight() / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        copyDensity(toTransform, bitmap);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets the full-size source, drawn at 0,0, fill the
        // smaller bitmap; the filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        return BlurUtils.blur(bitmap, radius, true);
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof BlurTransformation)) {
            BlurTransformation other = (BlurTransformation) o;
            return (other.radius == this.radius) && (other.sampling == this.sampling);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 1782167843 + radius * 1000 + sampling * 10;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public void writeCacheKey(@NonNull MessageDigest messageDigest) {
        // The key changes whenever equals would. For example, radius 10 and sampling 2 end the key
        // in ".110_2".
        String id = "com.vivo.appstore.image.glide.transformation.BlurTransformation"
                + ".1" + radius + "_" + sampling;
        messageDigest.update(id.getBytes(Key.CHARSET));
    }
}
