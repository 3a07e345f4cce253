package com.torviria.widget.toolbar;

/**
 * The UI modes of a toolbar menu item: bit 2 set means a text item, clear an icon item; the low
 * two bits give the background (0 none, 1 stroke, 2 solid). So 0 icon, 1 stroked icon, 2 icon on
 * a solid background, 4 text, 5 stroked text, 6 text on a solid background. -1 (a custom view)
 * and anything else is no mode.
 */
public class MenuUiModeUtils {
    public static final int MODE_ICON = 0;
    public static final int MODE_TEXT = 4;
    static final int BG_MASK = 3;
    static final int BG_STROKE = 1;
    static final int BG_SOLID = 2;

    public static boolean isValidUiMode(int mode) {
        return mode >= 0 && mode <= 6 && (mode & BG_MASK) != BG_MASK;
    }

    public static boolean isIconUiMode(int mode) {
        return isValidUiMode(mode) && (mode & MODE_TEXT) == 0;
    }

    public static boolean isTextUiMode(int mode) {
        return isValidUiMode(mode) && (mode & MODE_TEXT) != 0;
    }
}
