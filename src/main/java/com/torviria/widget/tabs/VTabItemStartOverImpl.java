package com.torviria.widget.tabs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A tab item whose indicator starts over under each newly selected tab: on selection the
 * indicator grows from the text's centre to its full width (anim type 0) or appears at once
 * (any other type). The text switches between the normal and selected sizes and colours.
 */
public class VTabItemStartOverImpl extends FrameLayout implements TabItem {

    private final TextView textView;
    private final ImageView iconView;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private ColorStateList colors;
    private float normalTextSize;
    private float selectedTextSize;
    private int indicatorHeight;
    private int indicatorOffsetY;
    private int animType;
    private int animationDuration = 250;
    private int tabLayoutArea = 100;
    private int ambientLightId;
    private Drawable ambientDrawable;
    private Drawable borderDrawable;
    private int[] innerBorderEffectColors;
    private boolean collapsingTabLayout;
    private boolean lightEffectEnable;
    private boolean followSystemColor = true;
    private boolean followNightSystemColor = true;
    private float indicatorProgress;
    private ValueAnimator animator;

    public VTabItemStartOverImpl(Context context) {
        this(context, null);
    }

    public VTabItemStartOverImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = Math.round(3 * density);
        indicatorPaint.setColor(0xFF456FFF);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        normalTextSize = textView.getTextSize();
        selectedTextSize = normalTextSize;
    }

    @Override
    public void setText(CharSequence text) {
        textView.setText(text);
        setContentDescription(text);
    }

    @Override
    public TextView getTextView() {
        return textView;
    }

    @Override
    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public void setSelected2(boolean value) {
        setSelected(value);
        textView.setSelected(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value ? selectedTextSize : normalTextSize);
        if (colors != null) {
            textView.setTextColor(colors);
        }
        if (animator != null) {
            animator.cancel();
        }
        if (value && animType == 0 && animationDuration > 0) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(a -> {
                indicatorProgress = (Float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            indicatorProgress = value ? 1f : 0f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorHeight <= 0 || indicatorProgress <= 0f) {
            return;
        }
        float centre = textView.getLeft() + textView.getWidth() / 2f;
        float half = textView.getWidth() / 2f * indicatorProgress;
        float bottom = getHeight() - indicatorOffsetY;
        indicatorRect.set(centre - half, bottom - indicatorHeight, centre + half, bottom);
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2f, indicatorHeight / 2f, indicatorPaint);
    }

    @Override
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    @Override
    public void setIndicatorOffsetY(int offsetY) {
        this.indicatorOffsetY = offsetY;
        invalidate();
    }

    @Override
    public void setColors(ColorStateList colors) {
        this.colors = colors;
        textView.setTextColor(colors);
    }

    @Override
    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setLightEffectEnable(boolean enabled) {
        this.lightEffectEnable = enabled;
        setBackground(enabled ? ambientDrawable : null);
    }

    @Override
    public void setFollowNightSystemColor(boolean enabled) {
        this.followNightSystemColor = enabled;
    }

    @Override
    public void setAnimType(int animType) {
        this.animType = animType;
    }

    @Override
    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    @Override
    public void setFollowSystemColor(boolean enabled) {
        this.followSystemColor = enabled;
    }

    @Override
    public void setTextOffset(float offsetX, float offsetY) {
        textView.setTranslationX(offsetX);
        textView.setTranslationY(offsetY);
    }

    @Override
    public void setTabLayoutArea(int tabLayoutArea) {
        this.tabLayoutArea = tabLayoutArea;
    }

    @Override
    public void setTextSizes(float normalTextSize, float selectedTextSize) {
        this.normalTextSize = normalTextSize;
        this.selectedTextSize = selectedTextSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelected() ? selectedTextSize : normalTextSize);
    }

    public void setTabLayoutAmbientLightId(int ambientLightId) {
        this.ambientLightId = ambientLightId;
    }

    public void setTabLayoutAmbientDrawable(Drawable drawable) {
        this.ambientDrawable = drawable;
        if (lightEffectEnable) {
            setBackground(drawable);
        }
    }

    public void setTabLayoutBorderDrawable(Drawable drawable) {
        this.borderDrawable = drawable;
        setForeground(drawable);
    }

    public void setInnerBorderEffectColors(int[] colors) {
        this.innerBorderEffectColors = colors;
    }

    public void setCollapsingTabLayout(boolean collapsing) {
        this.collapsingTabLayout = collapsing;
    }
}
