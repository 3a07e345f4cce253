/*
 * Serializable recommendation module extending RecommendBaseEntity, with BaseAppInfo as its first
 * item type and Object as its second, so it inherits paging and item-type state. On top of that it
 * carries module metadata: algorithm, title, package names, type, scene, item style, market URL,
 * attachment and content ids. It also holds display flags and a ReportDataInfo for reporting. All
 * members are plain get/set pairs, and the only non-default starting values are the two display
 * flags, which start true.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class RecommendAppsEntityNew
        extends RecommendBaseEntity<BaseAppInfo, Object> implements Serializable {

    private static final long serialVersionUID = 1460643887881662136L;

    //算法标识
    private String mAlg;

    //子CardView模块标题
    private String mTitle;

    //附带的应用包名
    private String mPkgNames;

    //推荐模块类型
    private int mType;

    //场景
    private int mSceneId;

    private String mItemStyle;
    private String mMarketUrl;

    //模块的标识
    private String mAttachMent;

    private String mContentId;

    //是否显示标题分隔线
    private boolean mHasTitleLine = true;

    //是否需要标题显示加载更多
    private boolean mNeedShowAll = true;

    //是否还有更多数据
    private boolean mHasNext;

    //上报数据
    private ReportDataInfo mReportDataInfo;

    public String getAlg() {
        return mAlg;
    }

    public String getItemStyle() {
        return mItemStyle;
    }

    public String getMarketUrl() {
        return mMarketUrl;
    }

    public String getPkgNames() {
        return mPkgNames;
    }

    public ReportDataInfo getReportDataInfo() {
        return mReportDataInfo;
    }

    public int getSceneId() {
        return mSceneId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    /**
     * These accessor names keep the field's m prefix (getmAttachMent, setmAttachMent,
     * getmContentId, ismHasTitleLine, setmHasTitleLine), and callers bind to those exact names.
     */
    public String getmAttachMent() {
        return mAttachMent;
    }

    public String getmContentId() {
        return mContentId;
    }

    public boolean isHasNext() {
        return mHasNext;
    }

    public boolean isNeedShowAll() {
        return mNeedShowAll;
    }

    public boolean ismHasTitleLine() {
        return mHasTitleLine;
    }

    public void setAlg(String alg) {
        mAlg = alg;
    }

    public void setHasNext(boolean hasNext) {
        mHasNext = hasNext;
    }

    public void setItemStyle(String itemStyle) {
        mItemStyle = itemStyle;
    }

    public void setMarketUrl(String marketUrl) {
        mMarketUrl = marketUrl;
    }

    public void setNeedShowAll(boolean needShowAll) {
        mNeedShowAll = needShowAll;
    }

    public void setPkgNames(String pkgNames) {
        mPkgNames = pkgNames;
    }

    public void setReportDataInfo(ReportDataInfo reportData) {
        mReportDataInfo = reportData;
    }

    public void setSceneId(int sceneId) {
        mSceneId = sceneId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setmAttachMent(String attachMent) {
        mAttachMent = attachMent;
    }

    public void setmContentId(String contentId) {
        mContentId = contentId;
    }

    public void setmHasTitleLine(boolean hasTitleLine) {
        mHasTitleLine = hasTitleLine;
    }

    /**
     * Prints every field declared here, including the nested ReportDataInfo through its own
     * toString, but none of the inherited paging or record state.
     */
    @Override
    public String toString() {
        return "RecommendAppsEntityNew{" + "mAlg='" + mAlg + '\'' + ", mTitle='" + mTitle + '\''
                + ", mPkgNames='" + mPkgNames + '\'' + ", mType=" + mType + ", mSceneId="
                + mSceneId + ", mItemStyle='" + mItemStyle + '\'' + ", mMarketUrl='" + mMarketUrl
                + '\'' + ", mAttachMent='" + mAttachMent + '\'' + ", mHasTitleLine="
                + mHasTitleLine + ", mContentId='" + mContentId + '\'' + ", mHasNext=" + mHasNext
                + ", mReportDataInfo=" + mReportDataInfo + ", mNeedShowAll=" + mNeedShowAll + '}';
    }
}
