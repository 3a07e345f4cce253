package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.torviria.core.utils.ColorCompatUtils;

/**
 * The background of a VEditText: a rounded box (or, with strokeBoundHide set, only its bottom
 * line) drawn from a solid colour and a stroke. The stroke takes the warning colour for warning
 * type 2, the theme colour while focused, and its normal colour otherwise; the solid colour turns
 * to its disabled variant when the view is disabled. ratio is 1 while focused or pressed, else 0.
 */
class VEditTextBackgroundStyle extends VEditTextResourceState {
    int warningType;
    boolean fitContentPadding;
    int strokeBoundHide;
    int paddingTop;
    int paddingBottom;
    int cornersRadius;
    int sizeHeight = -1;
    int strokeWidth;
    int strokeColorResId = android.R.color.transparent;
    int solidColorResId = android.R.color.transparent;
    int solidDisabledColorResId = android.R.color.transparent;

    private ColorStateList strokeColorList;
    private ColorStateList solidColorList;
    private int strokeColorInt = Color.TRANSPARENT;
    private boolean focused;
    private boolean pressed;
    private boolean dirty = true;
    private final GradientDrawable shape = new GradientDrawable();

    VEditTextBackgroundStyle(Context context) {
        super(context);
    }

    void setStrokeColorList(ColorStateList colorList, boolean hasAnimation) {
        strokeColorList = colorList;
        strokeColorInt = colorList == null ? Color.TRANSPARENT : colorList.getDefaultColor();
        dirty = true;
        if (hasAnimation) {
            applyShape();
        }
    }

    void setStrokeColor(int color, boolean hasAnimation) {
        setStrokeColorList(ColorStateList.valueOf(color), hasAnimation);
    }

    void setStrokeResId(int strokeResId) {
        strokeColorResId = strokeResId;
        strokeColorList = null;
        dirty = true;
    }

    void setSolidResId(int solidResId) {
        solidColorResId = solidResId;
        solidColorList = null;
        dirty = true;
    }

    void applyTint(int strokeColor, ColorStateList tint) {
        strokeColorInt = strokeColor;
        solidColorList = tint;
        dirty = true;
        applyShape();
    }

    int getStrokeColorInt() {
        return strokeColorInt;
    }

    void setWarningType(int warningType) {
        if (this.warningType != warningType) {
            this.warningType = warningType;
            strokeColorList = null;
            dirty = true;
        }
    }

    void setPaddingTop(VEditText editText, int paddingTop) {
        this.paddingTop = paddingTop;
        dirty = true;
        redraw(editText);
    }

    int getCornersRadius() {
        return cornersRadius;
    }

    ColorStateList getStrokeColorList() {
        return strokeColorList;
    }

    int getSolidColorInt() {
        return getSolidColorList().getColorForState(new int[]{android.R.attr.state_enabled}, Color.TRANSPARENT);
    }

    ColorStateList getSolidColorList() {
        if (solidColorList == null) {
            int solid = ColorCompatUtils.getColorFromRes(context, solidColorResId);
            int disabled = ColorCompatUtils.getColorFromRes(context, solidDisabledColorResId);
            solidColorList = new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabled, solid});
        }
        return solidColorList;
    }

    float getRatio() {
        return focused || pressed ? 1.0f : 0.0f;
    }

    boolean isSolidDisabledChanged() {
        return solidDisabledColorResId != solidColorResId;
    }

    boolean isDirty() {
        return dirty;
    }

    /** Re-reads the stroke colours (warning, focused, normal) from the theme and resources. */
    void refreshState(VEditText editText) {
        if (strokeColorList == null) {
            ColorStateList[] lists = VEditTextColorUtils.fillDefaultColorLists(context, true, warningType, new ColorStateList[3]);
            int normal = ColorCompatUtils.getColorFromRes(context, strokeColorResId);
            int active = lists[0].getDefaultColor();
            strokeColorList = new ColorStateList(new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_pressed}, {}},
                    new int[]{active, active, warningType == 2 ? active : normal});
        }
        strokeColorInt = strokeColorList.getColorForState(editText.getDrawableState(), strokeColorList.getDefaultColor());
    }

    void setFocused(VEditText editText, boolean isFocused) {
        if (focused != isFocused) {
            focused = isFocused;
            refreshState(editText);
            update(editText);
        }
    }

    void setPressed(VEditText editText, boolean isPressed) {
        if (pressed != isPressed) {
            pressed = isPressed;
            refreshState(editText);
            update(editText);
        }
    }

    /** Builds the drawable again and sets it on the view. */
    void redraw(VEditText editText) {
        dirty = true;
        update(editText);
    }

    /** Applies the style to the view when the style owns the background. */
    void update(VEditText editText) {
        if (!needsUpdate()) {
            return;
        }
        applyShape();
        Drawable background = shape;
        if (strokeBoundHide != 0) {
            // Only the bottom line shows: the other three sides are pushed out of the bounds.
            LayerDrawable layer = new LayerDrawable(new Drawable[]{shape});
            layer.setLayerInset(0, -strokeWidth, -strokeWidth, -strokeWidth, 0);
            background = layer;
        }
        if (paddingTop != 0 || paddingBottom != 0) {
            LayerDrawable layer = new LayerDrawable(new Drawable[]{background});
            layer.setLayerInset(0, 0, paddingTop, 0, paddingBottom);
            background = layer;
        }
        if (editText.getBackground() != background) {
            editText.setBackground(background);
        }
        if (sizeHeight > 0 && editText.getMinimumHeight() != sizeHeight) {
            editText.setMinimumHeight(sizeHeight);
        }
        dirty = false;
    }

    private void applyShape() {
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(strokeBoundHide != 0 ? 0 : cornersRadius);
        shape.setColor(getSolidColorList());
        shape.setStroke(strokeWidth, strokeColorInt);
    }
}
