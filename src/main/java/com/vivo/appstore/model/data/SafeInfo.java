/*
 * Serializable holder that pairs an integer safety id with a description text. It exposes public
 * key names for those two values and a toString for logging.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class SafeInfo implements Serializable {

    private static final long serialVersionUID = -448455443175L;
    public static final String RETURN_FIELD_SAFE_ID = "id";
    public static final String RETURN_FIELD_SAFE_DESC = "desc";
    private int mSafeId;
    private String mDesc;

    public String getDesc() {
        return mDesc;
    }

    public int getId() {
        return mSafeId;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setId(int id) {
        mSafeId = id;
    }

    @Override
    public String toString() {
        return "SafeInfo{" + "mSafeId=" + mSafeId + ", mDesc='" + mDesc + '\'' + '}';
    }
}
