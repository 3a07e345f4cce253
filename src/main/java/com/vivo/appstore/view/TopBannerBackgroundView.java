/*
 * Cross-fades between two bitmaps from a list, each stretched from its full size to fill the whole
 * view, as a banner background. setBitmapList fills index-keyed bitmaps with matching source
 * rects, and setBitmapAt swaps one existing entry. setBlendProgress picks the pair and turns
 * progress into an alpha that onDraw splits between them. When not measured exactly in both
 * directions, the view takes the screen width and a fixed banner height.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.manager.ScreenManager;

import java.util.ArrayList;

public class TopBannerBackgroundView extends View {
    // the bitmaps to blend
    private SparseArray<Bitmap> bitmaps;
    /**
     * Source rect per index, always the full size of the bitmap at the same key.
     */
    private SparseArray<Rect> rects;
    // the destination rect covering the view
    private Rect bounds;
    private Paint paint;
    /**
     * The default pair is 0 fading to 1; alpha is the weight of toIndex, from 0 to 255.
     */
    private int fromIndex = 0;
    private int toIndex = 1;
    private int alpha = 0;

    public TopBannerBackgroundView(Context context) {
        super(context);
        initResources();
    }

    public TopBannerBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public TopBannerBackgroundView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    public TopBannerBackgroundView(Context context, AttributeSet attrs, int
            defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initResources();
    }

    private void initResources() {
        bitmaps = new SparseArray<>();
        rects = new SparseArray<>();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    public void setBitmapList(ArrayList<Bitmap> bitmapList) {
        // A null or empty list is ignored, so the bitmaps set earlier stay drawn.
        if (bitmapList == null || bitmapList.size() <= 0) {
            return;
        }
        bitmaps.clear();
        rects.clear();
        // Keys run from 0 to n-1 without gaps, which lets later code use size() as the index
        // bound.
        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap b = bitmapList.get(i);
            bitmaps.put(i, b);
            Rect r = new Rect(0, 0, b.getWidth(), b.getHeight());
            rects.put(i, r);
        }
        invalidate();
    }

    public void setBitmapAt(int index, Bitmap bitmap) {
        if (bitmap == null || bitmaps == null || rects == null) {
            return;
        }
        // Only replaces an index already filled by setBitmapList; it never grows the list.
        if (index < 0 || index >= bitmaps.size() || index >= rects.size()) {
            return;
        }
        bitmaps.put(index, bitmap);
        Rect r = rects.get(index);
        if (r == null) {
            r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            // The existing rect is reused and resized to the new bitmap.
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        rects.put(index, r);
        invalidate();
    }

    private boolean isEmpty() {
        return bitmaps == null || bitmaps.size() <= 0 || rects == null || rects.size() <= 0;
    }

    public void setBlendProgress(int fromIndex, int toIndex, float progress) {
        if (isEmpty()) {
            return;
        }
        // Indices are not checked here; onDraw skips any that fall out of range.
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        if (progress >= 1.0f) {
            progress = 1.0f;
        } else if (progress <= 0.0f) {
            progress = 0.0f;
        }
        // Example: progress 0.3 gives alpha 76 (255*0.3 = 76.5, truncated), so toIndex draws at 76
        // and fromIndex at 179. Progress outside 0..1 is clamped first.
        alpha = (int) (255.0f * progress);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // AT_MOST or UNSPECIFIED in either direction replaces both measured dimensions, including
        // the one that was exact.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(ScreenManager.getInstance().getScreenWidth(), getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.advertising_area_height));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Bounds are updated from the current view size on every non-empty draw.
        if (bounds == null) {
            bounds = new Rect();
        }
        bounds.set(0, 0, getWidth(), getHeight());
        // toIndex is drawn first and fromIndex goes on top with the inverse alpha. At alpha 0 an
        // opaque from bitmap fully covers the other.
        if (toIndex >= 0 && toIndex < bitmaps.size() && toIndex < rects.size()) {
            Bitmap b = bitmaps.get(toIndex);
            Rect r = rects.get(toIndex);
            // A recycled or missing bitmap is skipped, leaving that layer blank.
            if (b != null && !b.isRecycled() && r != null) {
                paint.setAlpha(alpha);
                canvas.drawBitmap(b, r, bounds, paint);
            }
        }
        if (fromIndex >= 0 && fromIndex < bitmaps.size() && fromIndex < rects.size()) {
            Bitmap b = bitmaps.get(fromIndex);
            Rect r = rects.get(fromIndex);
            if (b != null && !b.isRecycled() && r != null) {
                paint.setAlpha(255 - alpha);
                canvas.drawBitmap(b, r, bounds, paint);
            }
        }
    }
}
