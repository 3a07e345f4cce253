package com.torviria.widget.tabs;

import android.content.res.ColorStateList;

/**
 * TabItem 样式，各方法均为空的默认实现
 */
public final class TabItemStyleSetter {
    /**
     * 是否选中
     */
    public static void setSelected(TabItem impl, boolean value) {
    }

    /**
     * 指示器高度
     */
    public static void setIndicatorHeight(TabItem impl, int indicatorHeight) {
    }

    /**
     * 指示器 Y 轴偏移量
     */
    public static void setIndicatorOffsetY(TabItem impl, int offsetY) {
    }

    /**
     * 设置 TAB 标题颜色、ICON 颜色
     */
    public static void setColors(TabItem impl, ColorStateList colors) {
    }

    /**
     * 设置 TAB 指示器颜色
     */
    public static void setIndicatorColor(TabItem impl, int color) {
    }

    /**
     * 设置 TAB 光效
     */
    public static void setLightEffectEnable(TabItem impl, boolean enabled) {
    }

    /**
     * 设置 TAB 夜间颜色跟随系统
     */
    public static void setFollowNightSystemColor(TabItem impl, boolean enabled) {
    }

    /**
     * 设置 TAB 动效类型
     */
    public static void setAnimType(TabItem impl, int value) {
    }


    /**
     * 设置 TAB 动效执行时长
     *
     * @see #setAnimType(TabItem, int)
     */
    public static void setAnimationDuration(TabItem impl, int value) {
    }

    /**
     * 跟随系统
     */
    public static void setFollowSystemColor(TabItem impl, boolean value) {
    }

    /**
     * 设置 TAB 偏移量
     */
    public static void setTextOffset(TabItem impl, float offsetX, float offsetY) {
    }

    /**
     * 设置 TAB 布局区域
     */
    public static void setTabLayoutArea(TabItem impl, int value) {
    }
}
