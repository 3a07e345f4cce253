package com.vivo.appstore.utils;

import android.graphics.Typeface;

/**
 * Booleans as the "1"/"0" flags that reports carry, and the tab typefaces for the selected and
 * normal states.
 */
public final class BoolStringUtils {
    public static final Typeface TYPEFACE_SELECTED = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    public static final Typeface TYPEFACE_NORMAL = Typeface.DEFAULT;

    private BoolStringUtils() {
    }

    public static String boolToString(boolean value) {
        return CommonUtils.booleanToString(value);
    }

    public static String toFlag(boolean value) {
        return CommonUtils.booleanToString(value);
    }

    public static String fromBoolean(boolean value) {
        return CommonUtils.booleanToString(value);
    }

    public static String toBoolString(boolean value) {
        return CommonUtils.booleanToString(value);
    }
}
