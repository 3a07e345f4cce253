/*
 * Static accessors returning resource ids for indicator height, radius, shadow and offset
 * dimensions plus a selection colour. They return ids, not resolved values, so callers still need
 * a Context to turn them into pixels or colours.
 */
package com.torviria.widget.tabs;

import com.torviria.core.R;

public class TabIndicatorResources {

    // 指示器高度
    public static int getIndicatorHeight() {
        return R.dimen.torviria_vtablayout_item_indicator_height_vos5_0;
    }

    // 指示器圆角半径
    public static int getIndicatorRadius() {
        return R.dimen.torviria_vtablayout_item_indicator_radius_vos7_0;
    }

    // 指示器阴影
    public static int getIndicatorShadow() {
        return R.dimen.torviria_vtablayout_item_indicator_shadow_vos7_0;
    }

    // 指示器偏移量
    public static int getIndicatorOffset() {
        return R.dimen.torviria_vtablayout_item_indicator_offset_vos7_0;
    }

    // 选中颜色
    public static int getSelectColor() {
        return R.color.torviria_vtablayout_item_select_color_vos5_0;
    }
}
