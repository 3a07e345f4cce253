/*
 * Int dimension resource ids for snackbar sizing: corner radius, bottom distance, content widths,
 * paddings and gutter. VBaseSnackbarBuilder reads the rom13_5 corner radius in build(). When no
 * custom margin is set, it also picks either the overseas or the rom13_5 bottom distance.
 */
package com.torviria.widget.snackbar;

public final class R$dimen {
    public static final int torviria_snackbar_action_text_color_alpha_rom13_5 = 2131166979;
    public static final int torviria_snackbar_background_corner_rom13_5 = 2131166980;
    public static final int torviria_snackbar_bottom_distance_overseas = 2131166981;
    public static final int torviria_snackbar_bottom_distance_rom13_5 = 2131166982;
    public static final int torviria_snackbar_content_max_width_fos14 = 2131166983;
    public static final int torviria_snackbar_content_max_width_rom13_5 = 2131166984;
    public static final int torviria_snackbar_one_line_width_rom13_5 = 2131166985;
    public static final int torviria_snackbar_padding_vertical_2lines_rom13_5 = 2131166986;
    public static final int torviria_snackbar_padding_vertical_rom13_5 = 2131166987;
    public static final int torviria_snackbar_width_gutter_rom13_5 = 2131166988;

    private R$dimen() {
    }
}
