/*
 * Rotates one full-size ImageView a full turn per second while the layout is visible. The image's
 * background is chosen once in initView, from attributes read in the constructor, and can be
 * swapped later with setLoadingViewProgressBg. startAnimation creates the animator lazily, and
 * stopAnimation cancels it and drops it. Any setVisibility value other than VISIBLE stops it, and
 * so does detaching. Nothing here restarts it on reattach, so callers must make it visible or call
 * startAnimation again.
 */
package com.vivo.appstore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.AppLog;

public class LoadingRotationLayout extends FrameLayout {

    private ImageView imageView;
    private ValueAnimator animator;

    private boolean isSmall;
    private int bgResId;

    public LoadingRotationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingRotationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray obtain = context.obtainStyledAttributes(attrs,
                R.styleable.LoadingRotationLayout);
        isSmall = obtain.getBoolean(R.styleable.LoadingRotationLayout_isSmall, false);
        // -1 marks that no background attribute was given.
        bgResId = obtain.getResourceId(R.styleable.LoadingRotationLayout_bgResId, -1);
        // Recycled before initView; the needed values are already copied into fields.
        obtain.recycle();
        initView(context);
    }

    private void initView(Context context) {

        AppLog.logDebugWithTag("AppStore.LoadingRotationLayout", "init");

        setBackgroundColor(Color.TRANSPARENT);

        imageView = new ImageView(context);

        // An explicit bgResId always wins; isSmall only chooses between the two built-in drawables
        // when none was given.
        if (bgResId != -1) {
            imageView.setBackgroundResource(bgResId);
        } else {
            if (isSmall) {
                imageView.setBackgroundResource(R.drawable.loading_bg_bottom);
            } else {
                imageView.setBackgroundResource(R.drawable.loading_bg);
            }
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        addView(imageView, params);
    }

    private void initAnimator() {
        AppLog.logDebugWithTag("AppStore.LoadingRotationLayout", "initAnimRotation");
        if (animator == null) {
            // 0 to 360 degrees at constant speed, one turn per second, repeated without end (count
            // -1).
            animator = ValueAnimator.ofFloat(0, 360);

            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(1000);
            animator.setRepeatCount(-1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    setRotationAngle((Float) valueAnimator.getAnimatedValue());
                }
            });
        }
    }

    private void setRotationAngle(float angle) {
        // Only the child image turns, so this layout's own bounds and transparent background stay
        // fixed.
        imageView.setRotation(angle);
        postInvalidate();
    }

    public void startAnimation() {
        initAnimator();
        // The running check keeps repeated start calls from restarting the turn.
        if (animator != null && !animator.isRunning()) {
            animator.start();
            AppLog.logDebugWithTag("AppStore.LoadingRotationLayout", "startAnim");
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            clearAnimation();
            AnimatorUtils.cancelAnimator(animator);
            // Dropping the animator makes the next start build a new one.
            animator = null;
            AppLog.logDebugWithTag("AppStore.LoadingRotationLayout", "stopAnim");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLog.logDebugWithTag("AppStore.LoadingRotationLayout", "onDetachedFromWindow");
        stopAnimation();
    }

    public void setLoadingViewProgressBg(@DrawableRes int resId) {
        this.bgResId = resId;
        // Swaps the drawable on the existing image without touching the rotation or the animator.
        imageView.setBackgroundResource(resId);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        AppLog.logDebugWithTag("AppStore.LoadingRotationLayout", "setVisibility ");
        // Unlike the dot carousel, the default branch stops the animation for INVISIBLE, GONE and
        // any other value.
        switch (visibility) {
            case VISIBLE:
                startAnimation();
                break;
            default:
                stopAnimation();
                break;
        }
    }
}
