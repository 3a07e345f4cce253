/*
 * Overlays a moving translucent band on a TextView's text and keeps the text size fitted to the
 * view's width. A repeating 50 ms ValueAnimator serves only as a tick: each repeat advances
 * scrollOffset, and onDraw translates the canvas by that offset before painting shaderRect with
 * the cached gradient. updateMeasurements caches the width, text width and paddings, then calls
 * updateGradient to rebuild the band geometry; it runs on size and text changes. shouldStart
 * records whether the sweep is wanted, the attach, detach and visibility callbacks start or stop
 * the animator, and animating gates the drawing.
 */
package com.vivo.appstore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.TextViewUtils;

/**
 * 带有闪光效果的TextView
 */

public class LightTextView extends TextView {
    /**
     * Created lazily in startAnimation and set to null by stopAnimation, so each start after a
     * stop builds a new animator and listener.
     */
    private ValueAnimator animator;
    private Paint shaderPaint;
    private LinearGradient gradient;
    private int backColor;
    /**
     * Measured view width, except that updateGradient replaces it with half the sweep distance on
     * wide views. The repeat listener wraps scrollOffset at twice this value, and 0 (not yet
     * measured) turns every tick into a no-op.
     */
    private int viewWidth = 0;
    private int textWidth = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingStart = 0;
    /**
     * Extra inset subtracted from the band's fixed end in the narrow-view sweep; it is non-zero
     * only in right-to-left layouts.
     */
    private int animationPadding;
    private int scrollStep; // 滚动速度
    /**
     * Horizontal canvas translation in pixels applied in onDraw. stopAnimation does not reset it,
     * so a restarted sweep resumes where it stopped.
     */
    private int scrollOffset = 0; // 滚动偏移
    private float defaultTextSize;
    private float minTextSize;
    private boolean animating = false; // 判定是否在展示动画
    private boolean shouldStart = false; // 判定外部是否希望LightTextView展示动画（与可见性无关）
    private boolean interruptAnimation = false; // 是否打断展示动画
    private RectF shaderRect;
    private int textStyle;
    /**
     * Last non-empty text handled by onTextChanged; it ends the re-entry caused by the setText
     * call in adjustTextSize.
     */
    private String lastText;
    private TextPaint textPaint;

