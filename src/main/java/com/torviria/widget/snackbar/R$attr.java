/*
 * Int resource ids for the attributes a snackbar theme can set, such as action text alpha,
 * elevation, and button and text styles; the private constructor blocks instances.
 */
package com.torviria.widget.snackbar;

public final class R$attr {
    public static final int actionTextColorAlpha = 2130968625;
    public static final int backgroundOverlayColorAlpha = 2130968667;
    public static final int maxActionInlineWidth = 2130969696;
    public static final int snackBarAnimationMode = 2130969989;
    public static final int snackbarButtonStyle = 2130969990;
    public static final int snackbarElevation = 2130969991;
    public static final int snackbarTextStyle = 2130969993;

    private R$attr() {
    }
}
