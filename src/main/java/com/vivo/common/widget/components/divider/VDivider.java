/*
 * Deprecated alias that keeps this class name usable while each constructor passes straight to the
 * same-named divider class it extends.
 */
package com.vivo.common.widget.components.divider;

import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public class VDivider extends com.torviria.widget.components.divider.VDivider {
    public VDivider(Context context, AttributeSet attrs) {
        // Two-argument form forwards with defStyleAttr 0, meaning no default style attribute.
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
