package com.torviria.core.utils;

public class l0_2 {

    /** Whether the system font is a variable font (weights follow the system font size). */
    public static boolean v() {
        return TextWeightUtils.isVariableFontSupported();
    }
}
