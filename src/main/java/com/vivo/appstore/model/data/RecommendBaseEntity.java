/*
 * Record list with two item types that adds page tracking through the PageInfoProvider setters.
 * hasMorePage compares the stored maximum against the current page, and isFirstPage checks for
 * page 1. toString reports both page values plus the inherited record counts.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

/**
 * 推荐动态类型 entity
 */

public class RecommendBaseEntity<F, S> extends RecordDoubleList<F, S>
        implements PageInfoProvider, Serializable {

    private static final long serialVersionUID = -7366361004654560095L;

    private int mMaxPage;
    private int mPageNumber;

    public int getMaxPageNumber() {
        return mMaxPage;
    }

    @Override
    public int getPageNumber() {
        return mPageNumber;
    }

    /**
     * With max 3, page 2 gives true and page 3 gives false; with both left at 0 it gives false.
     */
    public boolean hasMorePage() {
        return mMaxPage > mPageNumber;
    }

    /**
     * Pages count from 1, so the default 0 is not treated as the first page.
     */
    public boolean isFirstPage() {
        return mPageNumber == 1;
    }

    @Override
    public void setMaxPage(int maxPage) {
        mMaxPage = maxPage;
    }

    @Override
    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    @Override
    public String toString() {
        return new StringBuilder(100).append("RecommendBaseEntity==>").append("mMaxPage:")
                .append(mMaxPage).append(" mPageNumber:").append(mPageNumber)
                .append(" RecommendApps numF:").append(recordNumF()).append(" RecommendTabs numS:")
                .append(recordNumS()).toString();
    }
}
