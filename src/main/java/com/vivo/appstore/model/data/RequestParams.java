/*
 * Holds the options of one data request: sort type, page size, filter name, tag name, keyword and
 * an enabled switch. Each setter returns this, so calls can be chained, as in new
 * RequestParams().setKeyword(k).setSortType(1).
 */
package com.vivo.appstore.model.data;

/**
 * 请求数据参数
 */
public class RequestParams {

    private int sortType;
    /**
     * pageSize and enabled have getters but no setters in this class, so every instance reports 10
     * and true.
     */
    private int pageSize = 10;
    private String filterName;
    private String tagName;
    private String keyword;
    private boolean enabled = true;

    public RequestParams setFilterName(String filterName) {
        this.filterName = filterName;
        return this;
    }

    public RequestParams setTagName(String tagName) {
        this.tagName = tagName;
        return this;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getSortType() {
        return sortType;
    }

    public RequestParams setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public RequestParams setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }
}
