package com.torviria.core.utils;

/**
 * The default handling of the system-colour callbacks: a ROM 14 palette applies the widget's
 * dynamic colours (day or night); an older ROM keeps the widget's default colours.
 */
public class SystemColorRom14Defaults {

    public static void setSystemColorByDayModeRom14(VThemeIconUtils.ISystemColorRom14 target, int[] colors) {
        target.setMyDynamicColor();
    }

    public static void setSystemColorNightModeRom14(VThemeIconUtils.ISystemColorRom14 target, int[] colors) {
        target.setMyDynamicColorNightMode();
    }

    public static void setSystemColorRom13AndLess(VThemeIconUtils.ISystemColorRom14 target, float version) {
        target.setViewDefaultColor();
    }
}
