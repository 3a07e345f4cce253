/*
 * Holds dynamic-color setters. In the code shown, two of them only log their caller and the others
 * have empty bodies, so none of them reads or changes the passed color object.
 */
package com.torviria.core.utils;

public final class DynamicColorUtils {

    public static void setDynamicColor(VThemeIconUtils.ISystemColorRom14 mRom14SystemColor) {
        LogUtils2.debugWithCaller("setMyDynamicColor");
    }

    public static void setDynamicColorNightMode(VThemeIconUtils.ISystemColorRom14 mRom14SystemColor) {
        LogUtils2.debugWithCaller("setMyDynamicColorNightMode");
    }

    public static void setColorList(VThemeIconUtils.ISystemColorRom14 mRom14SystemColor, int[] colorArray) {
    }

    public static void setNightColorList(VThemeIconUtils.ISystemColorRom14 mRom14SystemColor, int[] colorArray) {
    }

    public static void setColorRatio(VThemeIconUtils.ISystemColorRom14 mRom14SystemColor, float ratio) {
    }

    public static void resetDynamicColor(VThemeIconUtils.ISystemColorRom14 mRom14SystemColor) {
    }
}
