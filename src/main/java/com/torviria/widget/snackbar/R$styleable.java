/*
 * Attribute id array for the snackbar layout, plus index constants that point into it.
 */
package com.torviria.widget.snackbar;

public final class R$styleable {
    /**
     * Each index constant below is a position in this array. For example, actionTextColorAlpha = 1
     * selects 2130968625, the same value as R$attr.actionTextColorAlpha, and android_maxWidth = 0
     * selects the first entry.
     */
    public static final int[] VSnackbarLayout = {16843039, 2130968625, 2130968667, 2130969696, 2130969989, 2130969990, 2130969991, 2130969993};
    public static final int VSnackbarLayout_actionTextColorAlpha = 1;
    public static final int VSnackbarLayout_android_maxWidth = 0;
    public static final int VSnackbarLayout_backgroundOverlayColorAlpha = 2;
    public static final int VSnackbarLayout_maxActionInlineWidth = 3;
    public static final int VSnackbarLayout_snackBarAnimationMode = 4;
    public static final int VSnackbarLayout_snackbarButtonStyle = 5;
    public static final int VSnackbarLayout_snackbarElevation = 6;
    public static final int VSnackbarLayout_snackbarTextStyle = 7;

    private R$styleable() {
    }
}
