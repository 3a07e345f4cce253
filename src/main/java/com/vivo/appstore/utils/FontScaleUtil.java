/*
 * Shrinks a font size so that system font scaling above maxFontScale is cancelled out. The system
 * scale is read lazily into a shared static.
 */
package com.vivo.appstore.utils;

import app.config.AppContext;

public class FontScaleUtil {

    public static float fontScale;
    public static float maxFontScale = 1;

    public static float scaleFontSize(float fontSize) {
        if (fontScale == 0) {
            fontScale = AppContext.getInstance().getContext().getResources().getConfiguration().fontScale;
        }
        if (fontScale == 0) {
            fontScale = AppContext.getInstance().getContext().getResources().getConfiguration().fontScale;
        }
        float value = fontSize;
        if (fontScale > maxFontScale) {
            // For example, maxFontScale 1, system scale 1.3 and size 13 give 13 × 1 / 1.3 = 10.
            value = fontSize * maxFontScale / fontScale;
        }
        if (value == 0) {
            return fontSize;
        }
        return value;

    }
}
