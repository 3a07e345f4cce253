package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Caps the system font scale applied to one text view. The view's current size already holds the
 * system scale; above the cap it is set back to its unscaled size times the cap.
 */
public class FontScaleUtils {

    public static boolean limitFontScale(Context context, TextView textView, float maxScale) {
        if (context == null || textView == null || maxScale <= 0) {
            return false;
        }
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (fontScale <= maxScale) {
            return false;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale * maxScale);
        return true;
    }
}
