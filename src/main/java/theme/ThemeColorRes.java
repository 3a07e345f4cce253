package theme;

import com.torviria.core.R;

/**
 * The colour resources a tab item uses when the global theme applies: the brand (accent) colour,
 * the unselected text colour, and the unselected and selected fills. The global theme package's
 * own resources are not reachable without a context, so these are the widget's own colours, which
 * the theme overlays by resource id.
 */
public final class ThemeColorRes {
    private ThemeColorRes() {
    }

    /** Accent colour of the theme (the selected text and indicator). */
    public static int getBrandColorRes() {
        return R.color.torviria_vtablayout_item_select_color_rom13_0;
    }

    /** Text colour of an unselected item. */
    public static int getTextColorRes() {
        return R.color.torviria_vtablayout_button_item_normal_text_color_rom15_0;
    }

    /** Fill of an unselected item. */
    public static int getNormalColorRes() {
        return R.color.torviria_vtablayout_button_item_normal_color_rom15_0;
    }

    /** Fill of the selected item. */
    public static int getSelectedColorRes() {
        return R.color.torviria_vtablayout_segment_item_select_color_rom15_0;
    }
}
