/*
 * Gives a list item a title, subtitle and count, and reports its list type through getItemType
 * from a private field.
 */
package com.vivo.appstore.model.data;

/**
 * 显示标题、副标题和数值的实体类
 */
public class TypedItemEntity implements ItemTyped {
    public String title; // 标题
    public String subtitle; // 副标题
    public int count; // 数值
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