    public LightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.LightTextView, 0, 0);
        // A text_style of 1 selects the large button padding in applyPadding; any other value,
        // including the default 0, selects the small one.
        textStyle = ta.getInt(R.styleable.LightTextView_text_style, 0);
        initPaint();
        ta.recycle();
    }

    private void adjustTextSize(String text, int width) {
        int viewWidth = width;
        // Only the content width is available to the text, so total left and right padding is
        // removed before fitting.
        viewWidth = viewWidth - getTotalPaddingLeft() - getTotalPaddingRight();
        float newTextSize = TextViewUtils.fitTextSize(text, viewWidth, defaultTextSize,
                minTextSize, textPaint);
        // A result that is not positive leaves the current size untouched.
        if (newTextSize > 0.0f) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            // Setting the same text again forces a relayout at the new size. It also fires
            // onTextChanged, whose lastText check allows at most one more nested fit.
            setText(getText());
        }
    }

    private void initPaint() {
        // 扫描线画笔
        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true); // 防锯齿
        shaderRect = new RectF();
        backColor = MaterialYouUtil.getThemeColor(getContext(), R.attr.material_p40);
        scrollStep = getResources().getDimensionPixelSize(R.dimen.dp_5_44);
        minTextSize = getResources().getDimensionPixelSize(R.dimen.sp_9);
        // Captured before any fitting, so it is the size from XML or style and acts as the upper
        // bound for fitTextSize until setDefaultTextSize changes it.
        defaultTextSize = getTextSize();
        textPaint = getPaint();
        applyPadding();
    }

    private void updateGradient() {
        // Both stops share backColor's RGB. The edges are fully transparent and the middle has
        // alpha 180, giving a band that fades out on both sides.
        final int color1 =
                Color.argb(0, Color.red(backColor), Color.green(backColor), Color.blue(backColor));
        final int colorAlpha100 =
                Color.argb(
                    180, Color.red(backColor), Color.green(backColor), Color.blue(backColor));

        // Wide views get an 87 dp band that ends at the left edge of the centred text. For
        // example, viewWidth 400 px, textWidth 120 px and 87 dp = 174 px give endX 140 and startX
        // -34.
        if (viewWidth > ScreenUtils.dpToPx(getContext(), 87.0F)) {
            int endX = (viewWidth - textWidth) / 2;
            int startX = endX - ScreenUtils.dpToPx(getContext(), 87.0F);
            // In that example viewWidth becomes (120 + 174) / 2 = 147, so scrollOffset wraps at
            // 294. At that point the band has moved from -34..140 to 260..434, just past the
            // text's right edge at 260.
            viewWidth = (textWidth + ScreenUtils.dpToPx(getContext(), 87.0F)) / 2;
            gradient = new LinearGradient(startX, 0.0f, endX, 0, new int[]{color1, colorAlpha100,
                    color1}, new float[]{0.0f, 0.5f, 1},
                    Shader.TileMode.CLAMP);
            shaderRect.set(startX, paddingTop, endX, getHeight() - paddingBottom);
        } else {
            gradient = new LinearGradient(-viewWidth, 0.0f, 0, 0, new int[]{
                    color1, colorAlpha100, color1}, new float[]{0.0f, 0.5f, 1},
                    Shader.TileMode.CLAMP);
            // The band starts as wide as the view and wholly off its left edge, so nothing shows
            // at offset 0.
            shaderRect.set(-viewWidth, paddingTop, 0.0f, getHeight() - paddingBottom);
        }
    }

    /**
     * 初始化Padding
     */
    private void applyPadding() {
        int padding;
        if (textStyle == 1) {
            padding = getResources().getDimensionPixelSize(R.dimen.big_button_padding);
        } else {
            padding = getResources().getDimensionPixelSize(
                    R.dimen.small_button_padding);
        }
        // Only horizontal padding is set. The band's vertical bounds come from the total paddings
        // read in updateMeasurements.
        setPadding(padding, 0, padding, 0);
        animationPadding = ScreenUtils.isRtlLayout()
                ? getResources().getDimensionPixelSize(R.dimen.install_animation_padding)
                : 0 ;
    }

    /**
     * 开始闪光动画
     */
    private void startAnimation() {
        if (animator == null) {
            // The animated value is never read; the endless 50 ms repeat acts as a timer, and
            // onAnimationRepeat drives each step.
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(50);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatCount(-1);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // Until updateMeasurements has a width there is nothing to sweep, and the
                    // modulo below would divide by zero.
                    if (viewWidth == 0) {
                        return;
                    }
                    scrollOffset += scrollStep;
                    // Example: scrollStep 10 and viewWidth 147 give offsets 10, 20, ... 290, then
                    // 300 % 294 = 6.
                    scrollOffset = scrollOffset % (viewWidth * 2);
                    // Views measured under 87 dp reshape the rect on each tick instead of sliding
                    // a fixed band. With the canvas shifted by scrollOffset, the first half draws
                    // from paddingStart to scrollOffset, and the second half draws from
                    // scrollOffset - viewWidth to viewWidth - paddingStart - animationPadding. For
                    // example, with viewWidth 200, paddingStart 20 and animationPadding 0, offset
                    // 100 draws 20..100 and offset 300 draws 100..180.
                    if (getMeasuredWidth() < ScreenUtils.dpToPx(getContext(), 87.0F)) {
                        if (scrollOffset <= viewWidth - paddingStart) {
                            shaderRect.set(-scrollOffset + paddingStart, paddingTop, 0.0f,
                                    getHeight() - paddingBottom);
                        } else {
                            shaderRect.set(-viewWidth, paddingTop, -(scrollOffset - viewWidth
                                            + paddingStart + animationPadding),
                                    getHeight() - paddingBottom);
                        }
                    }
                    // An interrupt lets the current tick finish and then cancels the animator. The
                    // invalidate below repaints without the band because animating is now false.
                    if (interruptAnimation) {
                        stopAnimation();
                    }
                    invalidate();
                }
            });
        }
        // Several lifecycle callbacks call this, so an animator that is already running is left
        // alone.
        if (!animator.isRunning()) {
            animating = true;
            animator.start();
        }
    }

    /**
     * 停止闪光动画
     */
    private void stopAnimation() {
        if (animator != null) {
            // Cleared first so that any draw from here on skips the band.
            animating = false;
            clearAnimation();
            AnimatorUtils.cancelAnimator(animator);
            animator = null;
            if (shaderPaint != null) {
                shaderPaint.setShader(null);
            }
        }
    }

    /** 刷新测量大小. */
    private void updateMeasurements() {
        // Skipped until the view has a width and non-empty text; until then the gradient and rect
        // keep their previous values.
        if (getMeasuredWidth() > 0 && getText().length() > 0) {
            viewWidth = getMeasuredWidth();
            // Measured with the current paint, so it reflects a size just set by adjustTextSize,
            // which both callers run first.
            textWidth = (int) getPaint().measureText(getText().toString());
            paddingTop = getTotalPaddingTop();
            paddingBottom = getTotalPaddingBottom();
            paddingStart = getPaddingStart();// 去掉padding部分才进行闪烁效果
            updateGradient();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shouldStart) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore keep the mirroring and the translation from affecting later drawing.
        canvas.save();
        if (ScreenUtils.isRtlLayout()) {
            // Mirroring makes the left-to-right band geometry run right to left in RTL layouts.
            ScreenUtils.flipCanvasHorizontal(canvas, this);
        }
        // super has already drawn the text, so the band is painted over it.
        if (shouldStart && animating) {
            shaderPaint.setShader(gradient);
            canvas.translate(scrollOffset, 0.0f);
            canvas.drawRoundRect(shaderRect, 0.0f, 0.0f, shaderPaint);
        } else {
            shaderPaint.setShader(null);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Refitting is needed only when the width changes. A height-only change still refreshes
        // the measurements, because shaderRect uses getHeight().
        if (w != oldW) {
            adjustTextSize(getText().toString(), w);
        }
        updateMeasurements();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
            int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Empty text and text equal to lastText are ignored, which also ends the nested call from
        // adjustTextSize.
        if (!TextUtils.isEmpty(text) && !text.toString().equals(lastText)) {
            lastText = text.toString();
            adjustTextSize(text.toString(), getWidth());
            updateMeasurements();
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Both visibility callbacks start the sweep only when shouldStart holds and stop it
        // otherwise. Because startAnimation skips a running animator, receiving both callbacks
        // does not restart the sweep.
        if (isVisible && shouldStart) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE && shouldStart) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        // Rebuilt at once from refreshed measurements, once the view is laid out with text.
        updateMeasurements();
    }

    public void setDefaultTextSize(float defaultTextSize) {
        // Takes effect only at the next fit, which happens on a width or text change.
        this.defaultTextSize = defaultTextSize;
    }

    public void setInterruptTextAnimation(boolean interruptTextAnimation) {
        // Read at the next animator repeat, so the sweep stops within one tick.
        this.interruptAnimation = interruptTextAnimation;
    }

    public void setShouldStart(boolean shouldStart) {
        // Starts at once without checking visibility or attachment; the lifecycle callbacks later
        // stop or restart it.
        this.shouldStart = shouldStart;
        if (shouldStart) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

}
