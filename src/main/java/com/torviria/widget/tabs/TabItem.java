/*
 * Contract for one tab's view. It exposes the tab's text and icon views and setters for selection,
 * indicator size, offset and colour, effects, animation and layout area. The single default method
 * sizes the title text from the view's current selected state.
 */
package com.torviria.widget.tabs;

import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * TabItem
 */
public interface TabItem {

    /**
     * 设置文本
     */
    void setText(CharSequence text);

    /**
     * 文本框
     */
    TextView getTextView();

    /**
     * icon
     */
    ImageView getIconView();

    /**
     * 是否选中
     */
    void setSelected2(boolean value);

    /**
     * 指示器高度
     */
    void setIndicatorHeight(int indicatorHeight);

    /**
     * 指示器 Y 轴偏移量
     */
    void setIndicatorOffsetY(int offsetY);

    /**
     * 设置 TAB 标题颜色、ICON 颜色
     */
    void setColors(ColorStateList colors);

    /**
     * 设置 TAB 指示器颜色
     */
    void setIndicatorColor(int color);

    /**
     * 光效
     */
    void setLightEffectEnable(boolean enabled);

    /**
     * 夜间颜色跟随系统
     */
    void setFollowNightSystemColor(boolean enabled);

    /**
     * 动效类型
     */
    void setAnimType(int animType);

    /**
     * 动效执行时长
     */
    void setAnimationDuration(int duration);

    /**
     * 跟随系统颜色
     */
    void setFollowSystemColor(boolean enabled);

    /**
     * 设置偏移量
     */
    void setTextOffset(float offsetX, float offsetY);

    /**
     * 设置 TAB 布局区域
     */
    void setTabLayoutArea(int tabLayoutArea);

    /**
     * 设置常态、选中态文字大小 (px)
     */
    default void setTextSizes(float normalTextSize, float selectedTextSize) {
        // A null text view makes this a no-op.
        TextView textView = getTextView();
        if (textView != null) {
            // Sizes are raw pixels, picked from isSelected at call time. For example, with 14 and
            // 16 a selected view gets 16, and the call must be repeated after the selection
            // changes.
            textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    textView.isSelected() ? selectedTextSize : normalTextSize);
        }
    }

}
