/*
 * Draws a white, anti-aliased arc with a 7 dp stroke, starting at 270 degrees and sweeping
 * mSweepAngle degrees, inside a square sized to the view's shorter side. initArc sets up the paint
 * and an empty bounds rectangle from the constructor. onDraw fills in the bounds on its first pass
 * and draws the arc on every pass.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;

public class DynamicArcView extends View {
    private Paint mArcPaint;
    private int mStrokeWidth;
    private int mMinDistance;
    private int mEdgeDistance;
    private float mDensity;
    private RectF mArcBounds;
    // 仅首次绘制时计算弧形区域
    private boolean mReCalculateDate;
    /**
     * Canvas angles run clockwise from 3 o'clock, so 270 starts the arc at 12 o'clock.
     */
    private int mStartAngle = 270;
    private int mSweepAngle = 0;
    public DynamicArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArc();
    }

    private void initArc() {
        // The display density is stored and scales 7 dp to pixels with truncation: density 3 gives
        // a 21 px stroke.
        mStrokeWidth = (int) (7.0f * (mDensity = getResources().getDisplayMetrics().density));
        mEdgeDistance = getResources().getDimensionPixelSize(R.dimen.right_arrow_edge_distance);
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Style.STROKE);
        mArcPaint.setStrokeWidth(mStrokeWidth);
        mArcPaint.setColor(Color.WHITE);
        mArcBounds = new RectF();
        // Makes the first onDraw compute mArcBounds from the laid-out size rather than from the
        // zero size known at construction.
        mReCalculateDate = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AppLog.logInfo("AppSrtore.DynamicArcView",
                "getWidth is : " + getWidth() + " ; getHeight is : " + getHeight()
                        + " ; mStrokeWidth is : "+ mStrokeWidth
                        + " ; mMinDistance is : " + mMinDistance
                        + " ; mEdgeDistance is : " + mEdgeDistance);
        if (mReCalculateDate) {
            // The smaller of height and width; when the sides are equal, height is used, which is
            // the same value.
            mMinDistance = ((getHeight() > getWidth()) ? getWidth() : getHeight());
            // Bounds are inset by half the stroke so it stays inside the view. They form a square
            // whose side is the smaller of width and height. With side 60 and stroke 21 they span
            // 10 to 50.
            mArcBounds.set(mStrokeWidth / 2, mStrokeWidth / 2,
                    mMinDistance - (mStrokeWidth / 2), mMinDistance - (mStrokeWidth / 2));
            mReCalculateDate = false;
        }
        // useCenter false draws only the curved stroke, without lines to the center.
        canvas.drawArc(mArcBounds, mStartAngle, mSweepAngle, false, mArcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
