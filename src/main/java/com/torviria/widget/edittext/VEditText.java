package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * Edit text of the kit. Its style (VEditText styleable) gives the text, hint and cursor colours
 * and a drawn background whose stroke follows focus, press and the warning type. Colours the app
 * sets in code win over the style until the style is read again.
 */
public class VEditText extends AppCompatEditText {
    /** Keys of the theme colours the edit text reads from the global theme. */
    public static final String THEME_COLOR_MAIN = "vedittext_main_color";
    public static final String THEME_COLOR_STROKE = "vedittext_stroke_color";
    public static final String THEME_COLOR_HIGHLIGHT = "vedittext_highlight_color";
    public static final String THEME_COLOR_CURSOR = "vedittext_cursor_color";

    private final VEditTextStyleHelper styleHelper;
    private boolean internalColorChange;

    public VEditText(Context context) {
        this(context, null);
    }

    public VEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        styleHelper = new VEditTextStyleHelper(this);
        styleHelper.applyStyleAttributes(context, attrs, defStyleAttr, 0);
        styleHelper.refreshAllColors();
    }

    public float getRomVersion() {
        return VRomVersionUtils.getMergedRomVersion(getContext());
    }

    public boolean isGlobalThemeEnabled() {
        return GlobalThemeUtils.shouldApplyGlobalTheme(getContext());
    }

    /** Tints the text cursor (API 29 and up). */
    public void setEditTextCursorDrawableTint(ColorStateList tint) {
        if (Build.VERSION.SDK_INT >= 29 && tint != null) {
            Drawable cursor = getTextCursorDrawable();
            if (cursor != null) {
                cursor = cursor.mutate();
                cursor.setTintList(tint);
                setTextCursorDrawable(cursor);
            }
        }
    }

    void setTextColorInternal(ColorStateList colors) {
        internalColorChange = true;
        setTextColor(colors);
        internalColorChange = false;
    }

    void setHintTextColorInternal(ColorStateList colors) {
        internalColorChange = true;
        setHintTextColor(colors);
        internalColorChange = false;
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (!internalColorChange && styleHelper != null) {
            styleHelper.markTextColorDirty();
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (!internalColorChange && styleHelper != null) {
            styleHelper.markTextColorDirty();
        }
    }

    /** A hint colour set here wins over the style's. */
    public void setHintColor(ColorStateList colors) {
        setHintTextColor(colors);
        styleHelper.markHintDirty();
    }

    /** 2 shows the stroke in the warning colour. */
    public void setWarningType(int warningType) {
        styleHelper.setBackgroundWarningType(warningType);
        styleHelper.refreshBackgroundState();
        styleHelper.updateBackground();
    }

    public void setStrokeColor(int color) {
        styleHelper.setStrokeColor(color);
        styleHelper.refreshBackground();
    }

    /** Fades the stroke, solid and cursor colours from the first to the second of each pair. */
    public void animateColors(Integer[] strokeColors, Integer[] solidColors, Integer[] cursorColors, boolean useAnimation) {
        styleHelper.animateColors(strokeColors, solidColors, cursorColors, useAnimation, true, null);
    }

    public int getKeyboardFocusViewResId() {
        return styleHelper.getKeyboardFocusViewResId();
    }

    public void setKeyboardFocusViewResId(int focusViewResId) {
        styleHelper.setKeyboardFocusViewResId(focusViewResId);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (styleHelper != null) {
            styleHelper.setBackgroundFocused(focused);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (styleHelper != null) {
            styleHelper.setBackgroundPressed(pressed);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (styleHelper != null) {
            styleHelper.refreshAllColors();
        }
    }
}
