/*
 * Adds an item type to a two-type record list and exposes it through ItemTyped; the type stays -1
 * until setItemType is called.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class RecordDoubleList<F, S> extends PairRecordList<F, S> implements ItemTyped, Serializable {

    private static final long serialVersionUID = 2093290990045570225L;
    protected int mItemType = -1;

    @Override
    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }
}
