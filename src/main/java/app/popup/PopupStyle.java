/*
 * Supplies the sizes, colors, shadow settings and item limits for a list popup window, picking
 * each from resources by a version number, by style flags from VRomStyleUtils and by the
 * deviceType of ConfigInfo2. Most version-dependent methods branch on the private isRom15Style
 * check. Others read VRomStyleUtils.isRom14Style or isRom16Style directly and ignore version. Most
 * methods return resolved pixels or colors, but getMenuBackgroundColor and getNormalTextColor
 * return resource ids that the caller must still resolve. The class holds no fields, and its
 * public methods can be overridden by subclasses that swap in their own values.
 */
package app.popup;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.RestrictTo;

import grid.ConfigInfo2;
import grid.ScreenUtils2;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.popup.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class PopupStyle {

    /**
     * The threshold depends on VReflectionUtils.isVosDevice(): 15 when it is false, 7 when it is true. Example: 13.5
     * gives false either way, while 7 gives true only when VReflectionUtils.isVosDevice() is true. The context argument
     * is not read.
     */
    private boolean isRom15Style(Context context, float version) {
        return (!VReflectionUtils.isVosDevice() && version >= 15f) || (VReflectionUtils.isVosDevice() && version >= 7f);
    }

    /**
     * When VRomStyleUtils.isRom14Style(context) holds, the radius comes from VThemeIconUtils with key 101, so an
     * override of getCornerRadiusRes has no effect in that case.
     */
    public int getCornerRadius(Context context, float version) {
        return VRomStyleUtils.isRom14Style(context) ? VThemeIconUtils.getCornerRadius(context, 101, true) : VResUtils.getDimensionPixelSize(context, getCornerRadiusRes(context, version));
    }

    @DimenRes
    public int getCornerRadiusRes(Context context, float version) {
        // One of four rom13.5 level dimensions is chosen by VThemeIconUtils.selectByFilletLevel. Neither version nor
        // context is consulted.
        return VThemeIconUtils.selectByFilletLevel(R.dimen.torviria_vlistpopupwindow_corner_radius_leve0_rom13_5,
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve1_rom13_5,
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve2_rom13_5,
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve3_rom13_5);
    }

    /**
     * The same rom13_5 dimension is read in every case, and VRomStyleUtils.isRom16Style is passed
     * through as the third argument to VResUtils, as in the other icon, margin and text size
     * getters.
     */
    public int getSelectedIconSize(Context context) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_right_selected_icon_size_rom13_5,
                VRomStyleUtils.isRom16Style(context));
    }

    /**
     * The rom15 selector needs both rom15 style and a non-transparent request. With version 15 and
     * isTransColor true, the rom13_0 selector is still returned, so the transparent case never
     * changes with version.
     */
    public int getItemBackgroundColor(Context context, float version, boolean isTransColor) {
        return VResUtils.getColor(context, isRom15Style(context, version) && !isTransColor ?
                R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom15_0 :
                R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0);
    }

    /**
     * Always true here, and neither argument is read. A subclass such as VosPopupStyle can return
     * false.
     */
    public boolean shouldUseBlur(Context context, float version) {
        return true;
    }

    /**
     * Returns a color resource id rather than a resolved color, unlike getShadowColor, so the
     * caller must resolve it.
     */
    public int getMenuBackgroundColor(Context context, float version) {
        if (!isRom15Style(context, version)) {
            return R.color.torviria_vlistpopupwindow_menu_background_rom13_0;
        } else {
            return R.color.torviria_vlistpopupwindow_menu_background_rom15_0;
        }
    }

    public int getShadowColor(Context context, float version) {
        return VResUtils.getColor(context, !isRom15Style(context, version) ? R.color.torviria_vlistpopupwindow_popup_background_shadow_color_rom13_0 : R.color.torviria_vlistpopupwindow_popup_background_shadow_color_rom15_0);
    }

    /**
     * The ambient and spot shadow alphas of the popup's light source, a little stronger from rom15
     * style.
     */
    public float[] getShadowAlpha(Context context, float version) {
        return !isRom15Style(context, version) ? new float[]{0.0f, 0.1f} : new float[]{0.0f, 0.15f};
    }

    public int getShadowRadius(Context context, float version) {
        // The raw values are 69 before rom15 style and 76 from it, and both pass through VResUtils.dp2Px.
        // VosPopupStyle returns 208 without that step.
        return VResUtils.dp2Px(context, !isRom15Style(context, version) ? 69f : 76f);
    }

    /**
     * Two gradient stops that always start at 0. The second stop moves from 0.13 to 0.2 at rom15
     * style, and a new array is built on each call.
     */
    public float[] getGradientPositions(Context context, float version) {
        if (!isRom15Style(context, version)) {
            return new float[]{0f, 0.13f};
        } else {
            return new float[]{0f, 0.2f};
        }
    }

    /**
     * Divider height in pixels, taken from the rom15_0 or rom13_5 dimension by the isRom15Style
     * check.
     */
    public int getItemDividerHeight(Context context, float version) {
        return VResUtils.getDimensionPixelSize(context, isRom15Style(context, version) ?
                R.dimen.torviria_vlistpopupwindow_itemdivider_height_rom15_0 : R.dimen.torviria_vlistpopupwindow_itemdivider_height_rom13_5);
    }

    /**
     * Returns the pixel margins as {start, end}. Both rom13_5 defaults are swapped together for
     * rom15_0 ids, so the pair never mixes styles.
     */
    public int[] getItemDividerMargins(Context context, float version) {
        int marginStart = R.dimen.torviria_vlistpopupwindow_item_divider_margin_start_rom13_5;
        int marginEnd = R.dimen.torviria_vlistpopupwindow_item_divider_margin_end_rom13_5;
        if (isRom15Style(context, version)) {
            marginStart = R.dimen.torviria_vlistpopupwindow_item_divider_margin_start_rom15_0;
            marginEnd = R.dimen.torviria_vlistpopupwindow_item_divider_margin_end_rom15_0;
        }
        return new int[]{
                VResUtils.getDimensionPixelSize(context, marginStart),
                VResUtils.getDimensionPixelSize(context, marginEnd)
        };
    }

    /**
     * Follows the same rule as getItemBackgroundColor: a transparent request keeps the rom13_0
     * divider color at any version.
     */
    public int getGroupDividerColor(Context context, float version, boolean isTransColor) {
        return VResUtils.getColor(context, isRom15Style(context, version) && !isTransColor ?
                R.color.torviria_vlistpopupwindow_group_divider_color_rom15_0 : R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0);
    }

    public int getRightIconSize(Context context) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_right_icon_size_rom13_5);
    }

    /**
     * Returns {minHeight, paddingTop, paddingBottom} in pixels, with top and bottom always equal.
     * The style choice comes from the isRom15Style argument, and version is not read. Land style
     * ignores index. Otherwise index 3 marks a lone item, 0 or 2 an end item, and any other value
     * a middle item.
     */
    public int[] getItemPaddings(Context context, float version, ConfigInfo2 configInfo, boolean isLandStyle,
                                 int index, boolean isRom15Style) {
        int minHeightRes;
        int paddingTopBottomRes;
        if (isLandStyle) {
            minHeightRes = R.dimen.torviria_vlistpopupwindow_item_minHeight_landstyle_rom13_5;
            paddingTopBottomRes = isRom15Style ? R.dimen.torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom15_0
                    : R.dimen.torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom13_5;
        } else {
            minHeightRes = R.dimen.torviria_vlistpopupwindow_item_minHeight_rom13_5;
            if (index == 3) {
                // 单项目特殊处理
                paddingTopBottomRes = isRom15Style ? R.dimen.torviria_vlistpopupwindow_one_item_padding_rom15_0 :
                        R.dimen.torviria_vlistpopupwindow_one_item_padding_rom13_5;
            } else if (index == 0 || index == 2) {
                // 首项目或尾项目处理
                if (isRom15Style) {
                    paddingTopBottomRes = R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom15_0;
                } else {
                    // This is the only case that deviceType 2 changes. For index 0, isRom15Style
                    // false and deviceType 2, the tabletpad dimension is used; the rom15 branch
                    // and every other index ignore configInfo.
                    paddingTopBottomRes = (configInfo != null && configInfo.deviceType == 2) ?
                            R.dimen.torviria_vlistpopupwindow_tabletpad_topbottom_item_padding_top_bottom_rom13_5 :
                            R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom13_5;
                }
            } else {
                // 中间普通项目处理
                paddingTopBottomRes = isRom15Style ? R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom15_0 :
                        R.dimen.torviria_vlistpopupwindow_middle_item_padding_top_bottom_rom13_5;
            }
        }
        // All three values get the same VRomStyleUtils.isRom16Style flag so they stay in one sizing mode.
        boolean isRom16Style = VRomStyleUtils.isRom16Style(context);
        return new int[]{
                VResUtils.getDimensionPixelSize(context, minHeightRes, isRom16Style),
                VResUtils.getDimensionPixelSize(context, paddingTopBottomRes, isRom16Style),
                VResUtils.getDimensionPixelSize(context, paddingTopBottomRes, isRom16Style)
        };
    }

    /**
     * Reads one fixed dimension, and configInfo is not read, unlike in getItemMinWidth.
     */
    public int getItemMaxWidth(Context context, ConfigInfo2 configInfo) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_maxWidth_rom13_5);
    }

    /**
     * The deviceType 2 check wins over the VRomStyleUtils.isRom16Style choice between vos7.0 and rom13.5.
     */
    public int getItemMinWidth(Context context, float version, ConfigInfo2 configInfo) {
        return (configInfo != null && configInfo.deviceType == 2)
                ? VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_tabletpad_item_minWidth_rom13_5)
                : VResUtils.getDimensionPixelSize(context, VRomStyleUtils.isRom16Style(context)
                ? R.dimen.torviria_vlistpopupwindow_item_minWidth_vos7_0
                : R.dimen.torviria_vlistpopupwindow_item_minWidth_rom13_5);
    }

    /**
     * The pad height needs both VDeviceUtils.isPadLayout() and VRomStyleUtils.isRom14Style(context); version is not read.
     */
    public int getNormalItemDividerHeight(Context context, float version) {
        return VResUtils.getDimensionPixelSize(context, VDeviceUtils.isPadLayout() && VRomStyleUtils.isRom14Style(context) ?
                R.dimen.torviria_vlistpopupwindow_pad_normal_itemdivider_height_rom15_0 : R.dimen.torviria_vlistpopupwindow_normal_itemdivider_height_rom15_0);
    }

    /**
     * The transparent case takes the rom13_0 group divider color, and any other case takes the
     * rom15_0 normal color; version is not read. This differs from getGroupDividerColor, which
     * also needs rom15 style.
     */
    public int getNormalGroupDividerColor(Context context, float version, boolean isTransColor) {
        return VResUtils.getColor(context, isTransColor ?
                R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0 : R.color.torviria_vlistpopupwindow_normal_group_divider_color_rom15_0);
    }

    public int getSelectIconMarginStart(Context context) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_select_icon_marginstart_rom13_5,
                VRomStyleUtils.isRom16Style(context));
    }

    /**
     * Reads the left icon margin dimension with the isRom16Style flag, and VosPopupStyle replaces
     * it with a vos5_0 dimension outside base style.
     */
    public int getLeftIconMarginEnd(Context context) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_left_icon_size_marginend_rom13_5,
                VRomStyleUtils.isRom16Style(context));
    }

    public int getLeftIconSize(Context context) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_left_icon_size_rom13_5,
                VRomStyleUtils.isRom16Style(context));
    }

    /**
     * Returns a resource id. deviceType 2 is checked first, then VRomStyleUtils.isRom14Style picks rom13 or rom15, and
     * version is not read.
     */
    public int getNormalTextColor(Context context, float version, ConfigInfo2 configInfo) {
        if (configInfo != null && configInfo.deviceType == 2) {
            return R.color.torviria_padtablet_vlistpopupwindow_item_normal_text_color_light_rom13_0;
        } else if (!VRomStyleUtils.isRom14Style(context)) {
            return R.color.torviria_vlistpopupwindow_item_normal_text_color_light_rom13_0;
        } else {
            return R.color.torviria_vlistpopupwindow_item_normal_text_color_light_rom15_0;
        }
    }

    public int getTextSize(Context context) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_text_size_rom13_5,
                VRomStyleUtils.isRom16Style(context));
    }

    /**
     * version is not read, and VosPopupStyle swaps in a vos5_0 dimension.
     */
    public int getTitleMarginBottom(Context context, float version) {
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_title_marginbottom_rom13_5);
    }

    /**
     * The isRom15Style argument wins over isLandStyle: when it is true, the rom15_0 margin is used
     * for both layouts. The land or normal rom13_5 choice applies only when it is false, and
     * neither version nor configInfo is read.
     */
    public int getItemDividerMarginTopBottom(Context context, float version, ConfigInfo2 configInfo, boolean isLandStyle, boolean isRom15Style) {
        int dividerMarginTopBottomRes = isLandStyle ? R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_landstyle_rom13_5 : R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_rom13_5;
        return VResUtils.getDimensionPixelSize(context, isRom15Style ?
                R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_rom15_0 : dividerMarginTopBottomRes);
    }

    /**
     * maxHeight is capped only when version exactly equals, as a float, the maxshowitemcount
     * dimension for the same device type, which is the value getMaxShowItemCount returns. Example:
     * with that match and a limit dimension below maxHeight, the limit is returned. With a larger
     * limit, or any other version value, maxHeight comes back unchanged.
     */
    public int getLimitedMaxHeight(Context context, float version, int maxHeight, ConfigInfo2 configInfo) {
        if (configInfo != null && configInfo.deviceType == 2) {
            return (version == VResUtils.getDimension(context, R.dimen.torviria_vlistpopupwindow_tabletpad_maxshowitemcount_rom13_5)) ?
                    Math.min(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_tabletpad_maxheight_rom13_5), maxHeight) : maxHeight;
        } else if (version == VResUtils.getDimension(context, R.dimen.torviria_vlistpopupwindow_maxshowitemcount_rom13_5)) {
            return Math.min(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_maxheight_rom13_5), maxHeight);
        }
        return maxHeight;
    }

    /**
     * Returns true only when all of these hold: configInfo is non-null, isRight is set, the window
     * mode is neither 2 nor 8, it is not mode 16 on display id 1, the context is not in
     * multi-window mode, and ScreenUtils2 reports orientation 2. The checks run in that order, so
     * configInfo.display is read only for mode 16, and version is not read.
     */
    public boolean isSpecialDisplayMode(float version, boolean isRight, ConfigInfo2 configInfo) {
        if (configInfo == null) {
            return false;
        }
        if (!isRight) {
            return false;
        }
        if (configInfo.getWindowMode() == 2) {
            return false;
        }
        if (configInfo.getWindowMode() == 8) {
            return false;
        }
        if (configInfo.getWindowMode() == 16 && configInfo.display.getDisplayId() == 1) {
            return false;
        }
        if (ScreenUtils2.isInMultiWindowMode(configInfo.context)) {
            return false;
        }
        return ScreenUtils2.getOrientation(configInfo.configuration) == 2;
    }

    /**
     * Reads the item count as a float dimension, using the tabletpad value for deviceType 2.
     * getLimitedMaxHeight compares version against these same values.
     */
    public float getMaxShowItemCount(Context context, ConfigInfo2 configInfo) {
        return (configInfo != null && configInfo.deviceType == 2) ?
                VResUtils.getDimension(context, R.dimen.torviria_vlistpopupwindow_tabletpad_maxshowitemcount_rom13_5) :
                VResUtils.getDimension(context, R.dimen.torviria_vlistpopupwindow_maxshowitemcount_rom13_5);
    }
}
