/*
 * Draws an ImageView with rounded corners whose four radii can differ. draw renders the normal
 * image into a cached ARGB bitmap the size of the view. clipRoundedCorners then fills each
 * corner's outer piece with a DST_OUT paint, which erases those pixels, and the bitmap is copied
 * to the real canvas. initAttributes resolves the radii once at construction: explicit per-corner
 * values win, otherwise top corners take defaultRadius and bottom corners defaultRadiusBottom.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;

/**
 * 四个角可分别设置半径的圆角图片控件
 */
public class RoundAngleImageView extends ImageView {
    // 圆角半径
    private int defaultRadius = 20;
    /**
     * Both defaults start as dp values and become pixels in initAttributes.
     */
    private int defaultRadiusBottom = 20;
    // 控制了圆角大小
    private int radiusTopLeft = -1;
    /**
     * -1 marks a corner as unset until initAttributes fills in a default; 0 leaves that corner
     * square.
     */
    private int radiusBottomLeft = -1;
    private int radiusTopRight = -1;
    private int radiusBottomRight = -1;
    // 路径对象：用于裁剪图像
    private Path clipPath;
    // 绘制缓存 Bitmap 的画笔
    private Paint bitmapPaint;
    // 缓存的Bitmap对象
    private Bitmap cacheBitmap;
    // 缓存的Bitmap尺寸
    private int cacheWidth;
    private int cacheHeight;
    /**
     * DST_OUT paint that erases the cached image wherever the corner path is filled.
     */
    private Paint maskPaint;

    /**
     * 构造方法
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 构造方法
     * @param context Context
     * @param attrs AttributeSet
     */
    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * 裁剪圆角
     * @param canvas Canvas
     */
    private void clipRoundedCorners(Canvas canvas) {
        // A new path is built on each draw from the current size. Each non-zero corner adds a
        // contour: two edges meeting at the corner and an arc back to the start. Example: top-left
        // radius 20 gives (0,20) to (0,0) to (20,0), then an arc on the oval 0..40 from -90
        // degrees sweeping -90 back to (0,20), enclosing the sliver outside the circle.
        clipPath = new Path();
        if (radiusTopLeft != 0) { // 左上角
            clipPath.moveTo(0, radiusTopLeft);
            clipPath.lineTo(0, 0);
            clipPath.lineTo(radiusTopLeft, 0);
            clipPath.arcTo(new RectF(0, 0, radiusTopLeft * 2, radiusTopLeft * 2), -90, -90); // 逆时针绘制弧线
        }
        if (radiusBottomLeft != 0) { // 左下角
            clipPath.moveTo(0, getHeight() - radiusBottomLeft);
            clipPath.lineTo(0, getHeight());
            clipPath.lineTo(radiusBottomLeft, getHeight());
            clipPath.arcTo(new RectF(0, getHeight() - radiusBottomLeft * 2,
                    radiusBottomLeft * 2, getHeight()), 90, 90); // 顺时针绘制弧线
        }
        if (radiusTopRight != 0) { // 右上角
            clipPath.moveTo(getWidth(), radiusTopRight);
            clipPath.lineTo(getWidth(), 0);
            clipPath.lineTo(getWidth() - radiusTopRight, 0);
            clipPath.arcTo(new RectF(getWidth() - radiusTopRight * 2, 0, getWidth(),
                    radiusTopRight * 2), -90, 90); // 顺时针绘制弧线
        }
        if (radiusBottomRight != 0) { // 右下角
            clipPath.moveTo(getWidth() - radiusBottomRight, getHeight());
            clipPath.lineTo(getWidth(), getHeight());
            clipPath.lineTo(getWidth(), getHeight() - radiusBottomRight);
            clipPath.arcTo(new RectF(getWidth() - radiusBottomRight * 2,
                    getHeight() - radiusBottomRight * 2,
                    getWidth(), getHeight()), 0, 90); // 顺时针绘制弧线
        }
        // close only joins the last contour, but drawPath fills every contour as if it were
        // closed.
        clipPath.close();
        // Filling with the DST_OUT paint removes the destination pixels under the path, leaving
        // the corners transparent in the cached bitmap.
        canvas.drawPath(clipPath, maskPaint); // 使用 maskPaint 来裁剪图像
    }

