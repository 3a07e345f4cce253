package com.torviria.widget.tabs;

import android.graphics.drawable.Drawable;

/**
 * The TabItem contract in short form, as custom tab items implement it: a(boolean) is the
 * selected state and b(float, float) the text offset. A c_2 is a TabItem, so VTabLayout takes
 * it like any other item.
 */
public interface c_2 extends TabItem {

    /**
     * 是否选中
     */
    void a(boolean selected);

    /**
     * 设置偏移量
     */
    void b(float offsetX, float offsetY);

    /**
     * 设置图标
     */
    void setIcon(Drawable drawable);

    @Override
    default void setSelected2(boolean value) {
        a(value);
    }

    @Override
    default void setTextOffset(float offsetX, float offsetY) {
        b(offsetX, offsetY);
    }
}
