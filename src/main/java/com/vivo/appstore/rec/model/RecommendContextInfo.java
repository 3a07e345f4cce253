/*
 * Gathers the inputs of one recommendation request: scene ids, parent app, tag and category ids,
 * search context and cache flags. Instances come only from create(), which applies the private
 * constructor's defaults. Those are -1 for both scene fields and the category type, the text
 * "null" for the parent fields, a shown title, and a refresh threshold of 1000. Most setters
 * return this so calls can be chained, but a few return void and must stand as separate
 * statements. getPageSceneOrScene picks the page scene when one is set and otherwise falls back to
 * the scene.
 */
package com.vivo.appstore.rec.model;

import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;

/**
 * 推荐接口的入参封装类
 */
public class RecommendContextInfo {
    private int mScene;
    private int mCategoryType;
    private int mPageScene;
    private String mParentId;
    private String mParentPkgName;
    private String mParentPkgVersionCode;
    private String mParentPos;
    private String mTagId;
    private String mTagGroupId;
    /* 分类id */
    private String mCategoryId;
    /* 分类组id */
    private String mCategoryGroupId;
    private String mViewTitle;
    private int mNoticeType;
    private String mExternalPackageName;
    private String mSearchFormPagePkgs;
    private String mSearchKeyword;
    private String mSearchFirstResult;
    private String mSearchFromPageId;
    private String mUpdatePkgs;
    private String mReqType;
    private boolean mShowTitle;
    private boolean mNeedNtSpeed;
    private BaseAppInfo mBaseAppInfo;
    private boolean mOverrideDiffCache;
    private int mRefreshThresholdTime;
    private int mShowCacheDelayTime;

    /**
     * No explicit default here, so mVlow starts at 0 and both cache flags start false.
     */
    private int mVlow;
    private boolean mIsNeedSaveCache;
    private boolean mIsNeedShowCache;

    /**
     * Parent fields start as the literal text "null" rather than a null reference.
     * setParentPkgName and setParentPkgVersionCode map empty input back to that same text.
     */
    private RecommendContextInfo() {
        mScene = -1;
        mCategoryType = -1;
        mPageScene = -1;
        mParentId = "null";
        mParentPkgName = "null";
        mParentPkgVersionCode = "null";
        mParentPos = "null";
        mSearchKeyword = null;
        mSearchFirstResult = null;
        mUpdatePkgs = null;
        mShowTitle = true;
        mOverrideDiffCache = false;
        mNeedNtSpeed = false;
        // The refresh threshold stays at 1000 until setRefreshThresholdTime replaces it, and the
        // show-cache delay starts at 0.
        mRefreshThresholdTime = 1000;
        mShowCacheDelayTime = 0;
    }

    public static RecommendContextInfo create() {
        return new RecommendContextInfo();
    }

