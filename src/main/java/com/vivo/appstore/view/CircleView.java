/*
 * Draws a translucent white ring with a 6dp stroke, inscribed in a square on the view's smaller
 * side and anchored at the top-left corner. The square is worked out on the first draw only, so
 * later size changes keep the first geometry.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AppLog;

public class CircleView extends View {
    private Paint paint;
    private int strokeWidth;
    private int startAngle = 270;
    private float density;
    private boolean needLayout;
    private RectF arcRect;
    private int minDistance;
    private int edgeDistance;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCircle();
    }

    private void initCircle() {
        density = getResources().getDisplayMetrics().density;
        // Truncated to whole pixels: a density of 2.75 gives 16.5, stored as 16.
        strokeWidth = (int) (6 * density);
        edgeDistance = getResources().getDimensionPixelSize(R.dimen.phone_clean_circle_heigth);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0x4DFFFFFF);
        arcRect = new RectF();
        needLayout = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AppLog.verbose("CircleView", "getWidth is : " + getWidth()
                + " ; getHeight is : " + getHeight()
                + " ; mStrokeWidth is : " + strokeWidth
                + " ; mMinDistance is : " + minDistance
                + " ; mEdgeDistance is : " + edgeDistance);
        // needLayout is set only in initCircle and cleared here, so this block runs once per view.
        if (needLayout) {
            minDistance = getHeight() > getWidth() ? getWidth() : getHeight();
            // The square uses the smaller side on both axes, inset by half the stroke so the
            // stroke is not clipped. With a smaller side of 300 and stroke 18, it spans 9 to 291.
            arcRect.set(strokeWidth / 2, strokeWidth / 2,
                    minDistance - strokeWidth / 2, minDistance - strokeWidth / 2);
            needLayout = false;
        }
        // A 360-degree sweep closes the ring; 270 degrees, measured clockwise from the right, is
        // the top.
        canvas.drawArc(arcRect, startAngle, 360, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
