/*
 * Icon view that loads images through ImageLoader's default-white-icon calls and can overlay a
 * short flash effect. When needShowFlashAnim is set, onDraw clips the canvas to rounded corners;
 * while animating is true, it also paints two slanted stripes at stripeOffset. startFlashAnimation
 * lazily builds a ValueAnimator that runs 0 to 200 forward and then back once, updating
 * stripeOffset and redrawing on each frame. The animator's end and cancel callbacks clear
 * animating. Detaching or becoming hidden cancels the animation, and without the flag no stripes
 * are drawn at all.
 */
package com.vivo.appstore.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import com.vivo.appstore.core.R;
import com.vivo.appstore.image.framework.CommonSaveModeImageView;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ScreenUtils;

import app.image.ImageLoader;
import app.image.api.LoadCallback;

public class SaveModeIconView extends CommonSaveModeImageView {
    private boolean needShowFlashAnim = false;
    private ValueAnimator animator;
    private Paint paint;

    /**
     * Lean of each stripe: a stripe's top edge sits this far right of its bottom edge. It also
     * shortens the travel range in initAnimation.
     */
    private final int stripeWidth = ScreenUtils.dpToPx(getContext(), 16);
    private int stripeOffset = 0;
    private boolean animating = false;

    public SaveModeIconView(Context context) {
        this(context, null);
    }

    public SaveModeIconView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SaveModeIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only on the first startFlashAnimation. The paint and animator are kept for later
     * starts.
     */
    private void initAnimation() {
        paint = new Paint();
        int color = getResources().getColor(R.color.color_CCFFFFFF);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        animator = ValueAnimator.ofFloat(0f, 200f);
        final int firstDuration = 1420;
        int secondDuration = 1120;
        animator.setDuration(firstDuration);
        // One repeat in REVERSE mode gives a forward pass and a return pass, so the stripes sweep
        // across and come back.
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        int extraOffset = ScreenUtils.dpToPx(getContext(), 70);
        float maxRange = (ScreenUtils.dpToPx(getContext(), 170) - stripeWidth) / 200f;
        // Ease-out curve: the motion starts fast and slows toward the end value.
        animator.setInterpolator(new PathInterpolator(0, 0, 0.58f, 1));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Maps 0..200 to a pixel offset. At 0 it is -70dp, so the stripes start left of
                // the view. At 200 it is 170dp minus stripeWidth, which is 154dp. At 100 it is
                // 77dp - 35dp = 42dp.
                stripeOffset = (int) (maxRange * value - (extraOffset / 200f * (200f - value)));
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // The return pass is given 1120 ms instead of 1420 ms.
                animator.setDuration(secondDuration);
            }
        });
    }

    /**
     * Clears the flag first, so the next draw skips the stripes even if the animator was not
     * running.
     */
    private void stopFlashAnimation() {
        animating = false;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void loadImage(String... uris) {
        if (uris == null) {
            return;
        }
        ImageLoader.getInstance().loadDefaultWhiteIcon(getContext(), 1, this, uris);
    }

    /**
     * Same load as loadImage but also hands callback to the loader. A null URI array returns
     * before anything is loaded.
     */
    public void loadWithListener(LoadCallback callback, String... uris) {
        if (uris == null) {
            return;
        }
        ImageLoader.getInstance().loadDefaultWhiteIconWithListener(getContext(), 1, this, callback, uris);
    }

    public void startFlashAnimation() {
        AppLog.logInfo("SaveModeIconView", "startAnimation");
        // Resets the offset so that a frame drawn before the first update does not use the
        // previous run's position.
        stripeOffset = 0;
        if (animator == null) {
            initAnimation();
        }
        animating = true;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlashAnimation();
    }

    private void clipToRoundedCorners(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A recycled bitmap cannot be drawn, so it is dropped before super.onDraw runs.
            if (bitmap != null && bitmap.isRecycled()) {
                setImageBitmap(null);
            }
        }
        Path roundPath = new Path();
        int smallRadius = 20;
        int bigRadius = 6;
        // The outline is in raw pixels, not dp. Each corner is a quadratic curve from 20px along
        // one edge to 20px along the next, with its control point 6px in from both edges.
        roundPath.moveTo(0, smallRadius);
        roundPath.quadTo(bigRadius, bigRadius, smallRadius, 0);
        roundPath.lineTo(getWidth() - smallRadius, 0);
        roundPath.quadTo(getWidth() - bigRadius, bigRadius, getWidth(), smallRadius);
        roundPath.lineTo(getWidth(), getHeight() - smallRadius);
        roundPath.quadTo(getWidth() - bigRadius, getHeight() - bigRadius, getWidth() - smallRadius, getHeight());
        roundPath.lineTo(smallRadius, getHeight());
        roundPath.quadTo(bigRadius, getHeight() - bigRadius, 0, getHeight() - smallRadius);
        canvas.clipPath(roundPath);
    }

    private void drawFlashStripes(Canvas canvas) {
        if (paint == null) {
            return;
        }

        // Stripe geometry is in dp and converted on each draw.
        int stripeGap = ScreenUtils.dpToPx(getContext(), 8);
        int stripeLength = ScreenUtils.dpToPx(getContext(), 17);
        int stripeEdgeRatio = ScreenUtils.dpToPx(getContext(), 4);
        Path stripePath = new Path();
        stripePath.reset();
        // First stripe: a parallelogram one gap wide whose top is shifted right by stripeWidth. At
        // offset 0, in dp, its top runs from 16 to 24 and its bottom from 0 to 8.
        stripePath.moveTo(stripeOffset + stripeWidth, 0);
        stripePath.lineTo(stripeOffset + stripeWidth + stripeGap, 0);
        stripePath.lineTo(stripeOffset + stripeGap, getMeasuredHeight());
        stripePath.lineTo(stripeOffset, getMeasuredHeight());
        stripePath.close();
        // Second stripe starts stripeEdgeRatio further right and is stripeLength wide. At offset 0
        // its top runs from 28 to 45 and its bottom from 12 to 29.
        stripePath.moveTo(stripeOffset + stripeWidth + stripeGap + stripeEdgeRatio, 0);
        stripePath.lineTo(stripeOffset + stripeWidth + stripeGap + stripeEdgeRatio + stripeLength, 0);
        stripePath.lineTo(stripeOffset + stripeGap + stripeEdgeRatio + stripeLength, getMeasuredHeight());
        stripePath.lineTo(stripeOffset + stripeGap + stripeEdgeRatio, getMeasuredHeight());
        stripePath.close();
        canvas.drawPath(stripePath, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!needShowFlashAnim) {
            super.onDraw(canvas);
            return;
        }
        // Clipping comes before super.onDraw, so both the image and the stripes are cut to the
        // rounded outline.
        clipToRoundedCorners(canvas);
        super.onDraw(canvas);
        if (animating) {
            drawFlashStripes(canvas);
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Hiding cancels the flash; becoming visible again does not restart it.
        if (!isVisible) {
            stopFlashAnimation();
        }
    }

    public void setNeedShowFlashAnim(boolean needShowFlashAnim) {
        this.needShowFlashAnim = needShowFlashAnim;
    }
}