    public String getParentId() {
        return mParentId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryGroupId() {
        return mCategoryGroupId;
    }

    public int getCategoryType() {
        return mCategoryType;
    }

    public int getVlow() {
        return mVlow;
    }

    public void setVlow(int mVlow) {
        this.mVlow = mVlow;
    }

    public String getReqType() {
        return mReqType;
    }

    /**
     * -1 marks an unset page scene. With page scene -1 and scene 5 this returns 5; with page scene
     * 3 it returns 3 whatever the scene is.
     */
    public int getPageSceneOrScene() {
        return mPageScene == -1 ? mScene : mPageScene;
    }

    public int getScene() {
        return mScene;
    }

    public String getTagGroupId() {
        return mTagGroupId;
    }

    public String getTagId() {
        return mTagId;
    }

    public String getParentPkgVersionCode() {
        return mParentPkgVersionCode;
    }

    public String getParentPos() {
        return mParentPos;
    }

    public String getViewTitle() {
        return mViewTitle;
    }

    public String getParentPkgName() {
        return mParentPkgName;
    }

    public int getNoticeType() {
        return mNoticeType;
    }

    public String getExternalPackageName() {
        return mExternalPackageName;
    }

    public String getSearchFormPagePkgs() {
        return mSearchFormPagePkgs;
    }

    public String getSearchKeyword() {
        return mSearchKeyword;
    }

    public String getSearchFirstResult() {
        return mSearchFirstResult;
    }

    public String getSearchFromPageId() {
        return mSearchFromPageId;
    }

    public String getUpdatePkgs() {
        return mUpdatePkgs;
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    public boolean isOverrideDiffCache() {
        return mOverrideDiffCache;
    }

    public int getRefreshThresholdTime() {
        return mRefreshThresholdTime;
    }

    public int getShowCacheDelayTime() {
        return mShowCacheDelayTime;
    }

    /**
     * Resets the keyword, first search result and update package list together to null, the same
     * values the constructor gives them. The other search fields are left alone.
     */
    public void clearSearchState() {
        mSearchKeyword = null;
        mSearchFirstResult = null;
        mUpdatePkgs = null;
    }

    public void setNoticeType(int noticeType) {
        mNoticeType = noticeType;
    }

    public RecommendContextInfo setCategoryType(int categoryType) {
        this.mCategoryType = categoryType;
        return this;
    }

    public RecommendContextInfo setRefreshThresholdTime(int refreshThresholdTime) {
        this.mRefreshThresholdTime = refreshThresholdTime;
        return this;
    }

    public RecommendContextInfo setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
        return this;
    }

    public RecommendContextInfo setCategoryGroupId(String categoryGroupId) {
        this.mCategoryGroupId = categoryGroupId;
        return this;
    }

    public RecommendContextInfo setScene(int scene) {
        this.mScene = scene;
        return this;
    }

    public RecommendContextInfo setPageScene(int pageScene) {
        this.mPageScene = pageScene;
        return this;
    }

    public RecommendContextInfo setTagId(String tagId) {
        this.mTagId = tagId;
        return this;
    }

    public RecommendContextInfo setTagGroupId(String tagGroupId) {
        this.mTagGroupId = tagGroupId;
        return this;
    }

    public RecommendContextInfo setViewTitle(String viewTitle) {
        this.mViewTitle = viewTitle;
        return this;
    }

    /**
     * This setter and the three after it return void, as do setNoticeType and setVlow, so none of
     * them can sit inside a chain.
     */
    public void setExternalPackageName(String mExternalPackageName) {
        this.mExternalPackageName = mExternalPackageName;
    }

    public void setSearchKeyword(String mSearchKeyword) {
        this.mSearchKeyword = mSearchKeyword;
    }

    public void setSearchFirstResult(String mSearchFirstResult) {
        this.mSearchFirstResult = mSearchFirstResult;
    }

    public void setUpdatePkgs(String mUpdatePkgs) {
        this.mUpdatePkgs = mUpdatePkgs;
    }

    public boolean isNeedNtSpeed() {
        return mNeedNtSpeed;
    }

    public RecommendContextInfo setNeedNtSpeed(boolean needNtSpeed) {
        this.mNeedNtSpeed = needNtSpeed;
        return this;
    }

    public RecommendContextInfo setOverrideDiffCache(boolean overrideDiffCache) {
        this.mOverrideDiffCache = overrideDiffCache;
        return this;
    }

    public boolean isNeedSaveCache() {
        return mIsNeedSaveCache;
    }

    public boolean isNeedShowCache() {
        return mIsNeedShowCache;
    }

    public RecommendContextInfo setNeedSaveCache(boolean mIsNeedSaveCache) {
        this.mIsNeedSaveCache = mIsNeedSaveCache;
        return this;
    }

    public RecommendContextInfo setNeedShowCache(boolean mIsNeedShowCache) {
        this.mIsNeedShowCache = mIsNeedShowCache;
        return this;
    }

    public RecommendContextInfo setReqType(String reqType) {
        this.mReqType = reqType;
        return this;
    }

    public RecommendContextInfo setParentPkgVersionCode(String parentPkgVersionCode) {
        // Null or empty input stores the text "null": for example, "" gives "null" while "120" is
        // kept as is.
        this.mParentPkgVersionCode = TextUtils.isEmpty(parentPkgVersionCode) ? "null" : parentPkgVersionCode;
        return this;
    }

    public RecommendContextInfo setParentPkgName(String parentPkgName) {
        this.mParentPkgName = TextUtils.isEmpty(parentPkgName) ? "null" : parentPkgName;
        return this;
    }

    public RecommendContextInfo setShowTitle(boolean showTitle) {
        this.mShowTitle = showTitle;
        return this;
    }

    /**
     * Prints the scene, parent, tag, category, title and search fields plus mReqType. The parent
     * version code, cache flags, timings, notice type and vlow are not printed.
     */
    @Override
    public String toString() {
        return "RecommendContextInfo{"
                + "mScene=" + mScene
                + ", mCategoryType=" + mCategoryType
                + ", mPageScene=" + mPageScene
                + ", mParentId='" + mParentId + '\''
                + ", mParentPkgName='" + mParentPkgName + '\''
                + ", mParentPos='" + mParentPos + '\''
                + ", mTagId='" + mTagId + '\''
                + ", mTagGroupId='" + mTagGroupId + '\''
                + ", mCategoryId='" + mCategoryId + '\''
                + ", mCategoryGroupId='" + mCategoryGroupId + '\''
                + ", mViewTitle='" + mViewTitle + '\''
                + ", mExternalPackageName='" + mExternalPackageName + '\''
                + ", mSearchKeyword='" + mSearchKeyword + '\''
                + ", mSearchFirstResult='" + mSearchFirstResult + '\''
                + ", mUpdatePkgs='" + mUpdatePkgs + '\''
                + ", mReqType='" + mReqType + '\''
                + '}';
    }
}
