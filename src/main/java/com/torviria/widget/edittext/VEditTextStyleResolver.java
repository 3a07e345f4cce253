/*
 * Maps the library's default resource ids to the id that suits the current device, and for
 * dimensions and the error color returns the resolved value instead. Most resolvers let any id
 * that is not one of their defaults pass through unchanged. They then check for a small fold
 * screen, then a tablet, then ROM version below 15 or the isPadding flag, where a named system
 * resource can replace the library color. Extending VEditTextColorUtils makes its static tint-list
 * helpers available here.
 */
package com.torviria.widget.edittext;

import com.torviria.core.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.RestrictTo;

import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VEditTextStyleResolver extends VEditTextColorUtils {
    public static int getCornerRadiusRes(Context context) {
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        // The ROM 15 fillet set is used unless the screen is a small fold, and even then only if
        // ex support is reported or the version is above 14. For example, 14.0 without ex support
        // picks the 13.5 set, while 14.5 picks the 15 set; selectByFilletLevel then picks one of
        // each set's four ids.
        return !DeviceUtils.isSmallFoldScreen(romVersion) && (DeviceUtils.isExSupported() || !(romVersion <= 14.0F)) ? VThemeIconUtils.selectByFilletLevel(R.dimen.torviria_vedittext_fillet_s_value_rom15_0, R.dimen.torviria_vedittext_fillet_m_value_rom15_0, R.dimen.torviria_vedittext_fillet_l_value_rom15_0, R.dimen.torviria_vedittext_fillet_xl_value_rom15_0) : VThemeIconUtils.selectByFilletLevel(R.dimen.torviria_vedittext_corner_radius_leve0_rom13_5, R.dimen.torviria_vedittext_corner_radius_leve1_rom13_5, R.dimen.torviria_vedittext_corner_radius_leve2_rom13_5, R.dimen.torviria_vedittext_corner_radius_leve3_rom13_5);
    }

    public static ColorStateList createAlphaColorList(float romVersion, int colorValue) {
        // On a small fold screen every slot after the first gets the color with alpha scaled by
        // 0.3, so 255 becomes 76. On other screens only the second slot is faded, through
        // createDisabledTintList.
        if (DeviceUtils.isSmallFoldScreen(romVersion)) {
            int alphaColor = Color.argb((int)((float) Color.alpha(colorValue) * 0.3F), Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue));
            return ViewUtils.buildColorStateList(colorValue, alphaColor, alphaColor, alphaColor, alphaColor);
        } else {
            return createDisabledTintList(colorValue);
        }
    }

    /**
     * An invalid id returns defaultValue, which is the attribute's pixel size; a small fold screen
     * reads the given id unchanged.
     */
    public static int getStrokeWidth(final Context context, final float romVersion, @DimenRes int strokeWidthResId, int defaultValue) {
        if (!ColorCompatUtils.isResourceIdValid(strokeWidthResId)) {
            return defaultValue;
        } else {
            if (DeviceUtils.isSmallFoldScreen(romVersion)) {
                return ColorCompatUtils.getDimensionPixelSize(context, strokeWidthResId);
            } else {
                // The round-height default is moved to its ROM 15 dimen. This check reads the
                // version from the context through isRomVersionAtLeast15, not from the romVersion
                // argument.
                if (strokeWidthResId == R.dimen.torviria_vedittext_bg_stroke_round_height_rom13_5) {
                    if (VRomVersionUtils.isRomVersionAtLeast15(context)) {
                        strokeWidthResId = R.dimen.torviria_vedittext_bg_stroke_round_height_rom15_0;
                    } else {
                        strokeWidthResId = R.dimen.torviria_vedittext_bg_stroke_round_height_rom13_5;
                    }
                }

                // The bottom-line default splits four ways, by tablet or not and by ROM below 15
                // or not. Custom ids skip both checks and are read as given.
                if (strokeWidthResId == R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5) {
                    if (DeviceUtils.isTablet()) {
                        if (VRomVersionUtils.isRomVersionBelow15(romVersion)) {
                            strokeWidthResId = R.dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom13_5;
                        } else {
                            strokeWidthResId = R.dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom15_0;
                        }
                    } else if (VRomVersionUtils.isRomVersionBelow15(romVersion)) {
                        strokeWidthResId = R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5;
                    } else {
                        strokeWidthResId = R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom15_0;
                    }
                }

                return ColorCompatUtils.getDimensionPixelSize(context, strokeWidthResId);
            }
        }
    }

    /**
     * Only the bottom-line padding default is remapped; any other valid id is read directly, and
     * an invalid one returns defaultValue.
     */
    public static int getStrokeBottomPadding(final Context context, final float romVersion, @DimenRes int paddingBottomResId, int defaultValue) {
        if (!ColorCompatUtils.isResourceIdValid(paddingBottomResId)) {
            return defaultValue;
        } else if (paddingBottomResId != R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5) {
            return ColorCompatUtils.getDimensionPixelSize(context, paddingBottomResId);
        } else if (DeviceUtils.isSmallFoldScreen(romVersion)) {
            return ColorCompatUtils.getDimensionPixelSize(context, paddingBottomResId);
        } else {
            // Tablets get the tablet padding dimen for their ROM range, while phones keep the 13.5
            // dimen.
            if (DeviceUtils.isTablet()) {
                if (VRomVersionUtils.isRomVersionBelow15(romVersion)) {
                    paddingBottomResId = R.dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom13_5;
                } else {
                    paddingBottomResId = R.dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom15_0;
                }
            } else if (VRomVersionUtils.isRomVersionBelow15(romVersion)) {
                paddingBottomResId = R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5;
            } else {
                paddingBottomResId = R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5;
            }

            return ColorCompatUtils.getDimensionPixelSize(context, paddingBottomResId);
        }
    }

    /**
     * Both the plain and the edittext solid defaults are recognised, and a small fold screen maps
     * either one to the plain 13.5 color. With isPadding set, the system lookup may supply a named
     * color, with the library id as its fallback; otherwise the ROM range picks 13.5 or 15.
     */
    public static int getSolidColor(Context context, float romVersion, boolean isPadding, @ColorRes int solidColor) {
        if (solidColor != R.color.torviria_vedittext_bg_solid_rom13_5 && solidColor != R.color.torviria_vedittext_edittext_bg_normal_solid_rom13_5) {
            return solidColor;
        } else if (DeviceUtils.isSmallFoldScreen(romVersion)) {
            return R.color.torviria_vedittext_bg_solid_rom13_5;
        } else {
            if (isPadding) {
                return GlobalThemeUtils.getVivoResourceOrDefault(context, R.color.torviria_vedittext_edittext_bg_normal_solid_rom13_5, true, "vigour_divider_horizontal_light", "color", "vivo");
            } else {
                return VRomVersionUtils.isRomVersionBelow15(romVersion) ? R.color.torviria_vedittext_bg_solid_rom13_5 : R.color.torviria_vedittext_bg_solid_rom15_0;
            }
        }
    }

    /**
     * Follows the same shape as getSolidColor, except that with isPadding the edittext disabled
     * color is returned directly, with no system lookup.
     */
    public static int getSolidDisabledColor(Context context, float romVersion, boolean isPadding, @ColorRes int solidColor) {
        if (solidColor != R.color.torviria_vedittext_bg_solid_disenable_rom13_5 && solidColor != R.color.torviria_vedittext_edittext_bg_disable_solid_rom13_5) {
            return solidColor;
        } else if (DeviceUtils.isSmallFoldScreen(romVersion)) {
            return R.color.torviria_vedittext_bg_solid_disenable_rom13_5;
        } else {
            if (isPadding) {
                return R.color.torviria_vedittext_edittext_bg_disable_solid_rom13_5;
            } else {
                return VRomVersionUtils.isRomVersionBelow15(romVersion) ? R.color.torviria_vedittext_bg_solid_disenable_rom13_5 : R.color.torviria_vedittext_bg_solid_disenable_rom15_0;
            }
        }
    }

    /**
     * Follows the same path as getSolidColor with the stroke defaults; with isPadding set, a
     * different named system color is looked up.
     */
    public static int getStrokeColor(Context context, float romVersion, boolean isPadding, @ColorRes int strokeColor) {
        if (strokeColor != R.color.torviria_vedittext_bg_stroke_rom13_5 && strokeColor != R.color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5) {
            return strokeColor;
        } else if (DeviceUtils.isSmallFoldScreen(romVersion)) {
            return R.color.torviria_vedittext_bg_stroke_rom13_5;
        } else {
            if (isPadding) {
                return GlobalThemeUtils.getVivoResourceOrDefault(context, R.color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5, true, "title_btn_text_defualt_normal_light", "color", "vivo");
            } else {
                return VRomVersionUtils.isRomVersionBelow15(romVersion) ? R.color.torviria_vedittext_bg_stroke_rom13_5 : R.color.torviria_vedittext_bg_stroke_rom15_0;
            }
        }
    }

    /**
     * Tablets are checked before isPadding, so a tablet never reaches the system lookup and gets
     * the pad-tablet hint color whatever its ROM version.
     */
    public static int getHintColor(Context context, float romVersion, boolean isPadding, @ColorRes int hintColor) {
        if (hintColor != R.color.torviria_vedittext_hintcolor_rom13_5 && hintColor != R.color.torviria_vedittext_round_textcolor_hint_normal_rom13_5) {
            return hintColor;
        } else if (DeviceUtils.isSmallFoldScreen(romVersion)) {
            return R.color.torviria_vedittext_hintcolor_rom13_5;
        } else if (DeviceUtils.isTablet()) {
            return R.color.torviria_vedittext_padtablet_hintcolor_rom13_5;
        } else {
            if (isPadding) {
                return GlobalThemeUtils.getVivoResourceOrDefault(context, R.color.torviria_vedittext_round_textcolor_hint_normal_rom13_5, true, "vigour_title_horizontal_line_color_light", "color", "vivo");
            } else {
                return VRomVersionUtils.isRomVersionBelow15(romVersion) ? R.color.torviria_vedittext_hintcolor_rom13_5 : R.color.torviria_vedittext_hintcolor_rom15_0;
            }
        }
    }

    /**
     * Uses the same order as getHintColor; tablets get the pad-tablet 13_0 text color in every
     * case.
     */
    public static int getTextColor(Context context, float romVersion, boolean isPadding, @ColorRes int textColor) {
        if (textColor != R.color.torviria_vedittext_textcolor_rom13_5 && textColor != R.color.torviria_vedittext_round_textcolor_rom13_5) {
            return textColor;
        } else if (DeviceUtils.isSmallFoldScreen(romVersion)) {
            return R.color.torviria_vedittext_textcolor_rom13_5;
        } else if (DeviceUtils.isTablet()) {
            return R.color.torviria_vedittext_padtablet_textcolor_rom13_0;
        } else {
            if (isPadding) {
                return GlobalThemeUtils.getVivoResourceOrDefault(context, R.color.torviria_vedittext_round_textcolor_rom13_5, true, "text_menu_color", "color", "vivo");
            } else {
                return VRomVersionUtils.isRomVersionBelow15(romVersion) ? R.color.torviria_vedittext_textcolor_rom13_5 : R.color.torviria_vedittext_textcolor_rom15_0;
            }
        }
    }

    /**
     * Returns a dimen id, not a size. Small fold screens keep the default 13.5 id, and tablets and
     * phones each split on ROM below 15.
     */
    public static int getTextSize(float romVersion, int textSize) {
        if (textSize != R.dimen.torviria_vedittext_text_size_rom13_5) {
            return textSize;
        } else if (DeviceUtils.isSmallFoldScreen(romVersion)) {
            return textSize;
        } else {
            if (DeviceUtils.isTablet()) {
                return VRomVersionUtils.isRomVersionBelow15(romVersion) ? R.dimen.torviria_vedittext_tablet_text_size_rom13_5 : R.dimen.torviria_vedittext_tablet_text_size_rom15_0;
            } else {
                return VRomVersionUtils.isRomVersionBelow15(romVersion) ? R.dimen.torviria_vedittext_text_size_rom13_5 : R.dimen.torviria_vedittext_text_size_rom15_0;
            }
        }
    }

    /**
     * Unlike the other resolvers, this one takes no id, reads the ROM version from the context and
     * returns a resolved color int.
     */
    public static int getErrorSolidColor(Context context) {
        float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        if (DeviceUtils.isSmallFoldScreen(mergedRomVersion)) {
            return ColorCompatUtils.getColorFromRes(context, R.color.torviria_vedittext_bg_solid_red_rom13_5);
        } else {
            int colorRes = VRomVersionUtils.isRomVersionBelow15(mergedRomVersion) ? R.color.torviria_vedittext_bg_solid_red_rom13_5 : R.color.torviria_vedittext_bg_solid_red_rom15_0;
            return ColorCompatUtils.getColorFromRes(context, colorRes);
        }
    }
}
