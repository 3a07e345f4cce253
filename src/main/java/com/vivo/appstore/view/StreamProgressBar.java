/*
 * Draws a translucent rounded strip that sweeps across a progress bar once per second in an
 * endless loop, visible only where it runs ahead of the filled progress. A ValueAnimator drives a
 * 0-to-1 value, and its update listener turns that value into stripLeft, stripRight and an
 * alpha-adjusted stripColor before invalidating. onDraw then paints the strip beneath the standard
 * progress drawing. The shouldStart flag records whether the caller wants the effect, while
 * animating and the animator itself track whether it is running. Attach, detach and visibility
 * callbacks start or stop the animator, and stopStream discards it so the next start builds a new
 * one.
 */
package com.vivo.appstore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ScreenUtils;

/**
 * @Description 进度条流水动画
 */
public class StreamProgressBar extends ProgressBar {
    private ValueAnimator animator;   // 流水效果的动画
    private Paint stripPaint;   // 进度条上的流水Paint
    private int stripColor;     // 流水的颜色
    private int stripAlpha;     // 流水末端渐变为透明的时候，要用到的alpha值
    /**
     * Both strip coordinates are pixel x positions measured left to right; drawStrip mirrors the
     * canvas in RTL layouts.
     */
    private int stripLeft;    // 流水左边的x坐标
    private int stripRight;   // 流水右边的x坐标
    private int roundRadius;    // 进度条的圆角半径
    private boolean shouldStart = false; // 是否需要开始
    private boolean animating = false;   // 是否已经开始
    /**
     * Reused by every drawStrip call so no RectF is allocated per frame.
     */
    private RectF stripRect = new RectF();

    /**
     * Strip lengths in pixels from the stream_maxWidth, stream_startWidth and stream_endWidth
     * attributes, defaulting to 0; startAnimation derives its growth and shrink rates from them.
     */
    private int maxWidth;
    private int startWidth;
    private int endWidth;
    private Context context;

    public StreamProgressBar(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute to the three-argument constructor.
        this(context, attrs, -1);
    }

    public StreamProgressBar(Context context, AttributeSet attrs, int type) {
        super(context, attrs, type);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StreamProgressBar);
        if (array != null) {
            stripColor = array.getColor(R.styleable.StreamProgressBar_stream_color,
                    getResources().getColor(R.color.color_4D456FFF));
            maxWidth = array.getDimensionPixelSize(R.styleable.StreamProgressBar_stream_maxWidth, 0);
            startWidth = array.getDimensionPixelSize(R.styleable.StreamProgressBar_stream_startWidth, 0);
            endWidth = array.getDimensionPixelSize(R.styleable.StreamProgressBar_stream_endWidth, 0);
            array.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        stripPaint = new Paint();
        stripPaint.setStyle(Paint.Style.FILL);
        // The colour's alpha is captured once here, and every animation frame restores it, so a
        // colour set later is still drawn with this alpha.
        stripAlpha = Color.alpha(stripColor);
        roundRadius = context.getResources().getDimensionPixelSize(R.dimen.dp_1_6);
    }

