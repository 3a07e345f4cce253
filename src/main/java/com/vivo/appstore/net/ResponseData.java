/*
 * Holds one network response as its parsed entity, the raw JSON text, a data-source code and a
 * cache time, filled through setters and read back through getters. check() accepts the response
 * only when both the JSON text and the entity are present.
 */
package com.vivo.appstore.net;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class ResponseData<T> {
    private int mDataSource;
    private String mCacheTime;
    private T mEntity;
    private String mJsonData;


    /**
     * 校验数据是否有效
     */
    public boolean check() {
        // TextUtils.isEmpty treats null and a zero-length string alike, so either makes the check
        // fail even if an entity is set.
        if (TextUtils.isEmpty(mJsonData) || mEntity == null) {
            return false;
        }
        return true;
    }

    public String getCacheTime() {
        return mCacheTime;
    }

    public int getDataSource() {
        return mDataSource;
    }


    public T getEntity() {
        return mEntity;
    }

    public String getJsonData() {
        return mJsonData;
    }

    /**
     * Only source code 501 counts as cached; any other value, including the default 0, gives
     * false.
     */
    public boolean isCacheData() {
        return 501 == mDataSource;
    }

    public void setCacheTime(String cacheTime) {
        this.mCacheTime = cacheTime;
    }

    public void setDataSource(int dataSource) {
        this.mDataSource = dataSource;
    }

    public void setEntity(T resultValue) {
        this.mEntity = resultValue;
    }

    public void setJsonData(String jsonData) {
        this.mJsonData = jsonData;
    }


    @Override
    public String toString() {
        return "ResponseData{" +
                "mDataSource=" + mDataSource +
                ", mCacheTime=" + mCacheTime +
                ", mEntity='" + mEntity + '\'' +
                ", mJsonData=" + mJsonData +
                '}';
    }
}
