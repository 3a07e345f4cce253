/*
 * Paged BaseAppInfo list for a desktop folder, adding a client request id, a parse duration, a
 * data source code, a retry flag, and icon cache and cached data sizes.
 */
package com.vivo.appstore.model.data;

public class DesktopFolderEntity extends CategoryAppsBaseEntity<BaseAppInfo> {

    private String mLoadDataClientReqId;
    private long mParserDur;
    private int mDataSource;
    private boolean mIsRetry = false;
    /**
     * Starts at 30 until set, while mCacheDataSize starts at 0.
     */
    private int mIconCacheSize = 30;
    private int mCacheDataSize = 0;

    /**
     * True only when the data came from the cache source and belongs to the page asked for; e.g.
     * source 501 with page number 2 gives true for 2 and false for 3.
     */
    public boolean isCurrentPageCache(int currentPage) {
        return isFromCache() && getPageNumber() == currentPage;
    }

    /**
     * Source code 501 alone marks data as cached; any other value, including the default 0, gives
     * false.
     */
    public boolean isFromCache() {
        return mDataSource == 501;
    }

    public String getLoadDataClientReqId() {
        return mLoadDataClientReqId;
    }

    public void setLoadDataClientReqId(String loadDataClientReqId) {
        mLoadDataClientReqId = loadDataClientReqId;
    }

    public long getParserDur() {
        return mParserDur;
    }

    public void setParserDur(long parserDur) {
        mParserDur = parserDur;
    }

    public boolean isRetry() {
        return mIsRetry;
    }

    public void setIsRetry(boolean isRetry) {
        mIsRetry = isRetry;
    }

    public int getDataSource() {
        return mDataSource;
    }

    public void setDataSource(int dataSource) {
        mDataSource = dataSource;
    }

    public void setIconCacheSize(int size) {
        mIconCacheSize = size;
    }

    public int getIconCacheSize() {
        return mIconCacheSize;
    }

    public void setCacheDataSize(int dataSize) {
        mCacheDataSize = dataSize;
    }

    public int getCacheDataSize() {
        return mCacheDataSize;
    }
}
