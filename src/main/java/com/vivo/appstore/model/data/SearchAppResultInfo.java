/*
 * Carries one row of a search result list. A row holds either app info or a connection-word item,
 * along with the search text, keyword, paging and column position, module data and the search
 * request and trace ids. It extends BaseItemInfo, so the row's item type lives in the inherited
 * itemType, separate from viewType. setCached is the only setter with a side effect: it copies the
 * flag onto the attached app info.
 */
package com.vivo.appstore.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SearchAppResultInfo extends BaseItemInfo {

    private BaseAppInfo appInfo;
    private SearchConnectionWordInfo itemInfo;
    private String searchText;
    private int viewType;
    private String subTitle;
    private int sourceType;
    private int sortType;
    private String headerTitle;
    private String extParam;
    private String keyword;
    /**
     * Matches appInfo's cache flag only at the moment setCached runs. Calling setAppInfo later
     * does not carry the flag over, so setAppInfo has to be called before setCached.
     */
    private boolean cached;
    private SearchResultModuleEntity moduleEntity;
    private boolean loadFinished;
    /**
     * Stays null until setTraceId is called, and getTraceId can return null.
     */
    @Nullable
    private String traceId;
    private int resultCount;
    /**
     * The id of the search request that produced this row.
     */
    private String searchReqId;
    private int pageNo;
    private int columnIndex;
    /**
     * Stays null until setModuleType is called.
     */
    private ModuleList.ModuleType moduleType;

    public String getSearchReqId() {
        return searchReqId;
    }

    public void setSearchReqId(String searchReqId) {
        this.searchReqId = searchReqId;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    public void setModuleEntity(SearchResultModuleEntity moduleEntity) {
        this.moduleEntity = moduleEntity;
    }

    public void setSearchText(String input) {
        searchText = input;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setHeaderTitle(String title) {
        this.headerTitle = title;
    }

    public BaseAppInfo getAppInfo() {
        return appInfo;
    }

    @Nullable
    public String getTraceId() {
        return traceId;
    }

    public int getViewType() {
        return viewType;
    }

    public SearchConnectionWordInfo getItemInfo() {
        return itemInfo;
    }

    public ModuleList.ModuleType getModuleType(){
        return moduleType;
    }

    public int getResultCount() {
        return resultCount;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getExtParam() {
        return extParam;
    }

    public SearchResultModuleEntity getModuleEntity() {
        return moduleEntity;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSortType() {
        return sortType;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public void setAppInfo(BaseAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setTraceId(@Nullable String traceId) {
        this.traceId = traceId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    public void setItemInfo(SearchConnectionWordInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    /**
     * Prints only the app info, the item info, the search text and the item type. The field list
     * starts with " , " right after the brace, and nulls print as "null" through string
     * concatenation.
     */
    @NonNull
    @Override
    public String toString() {
        return "SearchAppResultInfo{" +
                " , mBaseAppInfo = " + appInfo +
                " , mInfo = " + itemInfo +
                " , mSearchText = " + searchText +
                " , mItemType = " + itemType + '}';
    }

    /**
     * When appInfo is null, only this row's flag changes, and nothing is stored for an app info
     * attached later.
     */
    public void setCached(boolean cached) {
        this.cached = cached;
        if(appInfo != null){
            appInfo.setCache(cached);
        }
    }

    public void setModuleType(ModuleList.ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
