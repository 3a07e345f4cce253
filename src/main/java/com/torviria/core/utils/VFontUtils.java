package com.torviria.core.utils;

public class VFontUtils {

    /** Whether the system font is a variable font (weights follow the system font size). */
    public static boolean isVariableFontSupported() {
        return TextWeightUtils.isVariableFontSupported();
    }
}
