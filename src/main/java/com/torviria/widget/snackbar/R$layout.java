/*
 * Int layout resource ids for the snackbar layout and its include variants for the rom13_5 and
 * vos6_0 styles.
 */
package com.torviria.widget.snackbar;

public final class R$layout {
    public static final int torviria_snackbar_mtrl_layout_snackbar_include_rom13_5 = 2131493276;
    public static final int torviria_snackbar_mtrl_layout_snackbar_include_vos6_0 = 2131493277;
    public static final int torviria_snackbar_mtrl_layout_snackbar_rom_13_5 = 2131493278;

    private R$layout() {
    }
}
