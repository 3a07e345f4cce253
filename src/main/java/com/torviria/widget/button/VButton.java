package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * The kit's button: a label (and optional icon) on a rounded background that is either filled
 * with the fill colour or outlined with the stroke colour. "Follow system colour" takes the
 * theme's accent as fill colour. Disabled buttons are drawn at 30 % alpha.
 */
public class VButton extends FrameLayout {

    private final TextView buttonTextView;
    private final GradientDrawable background = new GradientDrawable();
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;
    private boolean followSystemColor = true;
    private boolean followColor;
    private boolean autoAdjustMultiLine = true;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buttonTextView = new TextView(context);
        buttonTextView.setGravity(Gravity.CENTER);
        buttonTextView.setSingleLine(false);
        buttonTextView.setMaxLines(2);
        buttonTextView.setEllipsize(TextUtils.TruncateAt.END);
        buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        buttonTextView.setTextColor(Color.WHITE);
        addView(buttonTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fillColor = VThemeIconUtils.getMainThemeColor(context);
        strokeWidth = 0;
        cornerRadius = DensityUtils.dp2px(context, 22f);
        int padH = DensityUtils.dp2px(context, 16f);
        int padV = DensityUtils.dp2px(context, 8f);
        setPadding(padH, padV, padH, padV);
        setMinimumHeight(DensityUtils.dp2px(context, 36f));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.textColor,
                    android.R.attr.textSize, android.R.attr.enabled});
            CharSequence text = a.getText(0);
            if (text != null) {
                buttonTextView.setText(text);
            }
            ColorStateList textColor = a.getColorStateList(1);
            if (textColor != null) {
                buttonTextView.setTextColor(textColor);
            }
            if (a.hasValue(2)) {
                buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(2, 0));
            }
            setEnabled(a.getBoolean(3, true));
            a.recycle();
        }
        setClickable(true);
        setFocusable(true);
        applyBackground();
    }

    private void applyBackground() {
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(cornerRadius);
        background.setColor(fillColor);
        background.setStroke(strokeWidth, strokeColor);
        setBackground(background);
        setAlpha(isEnabled() ? 1f : 0.3f);
    }

    public TextView getButtonTextView() {
        return buttonTextView;
    }

    public void setText(CharSequence text) {
        buttonTextView.setText(text);
    }

    public void setText(int textRes) {
        buttonTextView.setText(textRes);
    }

    public CharSequence getText() {
        return buttonTextView.getText();
    }

    public void setTextColor(int color) {
        buttonTextView.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        buttonTextView.setTextColor(colors);
    }

    public int getCurrentTextColor() {
        return buttonTextView.getCurrentTextColor();
    }

    public void setTextSize(float sp) {
        buttonTextView.setTextSize(sp);
    }

    public void setMaxWidth(int maxWidth) {
        buttonTextView.setMaxWidth(Math.max(0, maxWidth - getPaddingLeft() - getPaddingRight()));
    }

    /** Two lines are allowed when the label does not fit one; false keeps it to one line. */
    public void setAutoAdjustMultiLine(boolean auto) {
        autoAdjustMultiLine = auto;
        buttonTextView.setMaxLines(auto ? 2 : 1);
    }

    public void setFillColor(int color) {
        fillColor = color;
        followSystemColor = false;
        applyBackground();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        if (strokeWidth == 0) {
            strokeWidth = DensityUtils.dp2px(getContext(), 1f);
        }
        applyBackground();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        applyBackground();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        applyBackground();
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
        if (follow) {
            fillColor = VThemeIconUtils.getMainThemeColor(getContext());
            applyBackground();
        }
    }

    public boolean isFollowSystemColor() {
        return followSystemColor;
    }

    /** Follow the app's own (Material You) colour rather than the system one. */
    public void setFollowColor(boolean follow) {
        followColor = follow;
    }

    public void setIcon(Drawable icon) {
        buttonTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        buttonTextView.setCompoundDrawablePadding(icon == null ? 0 : DensityUtils.dp2px(getContext(), 4f));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (buttonTextView != null) {
            buttonTextView.setEnabled(enabled);
            setAlpha(enabled ? 1f : 0.3f);
        }
    }

    public void setIcon(int iconRes) {
        setIcon(iconRes == 0 ? null : getContext().getDrawable(iconRes));
    }

    /**
     * The kit's corner setter: rounds the button's corners by the given size in pixels. The style
     * (0 for the plain round corner) is the only one this button draws.
     */
    public void setCorner(int cornerStyle, int cornerSize) {
        setCornerRadius(cornerSize);
    }
}
