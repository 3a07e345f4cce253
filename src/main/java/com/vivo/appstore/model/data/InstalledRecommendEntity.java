/*
 * AppsEntity with display extras for a recommendation list: a title, a request id, mMostDlTagCount
 * and the select and show counts. All of them are plain getters and setters with no checks.
 */
package com.vivo.appstore.model.data;

public class InstalledRecommendEntity extends AppsEntity {

    private int mMostDlTagCount;

    public int getMostDlTagCount() {
        return mMostDlTagCount;
    }

    public void setMostDlTagCount(int mMostDlTagCount) {
        this.mMostDlTagCount = mMostDlTagCount;
    }

    private String mTitle;
    private int mSelectCount;
    private int mShowCount;
    private String mRequestId;

    public int getSelectCount() {
        return mSelectCount;
    }

    public void setSelectCount(int selectCount) {
        this.mSelectCount = selectCount;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * The m in getmShowCount and setmShowCount is part of the method names, so callers must spell
     * them that way.
     */
    public int getmShowCount() {
        return mShowCount;
    }

    public void setmShowCount(int mShowCount) {
        this.mShowCount = mShowCount;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }
}
