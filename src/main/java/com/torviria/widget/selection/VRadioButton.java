package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * The kit's radio button: a platform RadioButton whose mark takes the theme's main colour when
 * checked and a grey when not, so it can stand in a RadioGroup beside the kit's check boxes.
 */
public class VRadioButton extends RadioButton {
    private static final int UNCHECKED_COLOR = 0xFF9E9E9E;

    public VRadioButton(Context context) {
        this(context, null);
    }

    public VRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyThemeColor();
    }

    /** Re-reads the theme's main colour, e.g. after the theme changed. */
    public void applyThemeColor() {
        int checked = VThemeIconUtils.getMainThemeColor(getContext());
        setButtonTintList(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checked, UNCHECKED_COLOR}));
    }
}
