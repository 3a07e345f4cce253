/*
 * Chooses selection-widget styles and returns colours and dimensions for check boxes and radio
 * buttons, deciding by the compat type and the ROM style that VRomStyleUtils reports. Some colour
 * getters return raw resource ids while others go through VResUtils.getColor, so a caller must
 * know which kind it receives.
 */
package app.selection.style;

import android.content.Context;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.selection.R;
import com.torviria.widget.selection.VCheckBox;

public class SelectionResources {

    /**
     * Unlike the plain getters, this one and getCheckBoxMaskColor pass the id through VResUtils.getColor.
     */
    public static int getFrameHighTextColor(Context context) {
        return VResUtils.getColor(context, R.color.torviria_selection_frame_high_text_color_vos6_0);
    }

    /**
     * Returns the colour resource id itself, not a resolved colour, and ignores context. The
     * frame, tick, radio and text colour getters behave the same way.
     */
    public static int getCheckBoxBackgroundColor(Context context) {
        return R.color.torviria_selection_checkbox_background_color_vos5_0;
    }

    public static int getCheckBoxFrameColor(Context context) {
        return R.color.torviria_selection_checkbox_frame_color_vos5_0;
    }

    public static int getCheckBoxTickColor(Context context) {
        return R.color.torviria_selection_checkbox_tick_color_vos5_0;
    }

    public static int getCheckBoxMaskColor(Context context) {
        return VResUtils.getColor(context, R.color.torviria_selection_checkbox_mask_color_vos6_0);
    }

    /**
     * Picks between three dimensions: two chosen by VDeviceUtils.isPadLayout() when VRomStyleUtils.isBaseStyle(context) holds, and one
     * otherwise.
     */
    public static int getCheckBoxTextPaddingStart(Context context) {
        // Every branch goes through getDimensionPixelSize, so the result is always a pixel size.
        if (VRomStyleUtils.isBaseStyle(context)) {
            return VResUtils.getDimensionPixelSize(context, com.torviria.core.utils.VDeviceUtils.isPadLayout() ? R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0 : R.dimen.torviria_vcheckbox_text_padding_start_rom13_0);
        } else {
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcheckbox_text_padding_start_vos5_0);
        }
    }

    public static int getRadioBackgroundColor(Context context) {
        return R.color.torviria_selection_radio_background_color_vos5_0;
    }

    public static int getRadioFrameColor(Context context) {
        return R.color.torviria_selection_radio_frame_color_vos5_0;
    }

    public static int getTextColor(Context context) {
        return R.color.torviria_selection_text_color_vos5_0;
    }

    /**
     * compatType equal to VCheckBox.COMPAT_TYPE_LATEST or VRomStyleUtils.isVos6Style(context) selects LatestCheckBoxStyle; every other
     * value falls back to CheckBoxStyle.
     */
    public static SelectionStyle createCheckBoxStyle(Context context, int compatType) {
        if (compatType == VCheckBox.COMPAT_TYPE_LATEST || VRomStyleUtils.isVos6Style(context)) {
            return new LatestCheckBoxStyle();
        } else {
            return new CheckBoxStyle();
        }
    }

    /**
     * Uses the same test as createCheckBoxStyle; its fallback is LegacyCheckBoxStyle, not
     * CheckBoxStyle.
     */
    public static SelectionStyle createRadioButtonStyle(Context context, int compatType) {
        if (compatType == VCheckBox.COMPAT_TYPE_LATEST || VRomStyleUtils.isVos6Style(context)) {
            return new RadioButtonStyle();
        } else {
            return new LegacyCheckBoxStyle();
        }
    }

    /**
     * True only when the vos6 style and the high-text-contrast accessibility setting are both on;
     * either one alone gives false.
     */
    public static boolean isCustomStyleEnabled(Context context) {
        return VRomStyleUtils.isVos6Style(context) && com.torviria.core.utils.AccessibilityUtils.isHighTextContrastEnabled(context);
    }

    /**
     * VRomStyleUtils.isBaseStyle(context) overrides the style type and always yields false.
     */
    public static boolean isLegacyStyle(Context context, SelectionStyle selectionStyle) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return false;
        }

        // Outside the base style, only a LegacyCheckBoxStyle counts. A CheckBoxStyle from
        // createCheckBoxStyle's fallback, or a null style, gives false.
        return selectionStyle instanceof LegacyCheckBoxStyle;
    }



    /** Frame colour of a check box drawn over a picture (mask style). */
    public static int getCheckBoxMaskFrameColor(Context context) {
        // Also resolved through VResUtils.getColor rather than returned as a raw id.
        return VResUtils.getColor(context, R.color.torviria_selection_checkbox_mask_frame_color_vos6_0);
    }
}
