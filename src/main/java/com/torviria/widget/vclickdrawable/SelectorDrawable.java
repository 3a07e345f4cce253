package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.torviria.core.R;
import com.torviria.core.utils.ColorCompatUtils;

/**
 * Background that shows a highlight while its view is pressed (and, when it follows the selected
 * state, while it is selected), fading in and out through an OpacitySelectorDrawable effect.
 * Corners can be rounded per side for list cards.
 */
public class SelectorDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SelectorEffect effect;
    private ColorStateList colorList;
    private int normalColor = Color.TRANSPARENT;
    private int pressedColor;
    private boolean followSelected;
    private boolean active;
    private int radius;
    private boolean topLeft, topRight, bottomLeft, bottomRight;
    private int cardType;
    private boolean selectable = true;

    public SelectorDrawable(Context context) {
        this(context, defaultColor(context));
    }

    public SelectorDrawable(Context context, int pressedColor) {
        this.pressedColor = pressedColor;
        this.effect = new OpacitySelectorDrawable(this, true);
    }

    public SelectorDrawable(Context context, int normalColor, int pressedColor) {
        this(context, pressedColor);
        this.normalColor = normalColor;
    }

    public SelectorDrawable(Context context, int cardType, boolean selectable) {
        this(context);
        this.cardType = cardType;
        this.selectable = selectable;
    }

    private static int defaultColor(Context context) {
        return ColorCompatUtils.getColor(context, R.color.preference_selected_background_color);
    }

    /** Reloads the default highlight colour, e.g. after a night mode change. */
    public void updateColor(Context context) {
        if (colorList == null) {
            pressedColor = defaultColor(context);
            invalidateSelf();
        }
    }

    public void setRippleColorList(ColorStateList colors) {
        colorList = colors;
        if (colors != null) {
            pressedColor = colors.getColorForState(new int[]{android.R.attr.state_pressed}, colors.getDefaultColor());
        }
        invalidateSelf();
    }

    public void setColorStateList(ColorStateList colors) {
        setRippleColorList(colors);
    }

    public void setFollowSelected(boolean followSelected) {
        this.followSelected = followSelected;
    }

    public void setRadius(int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.radius = radius;
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        invalidateSelf();
    }

    public int getCardType() {
        return cardType;
    }

    /** The opacity the highlight reaches when fully shown. */
    public int getMaxAlpha() {
        return Color.alpha(pressedColor);
    }

    @Override
    public void draw(Canvas canvas) {
        if (Color.alpha(normalColor) != 0) {
            paint.setColor(normalColor);
            canvas.drawRect(getBounds(), paint);
        }
        paint.setColor(pressedColor | 0xFF000000);
        if (radius > 0) {
            effect.drawRoundRect(canvas, paint, radius, topLeft, topRight, bottomLeft, bottomRight);
        } else {
            effect.draw(canvas, paint);
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        boolean enabled = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed || (followSelected && s == android.R.attr.state_selected)) {
                pressed = true;
            } else if (s == android.R.attr.state_enabled) {
                enabled = true;
            }
        }
        boolean now = pressed && enabled && selectable;
        if (now == active) {
            return false;
        }
        active = now;
        if (now) {
            effect.startEnter();
        } else {
            effect.startExit();
        }
        return true;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (!visible) {
            effect.endAnimations();
        }
        return super.setVisible(visible, restart);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
