/*
 * Static helpers that configure a VTabLayout as a row of button-style tabs. applyDefaultStyle sets
 * mode, height, padding and gravity. createButtonItem attaches a button-style TabItem.
 * applyCornerRadii rounds the outer corners of the first and last tab, and updateTabMargins puts
 * 1dp margins between neighbours. Corner sizes live in static fields shared by every layout, so
 * the values from the most recent context win.
 */
package com.torviria.widget.tabs;

import com.torviria.core.R;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.InfoFormatUtils;
import com.torviria.core.utils.StreamUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

/**
 * 样式应用类
 */
public class TabLayoutStyles {
    /**
     * 应用默认样式
     */
    public static void applyDefaultStyle(Context context, VTabLayout tab) {
        tab.setTabMode(1);
        // ROM version 16 or later picks the vos7 value when isVos7 is true, else the rom16 value.
        // Older ROMs use the base value.
        tab.setDefaultHeight(InfoFormatUtils.getInteger(
                context,
                VRomVersionUtils.isRomVersionAtLeast16(context)
                        ? (VRomVersionUtils.isVos7(context) ? R.integer.tab_sub_button_style_height_vos7_0 : R.integer.tab_sub_button_style_height_rom16_0)
                        : R.integer.tab_sub_button_style_height)
        );
        tab.setTabPaddingStart(0);
        tab.setTabPaddingEnd(0);
        tab.setTabGravity(1);
    }

    /**
     * 创建按钮样式 TAB 项
     */
    public static TabItem createButtonItem(Context context, VTabLayoutInternal.Tab tab) {
        TabItem impl = new VTabItemButtonStyleImpl(context);
        tab.view.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setTabItem(impl);
        // Each new button item resets both shared corner sizes to the default dimensions.
        startEndCornerSize = InfoFormatUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_button_item_start_end_corner_size);
        middleCornerSize = InfoFormatUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_button_item_middle_corner_size);
        return impl;
    }

    // 两端圆角尺寸
    static int startEndCornerSize;
    // 中间圆角尺寸
    static int middleCornerSize;

    /**
     * 更新圆角尺寸
     */
    private static void updateCornerSizes(Context context) {
        // 根据VThemeIconUtils.getCornerStyle()返回值设置相应的尺寸
        switch (VThemeIconUtils.getCornerStyle()) {
            // Only the end corners follow the theme. middleCornerSize keeps the value from the
            // last createButtonItem, or 0 if none ran. Style 1 and any unknown value fall to
            // default.
            case 0:
                // small
                startEndCornerSize = InfoFormatUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_button_item_start_end_corner_size_small);
                break;
            case 2:
                // medium
                startEndCornerSize = InfoFormatUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_button_item_start_end_corner_size_medium);
                break;
            case 3:
                // large
                startEndCornerSize = InfoFormatUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_button_item_start_end_corner_size_large);
                break;
            default:
                // default
                startEndCornerSize = InfoFormatUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_button_item_start_end_corner_size);
                break;
        }
    }

    /**
     * 更新 指定 Button 的圆角
     */
    public static void applyCornerRadii(Context context, VTabLayoutInternal.Tab tab, TabItem tabItem) {
        // Refreshed on each call, so theme corner changes apply when radii are reapplied.
        updateCornerSizes(context);

        // tabItem must be a VTabItemButtonStyleImpl, as createButtonItem produces, or this cast
        // throws.
        VTabItemButtonStyleImpl itemButtonStyle = (VTabItemButtonStyleImpl) tabItem;

        // 圆角 1、2 位于首个 TAB 一侧，3、4 位于末个 TAB 一侧
        if (tab.parent.getTabCount() == 1) {
            // A lone tab rounds all four corners with the end size.
            itemButtonStyle.setCornerRadius(1, startEndCornerSize);
            itemButtonStyle.setCornerRadius(2, startEndCornerSize);
            itemButtonStyle.setCornerRadius(3, startEndCornerSize);
            itemButtonStyle.setCornerRadius(4, startEndCornerSize);
        } else {
            // With 3 tabs, position 0 gets end size on corners 1 and 2, position 2 on corners 3
            // and 4, and position 1 uses middle size everywhere.
            if (tab.getPosition() == 0) {
                itemButtonStyle.setCornerRadius(1, startEndCornerSize);
                itemButtonStyle.setCornerRadius(2, startEndCornerSize);
                itemButtonStyle.setCornerRadius(3, middleCornerSize);
                itemButtonStyle.setCornerRadius(4, middleCornerSize);
            } else if (tab.getPosition() == tab.parent.getTabCount() - 1) {
                itemButtonStyle.setCornerRadius(1, middleCornerSize);
                itemButtonStyle.setCornerRadius(2, middleCornerSize);
                itemButtonStyle.setCornerRadius(3, startEndCornerSize);
                itemButtonStyle.setCornerRadius(4, startEndCornerSize);
            } else {
                itemButtonStyle.setCornerRadius(1, middleCornerSize);
                itemButtonStyle.setCornerRadius(2, middleCornerSize);
                itemButtonStyle.setCornerRadius(3, middleCornerSize);
                itemButtonStyle.setCornerRadius(4, middleCornerSize);
            }
        }
    }

    /**
     * 更新 Tab 间的边距
     */
    public static void updateTabMargins(VTabLayout tabLayout) {
        int count = tabLayout.getTabCount();
        // Margins are swapped by this flag on top of start/end semantics.
        boolean isRtl = DeviceUtils2.isLayoutRtl();

        for (int i = 0; i < count; i++) {
            VTabLayoutInternal.Tab tab = tabLayout.getTabAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.view.getLayoutParams();
            // A lone tab gets no margins.
            if (count == 1) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
                tab.view.setLayoutParams(layoutParams);
            } else if (i == 0) {
                // In LTR the first tab has only a 1dp end margin. In RTL it has only a 1dp start
                // margin.
                layoutParams.setMarginStart(isRtl ? StreamUtils.dp2Px(1.0F) : 0);
                layoutParams.setMarginEnd(isRtl ? 0 : StreamUtils.dp2Px(1.0F));
            } else if (i == count - 1) {
                // The last tab mirrors the first: 1dp start margin in LTR, 1dp end margin in RTL.
                layoutParams.setMarginStart(isRtl ? 0 : StreamUtils.dp2Px(1.0F));
                layoutParams.setMarginEnd(isRtl ? StreamUtils.dp2Px(1.0F) : 0);
            } else {
                layoutParams.setMarginStart(StreamUtils.dp2Px(1.0F));
                layoutParams.setMarginEnd(StreamUtils.dp2Px(1.0F));
            }
            // Reassigning the params makes each tab view lay out again with its new margins.
            tab.view.setLayoutParams(layoutParams);
        }
    }
}
