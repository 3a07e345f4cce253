/*
 * Paged result list that records the current page number, the highest page number and the time
 * parsing began, and answers paging questions from the two page numbers.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class CategoryAppsBaseEntity<T> extends RecordList<T> implements PageInfoProvider,
        Serializable {
    private static final long serialVersionUID = -15756347998418L;
    private int mMaxPage;
    private int mPageNumber;
    private long mStartParserTime;//开始解析的时间

    @Override
    public void setMaxPage(int maxPage) {
        mMaxPage = maxPage;
    }

    @Override
    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    @Override
    public int getPageNumber() {
        return mPageNumber;
    }

    public int getMaxPageNumber() {
        return mMaxPage;
    }

    /**
     * For example, max page 3 at page 2 gives true and at page 3 gives false; both left unset at 0
     * give false.
     */
    public boolean hasMorePage() {
        return mMaxPage > mPageNumber;
    }

    /**
     * Pages count from 1, so the unset default 0 does not count as the first page.
     */
    public boolean isFirstPage() {
        return mPageNumber == 1;
    }

    public long getStartParserTime() {
        return mStartParserTime;
    }

    public void setStartParserTime(long startParserTime) {
        mStartParserTime = startParserTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(100);
        sb.append("CategoryAppsBaseEntity==>");
        sb.append("mMaxPage:").append(mMaxPage);
        sb.append(" mPageNumber:").append(mPageNumber);
        sb.append(" CategoryApp num:").append(recordNum());
        return sb.toString();
    }
}
