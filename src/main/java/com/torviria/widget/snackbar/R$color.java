/*
 * Int color resource ids for the snackbar, grouped by suffix into message text, action text,
 * secondary text, background and background stroke colors for several ROM and OS variants.
 * VBaseSnackbarBuilder.build() uses only two of these sets: the rom16_0 colors on ROM 16 and
 * later, and the four rom13_5 colors otherwise. On the ROM 16 path it swaps in the vos7_0
 * background when isVosOrFuntouchAboveLimit is true.
 */
package com.torviria.widget.snackbar;

public final class R$color {
    public static final int torviria_vsnackbar_action_text_color_fos15 = 2131101019;
    public static final int torviria_vsnackbar_action_text_color_rom13_5 = 2131101020;
    public static final int torviria_vsnackbar_action_text_color_rom15_0 = 2131101021;
    public static final int torviria_vsnackbar_action_text_color_rom16_0 = 2131101022;
    public static final int torviria_vsnackbar_background_color_fos15 = 2131101023;
    public static final int torviria_vsnackbar_background_color_rom13_5 = 2131101024;
    /**
     * This name spells the version as rom_16_0, unlike its stroke and text siblings; build()
     * refers to it by this exact spelling.
     */
    public static final int torviria_vsnackbar_background_color_rom_16_0 = 2131101025;
    public static final int torviria_vsnackbar_background_color_vos6_0 = 2131101026;
    public static final int torviria_vsnackbar_background_color_vos7_0 = 2131101027;
    public static final int torviria_vsnackbar_background_stroke_color_fos15 = 2131101028;
    public static final int torviria_vsnackbar_background_stroke_color_rom13_5 = 2131101029;
    public static final int torviria_vsnackbar_background_stroke_color_rom16_0 = 2131101030;
    public static final int torviria_vsnackbar_background_stroke_color_vos6_0 = 2131101031;
    public static final int torviria_vsnackbar_secondary_text_color_rom13_5 = 2131101032;
    public static final int torviria_vsnackbar_text_color_fos15 = 2131101033;
    public static final int torviria_vsnackbar_text_color_rom13_5 = 2131101034;
    public static final int torviria_vsnackbar_text_color_rom16_0 = 2131101035;

    private R$color() {
    }
}
