/*
 * Draws one horizontal bar, one sixth of the view's width, that slides sideways to follow a
 * ViewPager's horizontal scroll. setViewPager registers a scroll listener that passes scrollX to
 * setOffset, which stores it and requests a redraw. onDraw then scales that offset by a ratio
 * computed in onMeasure and shifts the canvas before drawing the bar.
 */
package com.vivo.appstore.desktopfolder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.ViewUtils;

public class DesktopIndicatorView extends View {
    private Resources mResources;
    private Paint mPaint;
    private int mIndicatorHeight;
    private Rect bounds;
    private float mItemWidth;
    private float mProportion;
    private static final int MAX_PAGE_COUNT = 6;
    private float offset;

    public DesktopIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs ,0);
    }

    /**
     * Stores the raw scroll position; invalidate schedules onDraw, which applies the scaling.
     */
    public void setOffset(int newOffset) {
        offset = newOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float drawOffset = offset;
        // Mirror the drawing for right-to-left layouts
        if(ViewUtils.isRtl()) {
            ViewUtils.mirrorCanvas(canvas, this);
            // The canvas is already mirrored, so the offset is negated.
            drawOffset = -offset;
        }
        // Example: with proportion 3 and offset 800, the shift is 3 * 800 / 6 = 400 px.
        float mLeft = mProportion * drawOffset / MAX_PAGE_COUNT;
        canvas.translate(mLeft,0);
        canvas.drawRect(bounds, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure, so the bar width follows width changes.
        bounds.set(0, 0, getMeasuredWidth() / MAX_PAGE_COUNT, mIndicatorHeight);
        // Ratio of the measured width to the item width plus 50dp; onDraw multiplies the offset by
        // it.
        mProportion = (float) getMeasuredWidth()/(mItemWidth + ViewUtils.dp2px(getContext(),50.0F));
        LogUtils.e("DesktopIndicatorView", "onMeasure ", "getMeasuredWidth:", getMeasuredWidth(), "  mProportion:", mProportion);
    }

    /**
     * Needed because View.setOnScrollChangeListener requires API 23; a null pager is ignored.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setViewPager(ViewPager viewPager) {
        if(viewPager == null) {
            return;
        }
        // Replaces any scroll listener already set on the pager.
        viewPager.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtils.e("DesktopIndicatorView", "scrollX:", scrollX, "  oldScrollX:", oldScrollX);
                setOffset(scrollX);
            }
        });
    }

    /**
     * Loads the colour, bar height and item width once; offset 0 starts the bar at the left edge.
     */
    public DesktopIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mResources = context.getResources();
        mPaint = new Paint();
        mPaint.setColor(context.getColor(R.color.recommend_icon_center_color));
        mIndicatorHeight = mResources.getDimensionPixelSize(R.dimen.desktop_tab_indicator_height);
        bounds = new Rect();
        mItemWidth = mResources.getDimensionPixelSize(R.dimen.desktop_icon_layout_width);
        offset = 0;
    }
}
