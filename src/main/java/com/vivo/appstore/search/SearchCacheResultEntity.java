/*
 * Record list of cached apps, tagged with an int cache type that records which cache source filled
 * it.
 */
package com.vivo.appstore.search;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RecordList;

/**
 * 搜索页无网络缓存数据
 */
public class SearchCacheResultEntity extends RecordList<BaseAppInfo> {
    private int mCacheType;

    public int getCacheType() {
        return mCacheType;
    }

    public void setCacheType(int cacheType) {
        this.mCacheType = cacheType;
    }
}
