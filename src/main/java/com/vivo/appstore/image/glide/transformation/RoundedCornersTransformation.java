package com.vivo.appstore.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * Rounds the corners of the image (radius px, inset by margin px). The top-left and top-right
 * corners and the bottom corners can each be kept square.
 */
public class RoundedCornersTransformation extends BaseTransformation {

    private final int radius;
    private final int margin;
    private final boolean topLeft;
    private final boolean topRight;
    private final boolean bottom;

    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, margin, true, true, true);
    }

    public RoundedCornersTransformation(int radius, int margin, boolean topLeft, boolean topRight, boolean bottom) {
        this.radius = radius;
        this.margin = margin;
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottom = bottom;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        copyDensity(toTransform, bitmap);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        float b = bottom ? r : 0f;
        float[] radii = {topLeft ? r : 0f, topLeft ? r : 0f, topRight ? r : 0f, topRight ? r : 0f, b, b, b, b};
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            return other.radius == radius && other.margin == margin && other.topLeft == topLeft
                    && other.topRight == topRight && other.bottom == bottom;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 425235636 + radius * 10000 + margin * 100 + (topLeft ? 4 : 0) + (topRight ? 2 : 0) + (bottom ? 1 : 0);
    }

    @Override
    public void writeCacheKey(@NonNull MessageDigest messageDigest) {
        String id = "com.vivo.appstore.image.glide.transformation.RoundedCornersTransformation.1"
                + radius + "," + margin + "," + topLeft + "," + topRight + "," + bottom;
        messageDigest.update(id.getBytes(Key.CHARSET));
    }
}
