package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * The kit's progress indicator. Indeterminate: a circular arc turning around a faint track
 * (indicator size and track thickness set by the caller). Determinate: a rounded horizontal track
 * filled to the progress. Colours: track, indicator and (for secondary progress) a second colour.
 */
public class VProgressBar extends ProgressBar {

    private static final long ROTATION_PERIOD_MS = 1000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int indicatorSize;
    private int trackThickness;
    private int trackCornerRadius = -1;
    private boolean followSystemColor = true;
    private boolean rotating = true;
    private long startTime = SystemClock.uptimeMillis();

    public VProgressBar(Context context) {
        this(context, null);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackThickness = DensityUtils.dp2px(context, 3f);
        indicatorSize = DensityUtils.dp2px(context, 24f);
        trackPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        secondaryPaint.setStrokeCap(Paint.Cap.ROUND);
        int accent = VThemeIconUtils.getMainThemeColor(context);
        indicatorPaint.setColor(accent);
        secondaryPaint.setColor(accent & 0x66FFFFFF);
        trackPaint.setColor(0x1F000000);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.indeterminate});
            setIndeterminate(a.getBoolean(0, isIndeterminate()));
            a.recycle();
        }
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        requestLayout();
        invalidate();
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public void setTrackThickness(int thickness) {
        trackThickness = thickness;
        requestLayout();
        invalidate();
    }

    public int getTrackThickness() {
        return trackThickness;
    }

    public void setTrackCornerRadius(int radius) {
        trackCornerRadius = radius;
        invalidate();
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    /** Indicator colour and the colour of the secondary progress. */
    public void setIndicatorColors(int indicatorColor, int secondaryColor) {
        indicatorPaint.setColor(indicatorColor);
        secondaryPaint.setColor(secondaryColor);
        invalidate();
    }

    /** Track, indicator and secondary progress colours. */
    public void setTrackAndIndicatorColors(int trackColor, int indicatorColor, int secondaryColor) {
        trackPaint.setColor(trackColor);
        setIndicatorColors(indicatorColor, secondaryColor);
    }

    public void startRotationAnimation() {
        rotating = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopRotationAnimation() {
        rotating = false;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isIndeterminate()) {
            int size = indicatorSize + getPaddingLeft() + getPaddingRight();
            setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                    resolveSize(indicatorSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        } else {
            int w = resolveSize(DensityUtils.dp2px(getContext(), 100f), widthMeasureSpec);
            setMeasuredDimension(w, resolveSize(trackThickness + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (isIndeterminate()) {
            drawCircular(canvas);
        } else {
            drawLinear(canvas);
        }
    }

    private void drawCircular(Canvas canvas) {
        float stroke = trackThickness;
        trackPaint.setStrokeWidth(stroke);
        indicatorPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(indicatorSize, Math.min(getWidth(), getHeight())) / 2f - stroke / 2f;
        if (radius <= 0) {
            return;
        }
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(rect, 0, 360, false, trackPaint);
        float fraction = ((SystemClock.uptimeMillis() - startTime) % ROTATION_PERIOD_MS) / (float) ROTATION_PERIOD_MS;
        canvas.drawArc(rect, fraction * 360f - 90f, 90f, false, indicatorPaint);
        if (rotating && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    private void drawLinear(Canvas canvas) {
        int max = Math.max(1, getMax());
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float radius = trackCornerRadius >= 0 ? trackCornerRadius : (bottom - top) / 2f;
        trackPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setStyle(Paint.Style.FILL);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float width = right - left;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float secondary = width * Math.min(max, getSecondaryProgress()) / max;
        if (secondary > 0) {
            rect.set(rtl ? right - secondary : left, top, rtl ? right : left + secondary, bottom);
            canvas.drawRoundRect(rect, radius, radius, secondaryPaint);
        }
        float filled = width * Math.min(max, getProgress()) / max;
        if (filled > 0) {
            rect.set(rtl ? right - filled : left, top, rtl ? right : left + filled, bottom);
            canvas.drawRoundRect(rect, radius, radius, indicatorPaint);
        }
        trackPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setStyle(Paint.Style.STROKE);
    }
}
