/*
 * Single-type record list that carries an item type, -1 until set, plus a client request id
 * string. Both are plain accessors, and getItemType fulfils ItemTyped.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class RecordList<T> extends ListArrange<T> implements ItemTyped, Serializable {

    private static final long serialVersionUID = -763541458563145L;
    /**
     * client request id 拼接好的上报数据
     */
    private String mClientReqId;
    /**
     * Protected so subclasses can assign the type directly without going through the setter.
     */
    protected int mItemType = -1;

    public String getClientReqId() {
        return mClientReqId;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public void setClientReqId(String clientReqId) {
        mClientReqId = clientReqId;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }
}
