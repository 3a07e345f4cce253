/*
 * Wraps one page of a recommendation answer: the list of modules plus page index and max page,
 * title, attachment, client and server request ids, a cache flag and parse timings. getRecList and
 * addRecList create the list lazily, so callers reach an empty list instead of null. hasData
 * checks the field through CommonUtils.isEmptyCollection without creating it.
 */
package com.vivo.appstore.rec.model;

import androidx.annotation.Keep;

import com.vivo.appstore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RecommendOuterEntity {

    public List<RecommendInnerEntity> recList;
    private int pageIndex;
    private int maxPage;
    private String title;
    private String attachment;
    private String mCurClientReqId;
    private boolean isCache = false;
    /**
     * 效率埋点
     */
    private long mStartParserTime;
    /**
     * Both parse times are stored as given; this class does no arithmetic on them.
     */
    private long mParserTime;

    /**
     * The server's id of the answer this entity came in; a copy made per category keeps it.
     */
    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Creates the list on first use and appends in order. A null argument makes addAll throw
     * NullPointerException.
     */
    public void addRecList(List<RecommendInnerEntity> list) {
        if (recList == null) {
            recList = new ArrayList<>();
        }
        recList.addAll(list);
    }

    /**
     * Never returns null: a missing list is replaced by an empty one kept in the field, so later
     * additions made through the returned list are kept.
     */
    public List<RecommendInnerEntity> getRecList() {
        if (recList == null) {
            recList = new ArrayList<>();
        }
        return recList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    /**
     * pageIndex and maxPage both start at 0. Index 2 of max 3 has a next page; index 3 of 3 does
     * not.
     */
    public boolean hasNextPage() {
        return pageIndex < maxPage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getCurClientReqId() {
        return mCurClientReqId;
    }

    public void setCurClientReqId(String curClientReqId) {
        this.mCurClientReqId = curClientReqId;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public boolean hasData() {
        return !CommonUtils.isEmptyCollection(recList);
    }

    /**
     * Leaves out both request ids and the parse timings.
     */
    @Override
    public String toString() {
        return "RecommendOuterEntity{"
                + "isCache=" + isCache
                + ", attachment='" + attachment + '\''
                + ", title='" + title + '\''
                + ", pageIndex=" + pageIndex
                + ", maxPage=" + maxPage
                + ", recList=" + recList
                + '}';
    }

    public long getStartParserTime() {
        return mStartParserTime;
    }

    public void setStartParserTime(long startParserTime) {
        this.mStartParserTime = startParserTime;
    }

    public long getParserTime() {
        return mParserTime;
    }

    public void setParserTime(long parserTime) {
        this.mParserTime = parserTime;
    }
}
