package com.torviria.widget.blank;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;

/**
 * A button of the blank view. Type 0 is a text button (OS style), 3 and 5 are the outlined centre
 * buttons of phones and tablets, 4 is the filled bottom button.
 */
public final class BlankButton {
    private final VButton button;
    private final int type;
    private boolean useDefaultColor;

    private BlankButton(Context context, int type) {
        this.button = new VButton(context);
        this.type = type;
    }

    public static BlankButton create(Context context, int type) {
        return new BlankButton(context, type);
    }

    public View getView() {
        return button;
    }

    /** With the default colour, the theme's main colour replaces the colour given to setButtonStyle. */
    public void setUseDefaultColor(boolean useDefaultColor) {
        this.useDefaultColor = useDefaultColor;
    }

    public void setButtonStyle(int color, int cornerRadius, boolean ripple) {
        if (useDefaultColor || color == 0) {
            color = VThemeIconUtils.getMainThemeColor(button.getContext());
        }
        button.setCornerRadius(cornerRadius);
        switch (type) {
            case 4:
                button.setFillColor(color);
                button.setTextColor(Color.WHITE);
                break;
            case 0:
                button.setFillColor(Color.TRANSPARENT);
                button.setTextColor(color);
                break;
            default:
                button.setFillColor(Color.TRANSPARENT);
                button.setStrokeColor(color);
                button.setTextColor(color);
                break;
        }
        button.setClickable(true);
        if (!ripple) {
            button.setForeground(null);
        }
    }

    public void setMinHeight(int minHeight) {
        button.setMinimumHeight(minHeight);
    }

    public void setMinWidth(int minWidth) {
        button.setMinimumWidth(minWidth);
    }

    public void setMaxWidth(int maxWidth) {
        button.setMaxWidth(maxWidth);
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }
}
