/*
 * Serializable page of ordered-game app records that also carries paging state, the current page
 * number and the maximum page, both written through the PageInfoProvider setters.
 */
package com.vivo.appstore.gameorder.data;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.PageInfoProvider;
import com.vivo.appstore.model.data.RecordList;

import java.io.Serializable;

public class OrderInnerListEntity extends RecordList<BaseAppInfo> implements PageInfoProvider, Serializable {
    private static final long serialVersionUID = 5387139723221352535L;
    private int mMaxPage;
    private int mPageNumber;

    public int getMaxPageNumber() {
        return mMaxPage;
    }

    @Override
    public int getPageNumber() {
        return mPageNumber;
    }

    public boolean hasMorePage() {
        // True while the current page is below the maximum, for example page 2 of 3; both fields
        // start at 0, so an unset entity reports no more pages.
        return mMaxPage > mPageNumber;
    }

    public boolean isFirstPage() {
        return mPageNumber == 1;
    }

    @Override
    public void setMaxPage(int maxpage) {
        mMaxPage = maxpage;
    }

    @Override
    public void setPageNumber(int mPageNumber) {
        this.mPageNumber = mPageNumber;
    }

    @Override
    public String toString() {
        return "OrderEntity{"
                + "mMaxPage=" + mMaxPage
                + ", mPageNumber=" + mPageNumber
                + ", RecordList=" + getRecordList()
                + '}';
    }
}
