/*
 * Provides a single shared PopupStyle variant, obtained through getInstance, that replaces a
 * subset of the base style values. Methods it leaves alone, such as getItemPaddings,
 * getLimitedMaxHeight and getCornerRadius, keep the base behaviour, though getCornerRadius reaches
 * the overridden getCornerRadiusRes outside rom14 style. When the base path is skipped, no
 * override reads version, isTransColor or configInfo, so those values stop mattering.
 */
package app.popup;

import android.content.Context;

import androidx.annotation.DimenRes;

import grid.ConfigInfo2;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.popup.R;

/**
 * Every override defers to PopupStyle when VRomStyleUtils.isBaseStyle(context) holds. Otherwise it returns vos5.0 or
 * vos6.0 values, with VRomStyleUtils.isVos6Style(context) choosing vos6.0 where both exist.
 */
public final class VosPopupStyle extends PopupStyle {
    /**
     * Created lazily by getInstance and never replaced afterward; volatile makes the written
     * reference visible to other threads.
     */
    private static volatile VosPopupStyle instance;

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private VosPopupStyle() {
    }

    /**
     * The null check and the creation both run inside the outer lock, so two callers cannot each
     * build an instance. The inner block re-enters the lock this thread already holds, and every
     * call takes the lock, even after creation.
     */
    public static VosPopupStyle getInstance() {
        synchronized(VosPopupStyle.class) {
            if (instance == null) {
                synchronized(VosPopupStyle.class) {
                    instance = new VosPopupStyle();
                }
            }
        }
        return instance;
    }

    @Override
    @DimenRes
    public int getCornerRadiusRes(Context context, float version) {
        // Outside the base path, only level1 radii are returned, with no selectByFilletLevel
        // choice. This result feeds the inherited getCornerRadius except in rom14 style.
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getCornerRadiusRes(context, version);
        }
        return VRomStyleUtils.isVos6Style(context) ?
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve1_vos6_0 :
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve1_vos5_0;
    }

    @Override
    public int getItemBackgroundColor(Context context, float version, boolean isTransColor) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getItemBackgroundColor(context, version, isTransColor);
        }
        // isTransColor is ignored here, and the vos6_0 selector is used even when isVos6Style is
        // false.
        return VResUtils.getColor(context, R.color.torviria_vlistpopupwindow_item_background_selector_color_vos6_0);
    }

    @Override
    public boolean shouldUseBlur(Context context, float version) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.shouldUseBlur(context, version);
        }
        // Outside the base path, blur follows VRomStyleUtils.isVos6Style, while the base always blurs.
        return VRomStyleUtils.isVos6Style(context);
    }

    @Override
    public int getMenuBackgroundColor(Context context, float version) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getMenuBackgroundColor(context, version);
        }
        // Returns a resource id, as in the base, fixed to the rom13_0 menu background for every
        // version.
        return R.color.torviria_vlistpopupwindow_menu_background_rom13_0;
    }

    @Override
    public int getShadowColor(Context context, float version) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getShadowColor(context, version);
        }
        // Fixed to the rom13_0 shadow color, which matches the base only before rom15 style.
        return VResUtils.getColor(context, R.color.torviria_vlistpopupwindow_popup_background_shadow_color_rom13_0);
    }

    @Override
    public int getShadowRadius(Context context, float version) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getShadowRadius(context, version);
        }
        // Returned as is, without the VResUtils.dp2Px step the base applies to 69 and 76.
        return 208;
    }

    @Override
    public float[] getGradientPositions(Context context, float version) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getGradientPositions(context, version);
        }
        // Uses the base's pre-rom15 stops at any version.
        return new float[]{0f, 0.13f};
    }

    @Override
    public int getGroupDividerColor(Context context, float version, boolean isTransColor) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getGroupDividerColor(context, version, isTransColor);
        }
        // isTransColor is not read, and the rom13_0 group divider color is always resolved on this
        // path.
        return VResUtils.getColor(context, R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0);
    }

    @Override
    public int getRightIconSize(Context context) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getRightIconSize(context);
        }
        // Uses the vos5_0 size whatever isVos6Style says.
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_right_icon_size_vos5_0);
    }

    @Override
    public int getItemMinWidth(Context context, float version, ConfigInfo2 configInfo) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getItemMinWidth(context, version, configInfo);
        }
        // The base checks deviceType 2 first, but this path never reads configInfo, so a tablet
        // also gets the vos6_0 or vos5_0 width.
        int minWidthRes = VRomStyleUtils.isVos6Style(context)
                ? R.dimen.torviria_vlistpopupwindow_item_minWidth_vos6_0
                : R.dimen.torviria_vlistpopupwindow_item_minWidth_vos5_0;
        return VResUtils.getDimensionPixelSize(context, minWidthRes);
    }

    @Override
    public int getNormalGroupDividerColor(Context context, float version, boolean isTransColor) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getNormalGroupDividerColor(context, version, isTransColor);
        }
        // 0 is returned directly rather than a color resolved through VResUtils.getColor.
        return 0;
    }

    @Override
    public int getLeftIconMarginEnd(Context context) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getLeftIconMarginEnd(context);
        }
        // Uses the vos5_0 margin, without the isRom16Style flag the base passes.
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_left_icon_marginend_vos5_0);
    }

    @Override
    public int getLeftIconSize(Context context) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getLeftIconSize(context);
        }
        // Also uses vos5_0 only, with no isRom16Style flag.
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_left_icon_size_vos5_0);
    }

    @Override
    public int getNormalTextColor(Context context, float version, ConfigInfo2 configInfo) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getNormalTextColor(context, version, configInfo);
        }
        // Returns a resource id like the base, but without the deviceType 2 tablet color that the
        // base checks first.
        return R.color.torviria_vlistpopupwindow_item_normal_text_color_vos5_0;
    }

    @Override
    public int getTextSize(Context context) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getTextSize(context);
        }
        // Unlike the base, this path passes no isRom16Style flag to VResUtils.
        int textSizeRes = VRomStyleUtils.isVos6Style(context)
                ? R.dimen.torviria_vlistpopupwindow_item_text_size_vos6_0
                : R.dimen.torviria_vlistpopupwindow_item_text_size_vos5_0;
        return VResUtils.getDimensionPixelSize(context, textSizeRes);
    }

    @Override
    public int getTitleMarginBottom(Context context, float version) {
        if (VRomStyleUtils.isBaseStyle(context)) {
            return super.getTitleMarginBottom(context, version);
        }
        // Uses the vos5_0 margin even when isVos6Style holds, and version is not read.
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_item_title_marginbottom_vos5_0);
    }
}
