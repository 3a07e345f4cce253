/*
 * Collects everything one outer recommendation request needs through a chain of setters on an
 * instance from newInstance. Setters for sent values store a field and pass the same value on
 * through putOrRemoveParam. Cache, refresh, preload and display flags stay in fields and are read
 * back by the loading code through the getters. getParamsMap builds the final map in a fixed
 * order: base params, request-from header, notice type, external package, then the dynamic
 * mRequestParams. Only when a page-load helper is set does it go on to the record switch, SSP
 * params and the exposed packages chosen by refresh mode, scene and page. Staged loading keeps its
 * stage number and id in mRequestParams: initStage starts it, updateStageParams advances it,
 * hasStage tests it and clearStage ends it.
 */
package com.vivo.appstore.rec.model;

import android.text.TextUtils;

import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.utils.AgeLevelUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.ShaUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.net.request.NetParamsUtils;

public class RequestRecommendOuter extends RequestRecommendBase {
    private static final String TAG = "RequestRecommendOuter";
    /**
     * Stage value written by initStage; hasStage counts any stage above zero as active.
     */
    private static final String FIRST_STAGE = "1";
    private static final String KEYWORD = "keyword";
    private int pageIndex;
    private boolean isNeedShowCache;
    private boolean isNeedSaveCache;
    /**
     * 0 means not refreshing; isRefreshType1 and isRefreshType2 test for 1 and 2, and any non-zero
     * value takes the refresh branch of getParamsMap.
     */
    private int refreshType = 0;
    private int refreshThresholdTime = 1000;
    private String attachment;
    private int scene;
    private int categoryType = -1;
    private String alg;
    private boolean hadLoadCache = false;
    private int cacheDataPageIndex;
    private int cacheDataMaxPage;
    private String packageNames;
    private String keyword;
    private String viewTitle;
    private String tagId;
    private String labelGroupId;
    private String categoryId;
    private String categoryGroupId;
    private int cPage = 0;
    private String mSearchKeyword = null;
    private String mSearchFirstResult = null;
    private String mUpdatePkgs = null;
    private String mSearchFromPageId = null;
    private String mSearchFromPagePkgs = null;
    private String mClientReqId;
    private String mExternalPackageName;
    private boolean mIsPreLoad = false;
    private int showCacheDelayTime = 0;
    private boolean mOverrideDiffCache = false;
    private boolean mHasBindView = true;
    private boolean mIsLoadMore = false;
    private boolean mShowTitle = true;
    /**
     * Dynamic parameters merged into every getParamsMap result; as a ConcurrentHashMap it rejects
     * null keys and values with NullPointerException.
     */
    private final Map<String, String> mRequestParams = new ConcurrentHashMap<>();
    private PageBaseInfo mPageBaseInfo = null;
    private boolean mNeedRecord = false;
    /**
     * Created once per request and handed out by getOption; never replaced.
     */
    private final RequestRecOuterOption mOption = new RequestRecOuterOption();
    private int currentMaxModule;
    private int mNoticeType;

    /**
     * Private, so instances come only from newInstance.
     */
    private RequestRecommendOuter() {
    }

    public static RequestRecommendOuter newInstance() {
        return new RequestRecommendOuter();
    }

    public int getCurrentMaxModule() {
        return currentMaxModule;
    }

    public RequestRecommendOuter setTagId(String tagId) {
        this.tagId = tagId;
        putOrRemoveParam("tagId", tagId);
        return this;
    }

    public RequestRecommendOuter setCurrentMaxModule(int currentMaxModule) {
        this.currentMaxModule = currentMaxModule;
        return this;
    }

    public RequestRecommendOuter setSearchFromPageId(String searchFromPageId) {
        mSearchFromPageId = searchFromPageId;
        putOrRemoveParam("search_from", searchFromPageId);
        return this;
    }

    public RequestRecommendOuter setSearchFromPagePkgs(String searchFromPagePkgs) {
        mSearchFromPagePkgs = searchFromPagePkgs;
        putOrRemoveParam("search_from_pkg", searchFromPagePkgs);
        return this;
    }

