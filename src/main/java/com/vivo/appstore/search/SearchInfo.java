/*
 * Holds the state of one search: the hot-key and record entities it started from, a locally cached
 * and a remotely fetched result, and whether a result has been shown. The two constructors fill
 * separate pairs of fields, and the others stay null until their setters run.
 */
package com.vivo.appstore.search;

import com.vivo.appstore.model.data.SearchRecordEntity;
import com.vivo.appstore.model.jsondata.AppSearchHotKeyEntity;

public class SearchInfo {
    private AppSearchHotKeyEntity hotKeyEntity;
    private SearchRecordEntity recordEntity;
    private SearchCacheResultEntity remoteResult;
    private SearchCacheResultEntity localResult;
    /**
     * Stays false until setResultShown is called.
     */
    private boolean resultShown;

    public SearchInfo(AppSearchHotKeyEntity hotKeyEntity, SearchRecordEntity recordEntity) {
        this.hotKeyEntity = hotKeyEntity;
        this.recordEntity = recordEntity;
    }

    public SearchCacheResultEntity getRemoteResult() {
        return remoteResult;
    }

    public SearchCacheResultEntity getLocalResult() {
        return localResult;
    }

    public AppSearchHotKeyEntity getHotKeyEntity() {
        return hotKeyEntity;
    }

    public SearchRecordEntity getRecordEntity() {
        return recordEntity;
    }

    public boolean isResultShown() {
        return resultShown;
    }

    public void setResultShown(boolean resultShown) {
        this.resultShown = resultShown;
    }

    public void setRemoteResult(SearchCacheResultEntity result) {
        this.remoteResult = result;
    }

    public void setLocalResult(SearchCacheResultEntity localResult) {
        this.localResult = localResult;
    }

    @Override
    public String toString() {
        // Prints only the two entities; the cached results and the shown flag are left out.
        return "SearchInfo{"
                + "\nmSearchHotKeyEntity=" + hotKeyEntity
                + "\nmSearchRecordEntity=" + recordEntity + '}';
    }

    /**
     * Builds an instance from results alone, so getHotKeyEntity and getRecordEntity return null
     * for it.
     */
    public SearchInfo(SearchCacheResultEntity localResult, SearchCacheResultEntity remoteResult) {
        this.localResult = localResult;
        this.remoteResult = remoteResult;
    }
}