    /**
     * 创建并启动流水动画
     */
    private void startAnimation() {
        // Growth rate over the first half. With maxWidth 60 and startWidth 20 this is 80, so at
        // value 0.5 the length startWidth + 80 * 0.5 reaches exactly maxWidth and joins the next
        // phase without a jump.
        int keyMemory = (int) ((maxWidth - startWidth) / 0.5f);
        // Shrink rate for the strip length after value 0.6.
        int keyTailStart = (int) ((maxWidth - endWidth) / 0.39999998f);

        // Both rates are captured by the listener when the animator is built; stopStream sets it
        // to null so the next start rebuilds it with the current widths.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Repeats forever with RESTART, so the strip jumps back to the start edge each cycle
            // and only the cancel in stopStream ends it.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Each frame first restores stripColor to stripAlpha so the fade applied after 0.9
                // in one cycle does not carry into the next.
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 设置透明度
                    stripColor = Color.argb(stripAlpha, Color.red(stripColor), Color.green(stripColor),
                            Color.blue(stripColor));

                    float value = (float) animation.getAnimatedValue();

                    // The head moves across the full view width with the interpolated value; for
                    // example, 0.25 on a 400 px bar puts it at 100.
                    stripRight = (int) (getWidth() * value);
                    if (value < 0.5f) { // 进度条开始的前0.5f，这时候进度条一直往前跑
                        // Until the head has travelled startWidth pixels the strip is empty, so
                        // nothing is drawn right at the start edge.
                        if (stripRight < startWidth) {
                            stripLeft = stripRight = 0;
                        } else {
                            int keyHeadStart = startWidth + (int) (keyMemory * value);
                            // The tail sits keyHeadStart pixels behind the head, clamped at 0 so
                            // the strip never starts left of the bar.
                            stripLeft = Math.max((stripRight - keyHeadStart), 0);
                        }

                    } else if (value < 0.6f) { // 流水长度保持最大
                        // Between 0.5 and 0.6 the length stays at maxWidth.
                        int keyHeadStart = maxWidth;
                        stripLeft = Math.max((stripRight - keyHeadStart), 0);
                    } else { // 后 1 - 0.6f，这时候流水长度逐渐缩短
                        // The length shrinks from maxWidth as value grows past 0.6, and the clamp
                        // keeps stripLeft inside the bar.
                        int keyHeadStart = maxWidth - (int) (keyTailStart * (value - 0.6f) * 0.7);
                        stripLeft = Math.max((stripRight - keyHeadStart), 0);

                        if (value > 0.9f) { // 透明渐变
                            // Alpha is about stripAlpha just above 0.9 and falls toward 0 at 1,
                            // clamped to no more than stripAlpha and no less than 5.
                            int alpha = Math.max(Math.min((int) ((stripAlpha - stripAlpha * value) / 0.100000024f), stripAlpha), 5);
                            stripColor = Color.argb(alpha, Color.red(stripColor), Color.green(stripColor),
                                    Color.blue(stripColor));
                        }
                    }

                    invalidate();
                }
            });
            // Start, repeat and end all reset both edges to 0 so the last frame's strip is not
            // drawn again.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    stripLeft = stripRight = 0;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    stripLeft = stripRight = 0;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    stripLeft = stripRight = 0;
                }
            });
        }

        // 如果当前没在播放动画，需要开始
        if (!animator.isRunning()) {
            // animating is set before start so drawStrip accepts frames from the first update on.
            animating = true;
            animator.start();
        }
    }

    public void startStream() {

        startAnimation();
    }

    public void stopStream() {
        // Clearing state before the null check lets stopStream run repeatedly, as the visibility
        // callbacks do, and hides the strip even when no animator exists.
        animating = false;
        stripLeft = stripRight = 0;
        if (animator != null) {
            clearAnimation();
            AnimatorUtils.cancelAnimator(animator);
            animator = null;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the effect when the view is re-attached after onDetachedFromWindow stopped it.
        if (shouldStart) {
            startStream();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopStream();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The strip is drawn first so the progress drawing from super.onDraw covers the part that
        // overlaps the filled progress.
        drawStrip(canvas);
        super.onDraw(canvas);
    }

    private void drawStrip(Canvas canvas) {
        canvas.save();
        if (ScreenUtils.isRtlLayout()) {
            ScreenUtils.flipCanvasHorizontal(canvas, this);
        }
        // Pixel width of the filled progress; for example, progress 30 of max 100 on a 400 px bar
        // gives 120.
        int realWidth = (int) ((float) getProgress() / getMax() * getWidth());
        // Draws only while the caller wants the stream, the animator is running and the head is
        // past the filled part.
        if (shouldStart && animating && stripRight > realWidth) {
            stripPaint.setColor(stripColor);
            stripRect.set(stripLeft, 0, stripRight, getHeight());
            canvas.drawRoundRect(stripRect, roundRadius, roundRadius, stripPaint);
        }
        canvas.restore();
    }

    /**
     * 设置是否需要显示流水动画
     *
     * @param shouldStart true 开始流水动画，false 停止
     */
    public void setShouldStart(boolean shouldStart) {
        // The flag is stored before starting so later attach and visibility callbacks know whether
        // to restart.
        this.shouldStart = shouldStart;
        if (shouldStart) {
            startStream();
        } else {
            stopStream();
        }
    }

    public void setStripColor(int color) {
        stripColor = color;
    }

    /** The bar's progress drawable and the colour of its stream. */
    public void setProgressStyle(android.graphics.drawable.Drawable progressDrawable, int color) {
        setProgressDrawable(progressDrawable);
        setStripColor(color);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any visibility other than VISIBLE, or a cleared shouldStart, stops and discards the
        // animator.
        if (shouldStart && visibility == View.VISIBLE) {
            startStream();
        } else {
            stopStream();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // On Android 7 and later onVisibilityAggregated handles these changes, so this callback
        // returns early to avoid starting or stopping twice.
        if (GeneralUtils.isAndroid7OrLater()) {
            return;
        }
        if (visibility == View.VISIBLE && shouldStart) {
            startStream();
        } else {
            stopStream();
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Receives the combined visibility of this view and its ancestors, so hiding a parent also
        // stops the stream.
        if (isVisible && shouldStart) {
            startStream();
        } else {
            stopStream();
        }
    }
}