    /**
     * An empty or null key or value is skipped, which keeps nulls out of the concurrent map.
     */
    public void putParam(String key, String value) {
        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
            mRequestParams.put(key, value);
        }
    }

    /**
     * Entries must have no null key or value, since putAll into the concurrent map throws
     * NullPointerException on them.
     */
    public RequestRecommendOuter putParams(Map<String, String> params) {
        if (CommonUtils.isEmptyMap(params)) {
            return this;
        }
        mRequestParams.putAll(params);
        return this;
    }

    public RequestRecOuterOption getOption() {
        return mOption;
    }

    /**
     * Only advances a stage already started by initStage: with no dynamic params or no "stage" key
     * nothing changes and false is returned. stageReqId must not be null, for the same map reason.
     */
    public boolean updateStageParams(int stage, String stageReqId) {
        if (CommonUtils.isEmptyMap(mRequestParams)) return false;
        AppLog.logDebugObjects(TAG, "updateNextStageParams stage:", stage);
        if (!mRequestParams.containsKey("stage")) return false;
        mRequestParams.put("stage", String.valueOf(stage));
        mRequestParams.put("stageReqId", stageReqId);
        return true;
    }

    public RequestRecommendOuter setSearchKeyword(String keyword) {
        this.mSearchKeyword = keyword;
        putOrRemoveParam("searchKeyword", keyword);
        return this;
    }

    public String getPackageNames() {
        return packageNames;
    }

    public RequestRecommendOuter setUpdatePkgs(String updatePkgs) {
        this.mUpdatePkgs = updatePkgs;
        putOrRemoveParam("updatedPkgs", updatePkgs);
        return this;
    }

    public PageBaseInfo getPageBaseInfo() {
        return mPageBaseInfo;
    }

    /**
     * reqType has no field of its own; it exists only as a parameter.
     */
    public RequestRecommendOuter setReqType(String reqType) {
        putOrRemoveParam("reqType", reqType);
        return this;
    }

    public RequestRecommendOuter setSearchResult(String searchResult) {
        this.mSearchFirstResult = searchResult;
        putOrRemoveParam("searchResult", searchResult);
        return this;
    }

    public RequestRecommendOuter setPackageVersionCode(String packageVersionCode) {
        putOrRemoveParam("packageVersionCode", packageVersionCode);
        return this;
    }

    public RequestRecommendOuter setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
        putOrRemoveParam("viewTitle", viewTitle);
        return this;
    }

    /**
     * The int is turned into text first, so even 0 reaches putOrRemoveParam as "0".
     */
    public void setResource(int resource) {
        putOrRemoveParam("resource", String.valueOf(resource));
    }

    public RequestRecommendOuter setAttachment(String attachment) {
        this.attachment = attachment;
        putOrRemoveParam("attachment", attachment);
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getRefreshThresholdTime() {
        return refreshThresholdTime;
    }

    public int getScene() {
        return scene;
    }

    public int getShowCacheDelayTime() {
        return showCacheDelayTime;
    }

    /**
     * Read straight from the dynamic params, so it is null until initStage or putParam sets it.
     */
    public String getStageReqId() {
        return mRequestParams.get("stageReqId");
    }

    public RequestRecommendOuter setHadLoadCache(boolean hadLoadCache) {
        this.hadLoadCache = hadLoadCache;
        return this;
    }

    public boolean isRefreshType2() {
        return refreshType == 2;
    }

    public boolean isHadLoadCache() {
        return hadLoadCache;
    }

    public boolean isHasBindView() {
        return mHasBindView;
    }

    public boolean isLoadMore() {
        return mIsLoadMore;
    }

    public boolean isNeedNtSpeed() {
        return mNeedNtSpeed;
    }

    public boolean isNeedSaveCache() {
        return isNeedSaveCache;
    }

    public boolean isNeedShowCache() {
        return isNeedShowCache;
    }

    public boolean isOverrideDiffCache() {
        return mOverrideDiffCache;
    }

    public boolean isPreLoad() {
        return mIsPreLoad;
    }

    public boolean isRefreshType1() {
        return refreshType == 1;
    }

    /**
     * True for any non-zero refreshType, including values other than 1 and 2.
     */
    public boolean isRefreshing() {
        return refreshType != 0;
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    /**
     * Needs both a non-empty id and a stage above zero, with 0 given to parseInt as the fallback.
     * For example stage "2" with an id gives true, while after clearStage it gives false.
     */
    public boolean hasStage(){
        String stageReqId = getStageReqId();
        int stage = AgeLevelUtils.parseInt(mRequestParams.get("stage"), 0);
        AppLog.logDebugWithTag(TAG,"stage:"+stage+", stageReqId:"+stageReqId);
        return !TextUtils.isEmpty(stageReqId) && stage > 0;
    }

    public RequestRecommendOuter setLabelGroupId(String labelGroupId) {
        this.labelGroupId = labelGroupId;
        putOrRemoveParam("labelGroupId", labelGroupId);
        return this;
    }

    public RequestRecommendOuter setNeedSaveCache(boolean needSaveCache) {
        isNeedSaveCache = needSaveCache;
        return this;
    }

    public RequestRecommendOuter setNeedShowCache(boolean needShowCache) {
        isNeedShowCache = needShowCache;
        return this;
    }

    public RequestRecommendOuter setPackageNames(String packageNames) {
        this.packageNames = packageNames;
        putOrRemoveParam("packageNames", packageNames);
        return this;
    }

    @Override
    public Map<String, String> getParamsMap() {
        final Map<String, String> params = super.getParamsMap();
        // The external package name feeds both this header step and the externalPackageName key
        // below.
        NetParamsUtils.addRequestFromHeader(mExternalPackageName, params);
        if (mNoticeType != 0) {
            params.put("noticeType", String.valueOf(mNoticeType));
        }
        if (!TextUtils.isEmpty(mExternalPackageName)) {
            params.put("externalPackageName", mExternalPackageName);
        }

        if (mIsPreLoad) {
            params.put("is_preLoad", "true");
        }
        // 动态参数
        if (!CommonUtils.isEmptyMap(mRequestParams)) {
            params.putAll(mRequestParams);
        }

        // Without a page-load helper the record switch, SSP data and exposure packages are all
        // skipped.
        if (mPageLoadHelper == null) {
            return params;
        }

        params.put("recordSw", String.valueOf(mNeedRecord));
        // Uses pageIndex and attachment as last stored by their setters.
        mPageLoadHelper.appendSspParamsWithAttachment(params, pageIndex, false, attachment);

        // A refresh takes priority over the page number: scene 20047 uses the package-based
        // exposure keys, every other scene the app-based ones.
        if (isRefreshing()) {
            if (getScene() == 20047) {
                setPackages(mPageLoadHelper.getExposedPkgsKey());
                setOrganicExposePkgs(mPageLoadHelper.getNormalPkgsText());
            } else {
                setPackages(mPageLoadHelper.getExposedAppsKey());
                setOrganicExposePkgs(mPageLoadHelper.getNormalAppsKey());
            }
            return params;
        }

        // On the first page only scene 80000 passes exposed packages; other scenes pass null for
        // both. Later pages use the helper's item keys and ids.
        if (pageIndex == 1) {
            if (scene == 80000) {
                setPackages(mPageLoadHelper.getExposedPkgsKey());
                setOrganicExposePkgs(mPageLoadHelper.getNormalPkgsText());
            } else {
                setPackages(null);
                setOrganicExposePkgs((String) null);
            }
        } else {
            setPackages(mPageLoadHelper.buildItemKey());
            setOrganicExposePkgs(mPageLoadHelper.getItemIdsText());
        }
        return params;
    }

    public RequestRecommendOuter setPageIndex(int pageIndex) {
        AppLog.logDebugObjects("CommonRec.Request.", "pageIndex>pageIndex: ", pageIndex);
        this.pageIndex = pageIndex;
        // The field is what getParamsMap reads for the page branch and the SSP parameters.
        putOrRemoveParam("pageIndex", String.valueOf(pageIndex));
        return this;
    }

    public RequestRecommendOuter setRefreshThresholdTime(int refreshThresholdTime) {
        this.refreshThresholdTime = refreshThresholdTime;
        return this;
    }

    /**
     * Removes both stage keys from the dynamic params and "stage" from the base params as well.
     * Afterwards hasStage gives false and updateStageParams returns false until initStage runs
     * again. Returns early when there are no dynamic params.
     */
    public void clearStage(){
        if (CommonUtils.isEmptyMap(mRequestParams)) return;
        mRequestParams.remove("stage");
        mRequestParams.remove("stageReqId");
        removeParam("stage");
    }

    public RequestRecommendOuter setScene(int scene) {
        this.scene = scene;
        putOrRemoveParam("scene", String.valueOf(scene));
        return this;
    }

    public void setClientReqId(String clientReqId) {
        this.mClientReqId = clientReqId;
    }

    public RequestRecommendOuter setCPage(int cPage) {
        this.cPage = cPage;
        // Zero or negative values only update the field and leave any cPage already passed on in
        // place.
        if (cPage > 0) {
            putOrRemoveParam("cPage", String.valueOf(cPage));
        }
        return this;
    }

    /**
     * Only stored here; getParamsMap reads it when building the map.
     */
    public RequestRecommendOuter setExternalPackageName(String externalPackageName) {
        this.mExternalPackageName = externalPackageName;
        return this;
    }

    public RequestRecommendOuter setCacheDataMaxPage(int cacheDataMaxPage) {
        this.cacheDataMaxPage = cacheDataMaxPage;
        return this;
    }

    public void setHasBindView(boolean hasBindView) {
        mHasBindView = hasBindView;
    }

    public RequestRecommendOuter setCacheDataPageIndex(int cacheDataPageIndex) {
        this.cacheDataPageIndex = cacheDataPageIndex;
        return this;
    }

    public void setPreLoad(boolean preLoad) {
        this.mIsPreLoad = preLoad;
    }

    /**
     * Unlike the other setters this writes straight into the inherited map, and only for values
     * above zero.
     */
    public RequestRecommendOuter setCacheType(int CacheType) {
        if (CacheType > 0) {
            map.put("cacheType", String.valueOf(CacheType));
        }
        return this;
    }

    public void setLoadMore(boolean isLoadMore) {
        this.mIsLoadMore = isLoadMore;
    }

    public RequestRecommendOuter setCategoryGroupId(String categoryGroupId) {
        this.categoryGroupId = categoryGroupId;
        putOrRemoveParam("categoryGroupId", categoryGroupId);
        return this;
    }

    /**
     * Writes the flag held by the base class, which isNeedNtSpeed reads back.
     */
    public RequestRecommendOuter setNeedNtSpeed(boolean needNtSpeed) {
        this.mNeedNtSpeed = needNtSpeed;
        return this;
    }

    public RequestRecommendOuter setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        putOrRemoveParam("categoryId", categoryId);
        return this;
    }

    public void setNeedRecord(boolean needRecord) {
        this.mNeedRecord = needRecord;
    }

    @Override
    public String toString() {
        // The hash code tells instances apart in logs; the dynamic params and the option are not
        // printed.
        return "RequestRecommendOuter@" + hashCode() + "{" +
                "pageIndex=" + pageIndex +
                ", isNeedShowCache=" + isNeedShowCache +
                ", isNeedSaveCache=" + isNeedSaveCache +
                ", refreshType=" + refreshType +
                ", refreshThresholdTime=" + refreshThresholdTime +
                ", attachment='" + attachment + '\'' +
                ", scene=" + scene +
                ", categoryType=" + categoryType +
                ", alg='" + alg + '\'' +
                ", hadLoadCache=" + hadLoadCache +
                ", cacheDataPageIndex=" + cacheDataPageIndex +
                ", cacheDataMaxPage=" + cacheDataMaxPage +
                ", packageNames='" + packageNames + '\'' +
                ", keyword='" + keyword + '\'' +
                ", viewTitle='" + viewTitle + '\'' +
                ", tagId='" + tagId + '\'' +
                ", labelGroupId='" + labelGroupId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", categoryGroupId='" + categoryGroupId + '\'' +
                ", cPage=" + cPage +
                ", mSearchKeyword=" + mSearchKeyword +
                ", mSearchFirstResult=" + mSearchFirstResult +
                ", mUpdatePkgs=" + mUpdatePkgs +
                ", mSearchFromPageId=" + mSearchFromPageId +
                ", mSearchFromPagePkgs=" + mSearchFromPagePkgs +
                '}';
    }

    /**
     * Kept in the field only; not added to the request parameters here.
     */
    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * Kept in the field; getParamsMap adds it only when non-zero.
     */
    public RequestRecommendOuter setNoticeType(int noticeType) {
        this.mNoticeType = noticeType;
        return this;
    }

    /**
     * Starts staged loading with stage "1" and a newly generated id, replacing any earlier stage
     * and id.
     */
    public void initStage() {
        putParam("stage", FIRST_STAGE);
        putParam("stageReqId", ShaUtil.generateGuid());
    }

    public RequestRecommendOuter setOverrideDiffCache(boolean overrideDiffCache) {
        this.mOverrideDiffCache = overrideDiffCache;
        return this;
    }

    public int getCacheDataMaxPage() {
        return cacheDataMaxPage;
    }

    public void setPageBaseInfo(PageBaseInfo pageBaseInfo) {
        this.mPageBaseInfo = pageBaseInfo;
    }

    public int getCacheDataPageIndex() {
        return cacheDataPageIndex;
    }

    public RequestRecommendOuter setRefreshType(int refreshType) {
        this.refreshType = refreshType;
        return this;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public RequestRecommendOuter setShowTitle(boolean isShowTitle) {
        this.mShowTitle = isShowTitle;
        return this;
    }

    public String getClientReqId() {
        return this.mClientReqId;
    }

    public RequestRecommendOuter setShowCacheDelayTime(int showCacheDelayTime) {
        this.showCacheDelayTime = showCacheDelayTime;
        return this;
    }
 }
