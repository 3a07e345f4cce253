package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws scrollBitmap through its own matrix instead of the parent's drawing. Height fills the
 * view, and extra width becomes scrollRange.
 */
public class ScrollImageView extends SaveModeHorizontalImageView {
    public ScrollImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    Matrix scaleMatrix = new Matrix();

    Matrix drawMatrix = new Matrix();

    private int scrollRange;


    private void initBitmap() {
        setScaleType(ImageView.ScaleType.MATRIX);
        // This resource bitmap is shown until setScrollBitmap supplies another.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), 2131231210);
        scrollBitmap = defaultBitmap;
    }


    private void updateScale() {
        // Skips null or recycled bitmaps, and zero width, which would make the stretched scale
        // infinite.
        if (scrollBitmap == null || scrollBitmap.isRecycled() || scrollBitmap.getWidth() == 0) {
            return;
        }
        // For example, a 300x100 view with a 900x200 bitmap gives scale 0.5 and a width of 450, so
        // scrollRange is 150. A narrower bitmap is stretched to the view width plus 10 dp, so
        // there is always room to scroll.
        float bitmapScale = getHeight() / (float) scrollBitmap.getHeight();
        int offsetW = (int) (scrollBitmap.getWidth() * bitmapScale - getWidth());
        if (offsetW >= 0) {
            scrollRange = offsetW;
            scaleMatrix.setScale(bitmapScale, bitmapScale);
        } else {
            int scrollWidth = (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            scrollRange = scrollWidth;
            float scaleX = (getWidth() + scrollWidth) / (float) scrollBitmap.getWidth();
            scaleMatrix.setScale(scaleX, bitmapScale);
        }
        // A new scale resets the horizontal translation to 0.
        applyTranslation(0);
    }

    private void applyTranslation(int translationX) {
        drawMatrix.set(scaleMatrix);
        drawMatrix.postTranslate(-translationX, 0);
        invalidate();
    }

    public Bitmap scrollBitmap;

    public Bitmap defaultBitmap;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(scrollBitmap, drawMatrix, null);
        canvas.restore();
    }

    /**
     * Null keeps the current bitmap. The scale is computed from the view size at call time and
     * again whenever the size changes.
     */
    public void setScrollBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        scrollBitmap = bitmap;
        updateScale();
    }

    /**
     * Goes back to the default bitmap, so a reused view does not show the previous banner while
     * the next one loads.
     */
    public void clearBitmap() {
        scrollBitmap = defaultBitmap;
        updateScale();
    }

    /**
     * Moves the bitmap by the given share of scrollRange: 0 shows its left edge, 1 its right.
     */
    public void setScrollRatio(float ratio) {
        float clamped = Math.max(0f, Math.min(1f, ratio));
        applyTranslation((int) (scrollRange * clamped));
    }

    public ScrollImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmap();
    }
}
