package com.torviria.widget.tabs;

import android.graphics.drawable.Drawable;

/**
 * The TabItem contract in short form, as custom tab items implement it: setItemSelected(boolean)
 * is the selected state and setItemTextOffset(float, float) the text offset. A PlainTabItem is a
 * TabItem, so VTabLayout takes it like any other item.
 */
public interface PlainTabItem extends TabItem {

    /**
     * 是否选中
     */
    void setItemSelected(boolean selected);

    /**
     * 设置偏移量
     */
    void setItemTextOffset(float offsetX, float offsetY);

    /**
     * 设置图标
     */
    void setIcon(Drawable drawable);

    @Override
    default void setSelected2(boolean value) {
        setItemSelected(value);
    }

    @Override
    default void setTextOffset(float offsetX, float offsetY) {
        setItemTextOffset(offsetX, offsetY);
    }
}
