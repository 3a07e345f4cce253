/*
 * Int style resource ids for the snackbar container, content layout, text view and action button.
 * Each comes in a common variant and in variants suffixed Overseas, Rom15_0, Rom16_0 or Vos7_0.
 * The builder in this package refers to none of them directly.
 */
package com.torviria.widget.snackbar;

public final class R$style {
    public static final int VSnackbarButtonCommonStyle = 2131755884;
    public static final int VSnackbarButtonStyleOverseas = 2131755885;
    public static final int VSnackbarButtonStyle_Rom15_0 = 2131755886;
    public static final int VSnackbarButtonStyle_Rom16_0 = 2131755887;
    public static final int VSnackbarButtonStyle_Vos7_0 = 2131755888;
    public static final int VSnackbarContentLayoutStyle_Rom15_0 = 2131755889;
    public static final int VSnackbarContentLayoutStyle_Rom16_0 = 2131755890;
    public static final int VSnackbarContentLayoutStyle_Vos7_0 = 2131755891;
    public static final int VSnackbarStyleCommon = 2131755892;
    public static final int VSnackbarStyleCommon_Domestic_Rom15_0 = 2131755893;
    public static final int VSnackbarStyleCommon_Domestic_Rom16_0 = 2131755894;
    public static final int VSnackbarStyleCommon_Overseas_Vos7_0 = 2131755895;
    /**
     * The Overseas entries for container, button and text view carry no version suffix, unlike the
     * Rom and Vos entries.
     */
    public static final int VSnackbarStyleOverseas = 2131755896;
    public static final int VSnackbarTextViewCommonStyle = 2131755897;
    public static final int VSnackbarTextViewStyleOverseas = 2131755898;
    public static final int VSnackbarTextViewStyle_Rom15_0 = 2131755899;
    public static final int VSnackbarTextViewStyle_Rom16_0 = 2131755900;
    public static final int VSnackbarTextViewStyle_Vos7_0 = 2131755901;

    private R$style() {
    }
}
