/*
 * Base for list items that carry an integer item type, which is -1 until setItemType is called.
 */
package com.vivo.appstore.model.data;

public abstract class BaseItemInfo implements ItemTyped {
    protected int itemType = -1;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