    /**
     * 初始化属性
     * @param context Context
     * @param attrs AttributeSet
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // 获取自定义属性的初始值
        if (attrs != null) {
            TypedArray attributes = null;
            try {
                attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
                // Defaults are scaled by density, so 20 dp on a density of 3.0 becomes 60 px; a
                // dimension set in XML replaces that.
                float density = context.getResources().getDisplayMetrics().density;
                defaultRadius = attributes.getDimensionPixelSize(5, (int) (defaultRadius * density));
                defaultRadiusBottom = attributes.getDimensionPixelSize(0, (int) (defaultRadiusBottom * density));
                // Per-corner values default to -1 when the attribute is absent.
                radiusTopLeft = attributes.getDimensionPixelSize(2, radiusTopLeft);
                radiusBottomLeft = attributes.getDimensionPixelSize(1, radiusBottomLeft);
                radiusTopRight = attributes.getDimensionPixelSize(4, radiusTopRight);
                radiusBottomRight = attributes.getDimensionPixelSize(3, radiusBottomRight);
            } catch (Exception e) {
                // On failure the radii keep whatever was read so far; recycle runs in finally
                // either way.
                AppLog.e("RoundAngleImageView","TypedArray obtainStyledAttributes is error:",e);
            } finally {
                if (attributes != null) {
                    attributes.recycle();
                }
            }
        } else {
            // 获取屏幕密度
            float density = context.getResources().getDisplayMetrics().density;
            // 根据 dp 单位转换为像素值
            defaultRadius = (int) (defaultRadius * density);
            defaultRadiusBottom = (int) (defaultRadiusBottom * density);
        }

        // Unset top corners take defaultRadius and unset bottom corners take defaultRadiusBottom.
        if (radiusTopLeft == -1) {
            radiusTopLeft = defaultRadius;
        }

        if (radiusBottomLeft == -1) {
            radiusBottomLeft = defaultRadiusBottom;
        }

        if (radiusTopRight == -1) {
            radiusTopRight = defaultRadius;
        }

        if (radiusBottomRight == -1) {
            radiusBottomRight = defaultRadiusBottom;
        }
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE); // 设置颜色为任意非透明颜色
        maskPaint.setAntiAlias(true); // 抗锯齿
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT)); // 设置模式为 DST_OUT

        // 设置 Paint 的混合模式为 SRC_OVER
        bitmapPaint = new Paint();
        // A null xfermode draws with the default source-over blending.
        bitmapPaint.setXfermode(null);
    }

    /**
     * 绘制图片
     * @param canvas Canvas
     */
    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A zero-sized view skips the bitmap and draws without rounding.
        if (width > 0 && height > 0) {
            // The bitmap is reallocated only when the size changes; otherwise it is cleared to
            // transparent so the previous frame does not show through.
            if (cacheBitmap == null || cacheWidth != width || cacheHeight != height) {
                cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                cacheWidth = width;
                cacheHeight = height;
            } else {
                cacheBitmap.eraseColor(Color.TRANSPARENT); // 用透明色清空缓存的 Bitmap 对象
            }
            Canvas bitmapCanvas = new Canvas(cacheBitmap);
            // The image is drawn into the bitmap before the corners are erased; in the other
            // order, the image would paint back over the erased corners.
            super.draw(bitmapCanvas);
            clipRoundedCorners(bitmapCanvas);
            canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint); // 使用 bitmapPaint 来绘制缓存的 Bitmap 对象
        } else {
            super.draw(canvas);
        }
    }
}
