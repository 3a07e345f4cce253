package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Icon view of a popup row. The popup tints it through setImageTintListTorviRia with the row's
 * text colours, so the icon follows the checked and theme colours of its title.
 */
public class VListPopupWindowImageView extends AppCompatImageView {
    public VListPopupWindowImageView(Context context) {
        super(context);
    }

    public VListPopupWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VListPopupWindowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageTintListTorviRia(ColorStateList tint) {
        if (getImageTintList() != tint) {
            setImageTintList(tint);
        }
    }
}
