/*
 * Holds one app-store app entry: identity, download and version data, ratings, ranking, media
 * links and the reporting and ad-tracking values that go with it. Most members are plain
 * accessors, but several nested holders (SSPInfo, StateCtrl, ExpandAppInfo, ReportDataInfo,
 * ReferrerEntity, DetailsParams, OrderGameInfo) are created the first time their getter or a
 * setter needs them, so reading through those getters can allocate. createSpecialAppInfo and
 * setSpecialData copy a fixed subset of fields out to an AppInfoSpecialData and back, and
 * getExposeAppData turns the same tracking values into exposure report parameters. Package status,
 * checked state and download mode live in the shared AppModel object rather than in fields of this
 * class.
 */
package com.vivo.appstore.model.data;

import com.vivo.appstore.model.jsondata.AppTagEntity.AppTagInfo;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.ExposeAppData;
import app.report.SspReportUtils;
import app.report.TrackUrlUtils;

import com.vivo.appstore.model.ThirdUpgradeData;
import com.vivo.appstore.model.jsondata.AppInfoSpecialData;
import com.vivo.appstore.model.jsondata.FactorInfoEntity;
import com.vivo.appstore.model.jsondata.ReferrerEntity;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.ObbFileUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class during a
 * build.
 */
@Keep
public class BaseAppInfo extends ExposeItemInfo implements Serializable {
    /**
     * Java serialization checks this value against the stored stream, so changing it makes
     * instances serialized earlier fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = -5396286198772598000L;

    private String mAgeLevel;
    private String mAgeLevelContent;
    private String mClassifedId;
    private String mClassifedRank;
    /**
     * getTopRankListClassifedRank uses this only when it is positive and the parsed mClassifedRank
     * is also positive; otherwise the parsed rank wins.
     */
    private int mActualClassifedRank;
    private String mAlgBuried;
    private String mAlgMessage;
    private boolean mChannelLimit;
    private int mAppFeature = 0;
    private int mAppLabel;
    /**
     * Zero is the only value that isCompatible and checkCompatibleState treat as compatible; any
     * other number makes both return false.
     */
    private int mAppCompatibleState = 0;
    /**
     * Zero is the only value checkSecurityState accepts; any other number makes it return false.
     */
    private int mAppSecurityState = 0;
    /**
     * Zero is the only value isAppSell and checkSellState treat as sellable; any other number
     * makes both return false.
     */
    private int mAppSellState = 0;
    private int mCategoryType;
    private String mApkSource;
    private String mAtypicalSource;
    private long mAppFileSize;
    private long mLastModify;
    private int mAppVersionCode;
    private long mAppId;
    private String mAppSs;
    private long mAppIgnoreTime;
    private String mAppTitle;
    private String mAppPkgName;
    private String mAppRate; // 应用评分
    /**
     * Derived copy of mAppRate, written only by setAppRate through
     * CommonInfoUtil.formatOneDecimal; getAppRateStr turns a null or empty value into an empty
     * string.
     */
    private String mAppRateStr;
    private String mDownloadUrl;
    private String mDownloadId;
    private String mAppIconUrl;
    private String mAppEnlargeIconUrl;
    private String mGifIconUrl;
    private String mAppVersionName;
    private String mAppCategory;
    private String mSsSize;
    private long mAppDownloadNum;
    private String mBackGroundColor;
    private PatchInfo mPatchInfo;
    private ObbInfo mObbInfo;
    private DownloadReportData mDownloadReportData;
    private String mFileHashId;
    private String mSignatureHashId;
    private String mIncoData;

    /**
     * Created eagerly and shared by the package status, checked flag, download mode, ignore status
     * and table id accessors, which read and write its fields directly.
     */
    private AppModel mAppModel = new AppModel();
    private String mSearchJumpUrl;

    /**
     * Starts as the literal four-character text "null", not a null reference, so getRequestId
     * returns that text until setRequestId is called.
     */
    private String mRequestId = "null";
    /**
     * Starts non-null, so createSpecialAppInfo copies a non-null attachment unless a caller has
     * set null.
     */
    private String mAttachMent = "";
    /*应用弹窗ID*/
    private String mPopupId;
    private String mVideoSize;
    private String mVideoCoverPicUrl;
    private String mVideoUrl;
    private String mDeveloperName;
    private String mOneWords;
    private int mAutoDownloadCheckResult;
    /**
     * Starts non-null, so getPackageFromType returns a string unless setPackageFromType stores
     * null.
     */
    private String mPackageFromType = "";
    private int mDirectDlStatus;
    private int mUpgrade;
    private String mMainTag;
    private String mCoverPic;
    private String mTrackParam;
    private String mMainTitle;
    private String mClientReqId;
    private String mClientTrackInfo;
    private String mPageId;
    private long mPageElemSw;
    /**
     * Minus one is the value getShowType reports before setShowType is called.
     */
    private int mShowType = -1;
    private String mBundleChar;
    @Nullable
    private String mRecApp;
    /**
     * setDataSrcType accepts any string, but getDataNt maps every value other than "0", null
     * included, to "1", so isCache is true for all of them.
     */
    private String mDataSrcType = "0"; // 0-正常数据 1-缓存数据

    private List<AppTagInfo> mTagList;
    private int mDownloadOrder;

    private SSPInfo mSSPInfo;
    private SSPInfo mNonStandardSSPInfo;

    /**
     * Public, so code can read or write it directly as well as through setCacheTime and
     * getCacheTime.
     */
    public String mCacheTime;

    private int mCorrectedCategoryRank;
    private int mCategoryRankType;
    @Nullable
    private String mCategoryRankName;
    /**
     * Created on first use by getStateCtrl; holds the task and flag bit masks, app buz, trace data
     * and the show-recommend and clear-top switches used by the delegating methods below.
     */
    private StateCtrl mStateCtrl;

    private ReferrerEntity mReferrerEntity;

    private DetailsParams mDetailsParams;

    /**
     * Transient, so Java serialization skips it and a deserialized instance returns null from
     * getRecommendData until it is set again.
     */
    private transient Object mRecommendData;
    private ReportDataInfo mReportDataInfo;
    private boolean mUseChangedDownloadMode = false;
    private OrderGameInfo mOrderGameInfo;
    private List<Integer> mDecisionFactors;
    private int mManuStatus;
    private boolean mIsNotNeedDownloadIntercept = false;
    @Nullable
    private ThirdUpgradeData mThirdUpgradeData;
    @Nullable
    private String mChartNo;
    private long mCreateTime;
    /**
     * Created on demand by endureExpandInfo; most of its getters return null or false while it is
     * absent instead of creating it, but getOpenType creates it.
     */
    private ExpandAppInfo mExpandAppInfo;
    private int mInterventionIcon;
    private long mLastUseTime;
    private FactorInfoEntity mSearchFactorsInfo;
    @Nullable
    private String mSelectedClassifedId;
    private int mSearchJumpType = 0;
    private boolean mNeedClearTop = false;

    public BaseAppInfo() {
    }

    /**
     * Packs the reporting subset of this entry into a new AppInfoSpecialData. Because it goes
     * through getSSPInfo, getAppModel and getStateCtrl, it creates any of those holders that are
     * still missing. setSpecialData reads the same fields back.
     */
    public AppInfoSpecialData createSpecialAppInfo() {
        AppInfoSpecialData specialData = new AppInfoSpecialData();
        specialData.packageName = mAppPkgName;
        specialData.extensionParam = getSSPInfo().getExtensionParam();
        specialData.sspShowType = getSSPInfo().getShowType();

        // Track URLs are taken from the SSP info; setSpecialData hands them back to
        // TrackUrlUtils.addTrackUrls on the same SSPInfo.
        specialData.trackUrls = TrackUrlUtils.getTrackUrls(getSSPInfo());

        specialData.attachment = mAttachMent;
        specialData.algBuried = mAlgBuried;

        specialData.trackParam = mTrackParam;
        specialData.supportBit = getAppModel().getSupportBit();
        //下载顺序
        specialData.dlOrder = mDownloadOrder;
        specialData.appBuz = getStateCtrl().getAppBuz();
        specialData.sTraceData = getStateCtrl().getTraceData();
        return specialData;
    }

    /**
     * Reverse of createSpecialAppInfo: copies each field from specialData into this entry,
     * including nulls, which overwrite values already set. A null specialData is ignored and
     * leaves every field unchanged.
     */
    public void setSpecialData(AppInfoSpecialData specialData) {
        if (specialData == null) {
            return;
        }
        this.mAppPkgName = specialData.packageName;

        // SSP fields are written on the lazily created SSPInfo, so an entry built from special
        // data always ends up with one.
        SSPInfo sspInfo = getSSPInfo();
        sspInfo.setExtensionParam(specialData.extensionParam);
        sspInfo.setShowType(specialData.sspShowType);

        this.mTrackParam = specialData.trackParam;
        // The SSP source type follows the track param only when the param is non-empty; an empty
        // or null param leaves the earlier source type in place while mTrackParam itself is
        // cleared.
        if (!TextUtils.isEmpty(mTrackParam)) {
            sspInfo.setSourceType(mTrackParam);
        }
        TrackUrlUtils.addTrackUrls(specialData.trackUrls, sspInfo);

        this.mAttachMent = specialData.attachment;
        this.mAlgBuried = specialData.algBuried;
        this.mAppModel.setSupportBit(specialData.supportBit);
        this.mDownloadOrder = specialData.dlOrder;
        // 设置appBuz
        this.getStateCtrl().setAppBuz(specialData.appBuz);
        //设置sTraceData
        this.getStateCtrl().setTraceData(specialData.sTraceData);
    }

    /**
     * Builds an entry from previously packed special data; with null every field keeps its
     * default.
     */
    public BaseAppInfo(AppInfoSpecialData specialAppInfo) {
        setSpecialData(specialAppInfo);
    }

    /**
     * Both values are required: a package name with a null or empty download URL gives false, and
     * so does a URL without a package name.
     */
    public boolean check() {
        return !TextUtils.isEmpty(mAppPkgName) && !TextUtils.isEmpty(mDownloadUrl);
    }


    public String getAppCategory() {
        return mAppCategory;
    }

    public int getAppLabel() {
        return mAppLabel;
    }

    public int getAppCompatibleState() {
        return mAppCompatibleState;
    }

    public int getAppSecurityState() {
        return mAppSecurityState;
    }

    public String getAgeLevel() {
        return mAgeLevel;
    }

    public String getAgeLevelContent() {
        return mAgeLevelContent;
    }

    /**
     * Gives the same answer as checkCompatibleState; both test only for zero.
     */
    public boolean isCompatible() {
        return mAppCompatibleState == 0 ? true : false;
    }

    public boolean checkCompatibleState() {
        return mAppCompatibleState == 0 ? true : false;
    }

    public boolean checkSecurityState() {
        return mAppSecurityState == 0 ? true : false;
    }

    public int getCategoryType() {
        return mCategoryType;
    }

    public void setCategoryType(int categoryType) {
        this.mCategoryType = categoryType;
    }

    public void setAppCategory(String appCategory) {
        this.mAppCategory = appCategory;
    }

    public void setAppLabel(int appLabel) {
        this.mAppLabel = appLabel;
    }

    public void setAppCompatibleState(int appCompatibleState) {
        this.mAppCompatibleState = appCompatibleState;
    }

    public void setAppSecurityState(int appSecurityState) {
        this.mAppSecurityState = appSecurityState;
    }

    public void setAgeLevel(String ageLevel) {
        this.mAgeLevel = ageLevel;
    }

    public void setAgeLevelContent(String ageLevelContent) {
        this.mAgeLevelContent = ageLevelContent;
    }

    /**
     * True only when every bit of taskType is set in the StateCtrl task mask. For a mask of
     * 0b0110, taskType 0b0010 gives true and 0b0011 gives false because bit 0 is clear. A taskType
     * of 0 always gives true.
     */
    public boolean isTaskType(long taskType) {
        return (getStateCtrl().getTaskType() & taskType) == taskType;
    }

    /**
     * Same all-bits test as isTaskType, applied to the StateCtrl flag mask; for example flags
     * 0b1010 with flag 0b1000 gives true.
     */
    public boolean isFlagType(long flag) {
        return (getStateCtrl().getFlagType() & flag) == flag;
    }

    public String getClassifedId() {
        return mClassifedId;
    }

    public String getClassifedRank() {
        return mClassifedRank;
    }

    public String getMainTitle() {
        return mMainTitle;
    }

    public String getClientReqId() {
        return mClientReqId;
    }

    public String getAlgBuried() {
        return mAlgBuried;
    }

    public String getAlgMessage() {
        return mAlgMessage;
    }

    public void setClientReqId(String mClientReqId) {
        this.mClientReqId = mClientReqId;
    }

    public String getClientTrackInfo() {
        return mClientTrackInfo;
    }

    public void setClientTrackInfo(String clientTrackInfo) {
        this.mClientTrackInfo = clientTrackInfo;
    }

    public void setAlgBuried(String algBuried) {
        this.mAlgBuried = algBuried;
    }

    public void setAlgMessage(String algMessage) {
        this.mAlgMessage = algMessage;
    }

    public void setClassifedId(String mClassifedId) {
        this.mClassifedId = mClassifedId;
    }

    public void setClassifedRank(String mClassifedRank) {
        this.mClassifedRank = mClassifedRank;
    }

    public void setMainTitle(String mainTitle) {
        this.mMainTitle = mainTitle;
    }

    public long getAppId() {
        return mAppId;
    }

    public void setAppId(long appId) {
        this.mAppId = appId;
    }

    public String getAppSs() {
        return mAppSs;
    }

    public void setAppSs(String appSs) {
        this.mAppSs = appSs;
    }

    public String getAppTitle() {
        return mAppTitle;
    }

    public void setAppTitle(String appTitle) {
        this.mAppTitle = appTitle;
    }

    public String getAppPkgName() {
        return mAppPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.mAppPkgName = appPkgName;
    }

    public String getVideoSize() {
        return mVideoSize;
    }

    public void setVideoSize(String videoSize) {
        this.mVideoSize = videoSize;
    }

    public String getAppRate() {
        return mAppRate;
    }

    /**
     * Also recomputes mAppRateStr, so this setter is the only path that keeps the raw rating and
     * its formatted copy in step.
     */
    public void setAppRate(String appRate) {
        this.mAppRate = appRate;
        this.mAppRateStr = CommonInfoUtil.formatOneDecimal(mAppRate);
    }

    /**
     * Returns null without creating the expand holder, so reading before any expand setter has run
     * does not allocate.
     */
    public String getAppUpdateTime() {
        if (mExpandAppInfo == null) {
            return null;
        }
        return mExpandAppInfo.mAppUpdateTime;
    }

    public void setAppUpdateTime(String appUpdateTime) {
        // The holder must exist before its field is written; endureExpandInfo creates it on first
        // use.
        endureExpandInfo();
        mExpandAppInfo.mAppUpdateTime = appUpdateTime;
    }

    public List<PatchInfo> getPatchList() {
        if (mExpandAppInfo == null) {
            return null;
        }
        return mExpandAppInfo.mPatchInfoList;
    }

    public void setPatchList(List<PatchInfo> list) {
        endureExpandInfo();
        mExpandAppInfo.mPatchInfoList = list;
    }

    public void setAppUpdateItemExpand(boolean isExpand) {
        endureExpandInfo();
        mExpandAppInfo.mAppUpdateItemExpand = isExpand;
    }

    public boolean isAppUpdateItemExpand() {
        if (mExpandAppInfo != null) {
            return mExpandAppInfo.mAppUpdateItemExpand;
        }
        return false;
    }

    public void setAppDownloadItemLast(boolean isLast) {
        endureExpandInfo();
        mExpandAppInfo.mAppDownloadItemLast = isLast;
    }

    public boolean isAppDownloadItemLast() {
        if (mExpandAppInfo != null) {
            return mExpandAppInfo.mAppDownloadItemLast;
        }
        return false;
    }

    public void setPackageStatusBeforePauseOrCancel(int packageStatusBeforePauseOrCancel) {
        if (packageStatusBeforePauseOrCancel == mAppModel.mStatusBeforePauseOrCancel) {
            return;
        }
        mAppModel.mStatusBeforePauseOrCancel = packageStatusBeforePauseOrCancel;
    }

    /**
     * Download mode lives in the shared AppModel, so every caller holding the same AppModel sees
     * the change.
     */
    public int getDownloadMode() {
        return mAppModel.mDownloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        mAppModel.mDownloadMode = downloadMode;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(String downloadId) {
        this.mDownloadId = downloadId;
    }

    public String getAppIconUrl() {
        return mAppIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.mAppIconUrl = appIconUrl;
    }

    public String getAppEnlargeIconUrl() {
        return mAppEnlargeIconUrl;
    }

    public void setAppEnlargeIconUrl(String appEnlargeIconUrl) {
        this.mAppEnlargeIconUrl = appEnlargeIconUrl;
    }

    public String getAppGifIconUrl() {
        return mGifIconUrl;
    }

    public void setAppGifIconUrl(String gifIconUrl) {
        this.mGifIconUrl = gifIconUrl;
    }

    public void setAppVersionCode(int mAppVersionCode) {
        this.mAppVersionCode = mAppVersionCode;
    }

    public int getAppVersionCode() {
        return mAppVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.mAppVersionName = appVersionName;
    }

    public String getAppVersionName() {
        return mAppVersionName;
    }

    public long getAppFileSize() {
        return mAppFileSize;
    }

    public void setAppFileSize(long mAppFileSize) {
        this.mAppFileSize = mAppFileSize;
    }

    /**
     * Adds the main and patch OBB sizes, which ObbFileUtils derives from mObbInfo, to the given
     * APK size. For example, an APK of 50,000,000 bytes, a main OBB of 200,000,000 and a patch OBB
     * of 0 give 250,000,000.
     */
    public long getTotalSize(long apkSize) {
        return apkSize + ObbFileUtils.getMainObbSize(getObbInfo()) + ObbFileUtils.getPatchObbSize(getObbInfo());
    }

    public long getTotalSizeByApk() {
        return getTotalSize(getAppFileSize());
    }

    /**
     * Uses the patch size in place of the full APK size, so the result is the incremental
     * download; with no PatchInfo the APK part counts as 0 and only the OBB sizes remain.
     */
    public long getTotalSizeByApkPatch() {
        return getTotalSize(getPatch() == null ? 0L : getPatch().getPatchSize());
    }

    public long getAppIgnoreTime() {
        return mAppIgnoreTime;
    }

    public void setAppIgnoreTime(long appIgnoreTime) {
        this.mAppIgnoreTime = appIgnoreTime;
    }

    public boolean isPackageChecked() {
        return mAppModel.mChecked;
    }

    public void setPackageChecked(boolean checked) {
        mAppModel.mChecked = checked;
    }

    public int getPackageStatus() {
        return mAppModel.mStatus;
    }

    /**
     * Equal values are skipped, so storing the current status again is a no-op.
     */
    public void setPackageStatus(int status) {
        if (status == mAppModel.mStatus) {
            return;
        }
        mAppModel.mStatus = status;
    }

    public int getPackageStatusBeforePauseOrCancel() {
        return mAppModel.mStatusBeforePauseOrCancel;
    }

    public boolean isMostDl() {
        return mAppModel.mIsMostDl;
    }

    public void setMostDl(boolean isMostDl) {
        mAppModel.mIsMostDl = isMostDl;
    }

    public String getNewFeature() {
        return mAppModel.mNewFeature;
    }

    public void setNewFeature(String newFeature) {
        mAppModel.mNewFeature = newFeature;
    }

    public String getDownloadStatus() {
        return mAppModel.mDownloadStatus;
    }

    public void setDownloadStatus(String status) {
        mAppModel.mDownloadStatus = status;
    }

    public int getIgnoreStatus() {
        return mAppModel.mIgnoredStatus;
    }

    public void setIgnoreStatus(int ignoreStatus) {
        mAppModel.mIgnoredStatus = ignoreStatus;
    }

    public void setServerIndex(String serverIndex) {
        endureExpandInfo();
        mExpandAppInfo.mServerIndex = serverIndex;
    }

    public String getServerIndex() {
        if (mExpandAppInfo == null) {
            return null;
        }
        return mExpandAppInfo.mServerIndex;
    }

    /**
     * Recreates the AppModel if the field is null; most accessors in this class use the field
     * directly instead of going through this getter.
     */
    public AppModel getAppModel() {
        if (mAppModel == null) {
            mAppModel = new AppModel();
        }
        return mAppModel;
    }

    public int getAppTableId() {
        return mAppModel.mTableId;
    }

    public void setAppTableId(int tableId) {
        mAppModel.mTableId = tableId;
    }

    /**
     * Recommend visibility is held in StateCtrl, so this reads through the lazily created holder.
     */
    public boolean isShowRecommend() {
        return getStateCtrl().isShowRecommend();
    }

    public void setShowRecommend(boolean showRecommend) {
        getStateCtrl().setShowRecommend(showRecommend);
    }

    public String getSearchJumpUrl() {
        return mSearchJumpUrl;
    }

    public void setSearchJumpUrl(String searchJumpUrl) {
        this.mSearchJumpUrl = searchJumpUrl;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public String getPopupId() {
        return mPopupId;
    }

    public void setPopupId(String popupId) {
        this.mPopupId = popupId;
    }

    public void setDirectDlStatus(int status) {
        mDirectDlStatus = status;
    }

    public int getDirectDlStatus() {
        return mDirectDlStatus;
    }

    public PatchInfo getPatch() {
        return mPatchInfo;
    }

    public void setPatch(PatchInfo patchInfo) {
        this.mPatchInfo = patchInfo;
    }

    /**
     * True whenever any PatchInfo object is set, whatever its patch size.
     */
    public boolean isPatch() {
        return getPatch() != null;
    }

    public void setDownloadReportData(DownloadReportData reportData) {
        this.mDownloadReportData = reportData;
    }

    public DownloadReportData getDownloadReportData() {
        return this.mDownloadReportData;
    }

    public boolean isChannelLimit() {
        return mChannelLimit;
    }

    public void setChannelLimit(boolean channelLimit) {
        this.mChannelLimit = channelLimit;
    }

    public void setSsSize(String ssSize) {
        this.mSsSize = ssSize;
    }

    public String getSsSize() {
        return mSsSize;
    }

    /**
     * Never returns null: a null or empty formatted rating becomes an empty string.
     */
    public String getAppRateStr() {
        if (!TextUtils.isEmpty(mAppRateStr)) {
            return mAppRateStr;
        }
        return "";
    }

    public void setAppDownloadNum(long mAppDownloadNum) {
        this.mAppDownloadNum = mAppDownloadNum;
    }

    public long getAppDownloadNum() {
        return mAppDownloadNum;
    }

    public String getFileHashId() {
        return mFileHashId;
    }

    public String getSignatureHashId() {
        return mSignatureHashId;
    }

    public void setFileHashId(String fileHashId) {
        this.mFileHashId = fileHashId;
    }

    public void setSignatureHashId(String signatureHashId) {
        this.mSignatureHashId = signatureHashId;
    }

    public int getAppSellState() {
        return mAppSellState;
    }

    public void setAppSellState(int appSellState) {
        this.mAppSellState = appSellState;
    }

    /**
     * @return 返回当前应用是否可以售卖
     */
    public boolean isAppSell() {
        return mAppSellState == 0 ? true : false;
    }

    public boolean checkSellState() {
        return mAppSellState == 0 ? true : false;
    }

    public String getIncoData() {
        return mIncoData;
    }

    public void setIncoData(String incoData) {
        this.mIncoData = incoData;
    }

    public String getBackGroundColor() {
        return mBackGroundColor;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.mBackGroundColor = backGroundColor;
    }

    @Nullable
    public String getTrackParam() {
        return mTrackParam;
    }

    /**
     * Like setSpecialData, this pushes a non-empty track param into the SSP source type and, for a
     * null or empty param, leaves the SSPInfo unchanged.
     */
    public void setTrackParam(String trackParam) {
        this.mTrackParam = trackParam;
        if (!TextUtils.isEmpty(mTrackParam)) {
            this.getSSPInfo().setSourceType(mTrackParam);
        }
    }

    /**
     * A second SSPInfo, created on demand and kept separate from the one getSSPInfo returns.
     */
    @NonNull
    public SSPInfo getNonStandardSSPInfo() {
        if (mNonStandardSSPInfo == null) {
            mNonStandardSSPInfo = new SSPInfo();
        }
        return mNonStandardSSPInfo;
    }

    public String getApkSource() {
        return mApkSource;
    }

    public void setApkSource(String apkSource) {
        this.mApkSource = apkSource;
    }

    public String getAtypicalSource() {
        return mAtypicalSource;
    }

    public void setAtypicalSource(String atypicalSource) {
        this.mAtypicalSource = atypicalSource;
    }

    public int getUpgrade() {
        return mUpgrade;
    }

    public void setUpgrade(int upgrade) {
        this.mUpgrade = upgrade;
    }

    public void setAppDescription(String appDescription) {
        endureExpandInfo();
        mExpandAppInfo.mAppDescription = appDescription;
    }

    public String getPageId() {
        return mPageId;
    }

    public void setPageId(String pageId) {
        this.mPageId = pageId;
    }

    public ObbInfo getObbInfo() {
        return mObbInfo;
    }

    public void setObbInfo(ObbInfo obbInfo) {
        this.mObbInfo = obbInfo;
    }

    /**
     * The rank type defaults to 0, so an entry whose rank type was never set counts as factor
     * type; any value other than 0 or 1 makes this and isCategoryTypeTag both false.
     */
    public boolean isCategoryTypeFactor() {
        return mCategoryRankType == 0;
    }

    public boolean isCategoryTypeTag() {
        return 1 == mCategoryRankType;
    }

    /**
     * Only the exact value 1 counts; any other number, including the default 0, gives false.
     */
    public boolean isInterventionIcon() {
        return 1 == mInterventionIcon;
    }

    public int getAutoDownloadCheckResult() {
        return mAutoDownloadCheckResult;
    }

    public void setAutoDownloadCheckResult(int autoDownloadCheckResult) {
        this.mAutoDownloadCheckResult = autoDownloadCheckResult;
    }

    public String getPackageFromType() {
        return mPackageFromType;
    }

    public void setPackageFromType(String packageFromType) {
        this.mPackageFromType = packageFromType;
    }

    public String getOneWords() {
        return mOneWords;
    }

    public void setOneWords(String oneWords) {
        this.mOneWords = oneWords;
    }

    public void setDeveloperName(String developerName) {
        this.mDeveloperName = developerName;
    }

    public String getDeveloperName() {
        return mDeveloperName;
    }

    public String getDataSrcType() {
        return mDataSrcType;
    }

    public void setDataSrcType(String cache) {
        this.mDataSrcType = cache;
    }

    public String getVideoCoverPic() {
        return mVideoCoverPicUrl;
    }

    public void setVideoCoverPic(String videoCoverPic) {
        this.mVideoCoverPicUrl = videoCoverPic;
    }


    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }

    /**
     * Extends the superclass exposure data with this app's id, package, SSP extension param,
     * algorithm and track values and the data source markers. getSSPInfo creates the SSP holder if
     * needed, and an unset app id is reported as "0".
     */
    @Override
    @NonNull
    public ExposeAppData getExposeAppData() {
        ExposeAppData data = super.getExposeAppData();
        data.addParam("id", String.valueOf(mAppId));
        data.addParam("package", mAppPkgName);
        data.addParam("extensionParam", getSSPInfo().getExtensionParam());
        // The CPD event map is built with the fixed code "05" and sent as its toString form.
        data.addParam("cpdbus", SspReportUtils.buildCpdEventMap("05").toString());
        data.addParam("ai_mapContext", mAlgBuried);
        data.addParam("trackParam", mTrackParam);
        data.addParam("data_type", mDataSrcType);
        data.addParam("data_nt", getDataNt());
        //上报key
        data.setEventId(getDataNt() + "|" + getAppTitle());
        return data;
    }

    /**
     * 默认返回0 表示远程请求数据 1 表示本地缓存数据
     *
     * @return 是否是本地数据
     */
    public String getDataNt() {
        // A null mDataSrcType also falls to "1" because the equals call is made on the "0"
        // literal.
        return "0".equals(mDataSrcType) ? "0" : "1";
    }

    /**
     * 是否是本地缓存数据
     */
    public boolean isCache() {
        // TextUtils.equals tolerates null, and getDataNt never returns null, so this is a plain
        // test of the collapsed marker.
        return TextUtils.equals("1", getDataNt());
    }

    @Nullable
    public String getChartNo() {
        return mChartNo;
    }

    public void setChartNo(@Nullable String chartNo) {
        this.mChartNo = chartNo;
    }

    public void setBundleChar(String bundleChar) {
        this.mBundleChar = bundleChar;
    }

    public String getBundleChar() {
        return mBundleChar;
    }

    public void setLastModify(long mLastModify) {
        this.mLastModify = mLastModify;
    }

    public long getLastModify() {
        return mLastModify;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setLastUseTime(long mLastUseTime) {
        this.mLastUseTime = mLastUseTime;
    }

    public long getLastUseTime() {
        return this.mLastUseTime;
    }

    public void setMainTag(String mainTad) {
        this.mMainTag = mainTad;
    }

    public String getMainTag() {
        return mMainTag;
    }

    public List<AppTagInfo> getTagList() {
        return mTagList;
    }

    public void setTagList(List<AppTagInfo> tagList) {
        this.mTagList = tagList;
    }

    public String getCoverPic() {
        return mCoverPic;
    }

    public void setCoverPic(String coverPic) {
        this.mCoverPic = coverPic;
    }

    /**
     * Null and empty both fall back to "0", so callers always receive "0" or whatever setRecApp
     * last stored.
     */
    public String getRecApp() {
        if (TextUtils.isEmpty(mRecApp)) {
            return "0";
        }
        return mRecApp;
    }

    public void setRecApp(boolean isRecApp) {
        this.mRecApp = isRecApp ? "1" : "0";
    }

    public void setDownloadOrder(int order) {
        this.mDownloadOrder = order;
    }

    public int getDownloadOrder() {
        return mDownloadOrder;
    }

    public void setCacheTime(String cacheTime) {
        this.mCacheTime = cacheTime;
    }

    public String getCacheTime() {
        return mCacheTime;
    }

    public void setCorrectedCategoryRank(int correctedCategoryRank) {
        this.mCorrectedCategoryRank = correctedCategoryRank;
    }

    /**
     * Topic position and position live in the SSPInfo, so reading them also creates that holder if
     * it was missing.
     */
    public void setTopicPosition(int topicPosition) {
        getSSPInfo().setTopicPosition(topicPosition);
    }

    public int getTopicPosition() {
        return getSSPInfo().getTopicPosition();
    }

    public int getPosition() {
        return getSSPInfo().getPosition();
    }

    public void setPosition(int positon) {
        getSSPInfo().setPosition(positon);
    }

    //返回修改后的排名
    public int getTopRankListClassifedRank() {
        // Parses the ranking text and keeps it when it is zero or negative; otherwise a positive
        // actual rank replaces it. For example "5" with actual 3 gives 3, "5" with actual 0 gives
        // 5, and "0" with actual 3 gives 0.
        int rank = NumberUtils.toInt(mClassifedRank);
        if (rank <= 0) {
            return rank;
        }
        int actualRank = mActualClassifedRank;
        return actualRank <= 0 ? rank : actualRank;
    }

    public int getActualClassifedRank() {
        return mActualClassifedRank;
    }

    public void setActualClassifedRank(int actualRank) {
        this.mActualClassifedRank = actualRank;
    }

    public void setCategoryRankName(@Nullable String categoryRankName) {
        this.mCategoryRankName = categoryRankName;
    }

    public void setCategoryRankType(int categoryRankType) {
        this.mCategoryRankType = categoryRankType;
    }

    public void setSelectedClassifedId(@Nullable String selectedClassifedId) {
        this.mSelectedClassifedId = selectedClassifedId;
    }

    @Nullable
    public String getSelectedClassifedId() {
        return mSelectedClassifedId;
    }

    @Nullable
    public String getCategoryRankName() {
        return mCategoryRankName;
    }

    /**
     * The clear-top switch is read from StateCtrl, so it goes through the lazily created holder.
     */
    public boolean needClearTop() {
        return getStateCtrl().needClearTop();
    }

    public void setNeedClearTop(boolean needClearTop) {
        getStateCtrl().setNeedClearTop(needClearTop);
    }

    public int getCategoryRankType() {
        return mCategoryRankType;
    }

    public void setSearchJumpType(int searchJumpType) {
        this.mSearchJumpType = searchJumpType;
    }

    public int getSearchJumpType() {
        return mSearchJumpType;
    }

    public int getCorrectedCategoryRank() {
        return mCorrectedCategoryRank;
    }

    public void setSafeList(List<SafeInfo> list) {
        endureExpandInfo();
        mExpandAppInfo.mSafeList = list;
    }

    public List<SafeInfo> getSafeList() {
        if (mExpandAppInfo == null) {
            return null;
        }
        return mExpandAppInfo.mSafeList;
    }

    public List<String> getAppScreenShots() {
        if (mExpandAppInfo == null) {
            return null;
        }
        return mExpandAppInfo.mSmallThumbNailUrls;
    }

    public List<String> getAppBigScreenShots() {
        if (mExpandAppInfo == null) {
            return null;
        }
        return mExpandAppInfo.mBigThumbNailUrls;
    }

    public String getAppDescription() {
        if (mExpandAppInfo == null) {
            return null;
        }
        return mExpandAppInfo.mAppDescription;
    }

    public void setAppScreenShots(List<String> list) {
        endureExpandInfo();
        mExpandAppInfo.mSmallThumbNailUrls = list;
    }

    public void setBigAppScreenShots(List<String> list) {
        endureExpandInfo();
        mExpandAppInfo.mBigThumbNailUrls = list;
    }

    /**
     * Writes the same field as setDataSrcType, so the later of the two calls decides what
     * getDataNt and isCache report.
     */
    public void setCache(boolean cache) {
        mDataSrcType = cache ? "1" : "0";
    }

    /**
     * Unlike the other expand getters, this creates the expand holder, so even a read allocates
     * it.
     */
    public int getOpenType() {
        endureExpandInfo();
        return mExpandAppInfo.mOpenType;
    }

    public void setOpenType(int openType) {
        endureExpandInfo();
        mExpandAppInfo.mOpenType = openType;
    }

    /**
     * Created on first call, so callers never receive null here unless setReportDataInfo stored
     * null and this getter then replaces it.
     */
    public ReportDataInfo getReportDataInfo() {
        if (mReportDataInfo == null){
            mReportDataInfo = new ReportDataInfo();
        }
        return mReportDataInfo;
    }

    public void setReportDataInfo(ReportDataInfo reportDataInfo) {
        this.mReportDataInfo = reportDataInfo;
    }

    public int getInterventionIcon() {
        return mInterventionIcon;
    }


    public void setInterventionIcon(int interventionIcon) {
        this.mInterventionIcon = interventionIcon;
    }

    public Object getRecommendData() {
        return mRecommendData;
    }

    public void setRecommendData(Object recommendData) {
        this.mRecommendData = recommendData;
    }


    /**
     * Created on first call; every StateCtrl-backed method in this class goes through this getter,
     * so none of them sees a null holder.
     */
    public StateCtrl getStateCtrl() {
        if (mStateCtrl == null) {
            mStateCtrl = new StateCtrl();
        }
        return mStateCtrl;
    }

    /**
     * Replaces the holder as a whole, so task and flag masks, app buz and trace data all come from
     * the new object.
     */
    public void setStateCtrl(StateCtrl stateCtrl) {
        this.mStateCtrl = stateCtrl;
    }

    public String getAttachMent() {
        return mAttachMent;
    }

    public void setAttachMent(String attachMent) {
        this.mAttachMent = attachMent;
    }

    public List<Integer> getDecisionFactors() {
        return mDecisionFactors;
    }

    public void setDecisionFactors(List<Integer> decisionFactors) {
        this.mDecisionFactors = decisionFactors;
    }

    /**
     * Created on first call; the SSP-backed methods, createSpecialAppInfo, setSpecialData and
     * getExposeAppData all reach the holder through here.
     */
    public SSPInfo getSSPInfo() {
        if (mSSPInfo == null) {
            mSSPInfo = new SSPInfo();
        }
        return mSSPInfo;
    }



    /**
     * Created on first call, so callers get an empty entity rather than null.
     */
    public ReferrerEntity getReferrerEntity() {
        if (mReferrerEntity == null) {
            mReferrerEntity = new ReferrerEntity();
        }
        return mReferrerEntity;
    }

    public void setReferrerEntity(ReferrerEntity referrerEntity) {
        this.mReferrerEntity = referrerEntity;
    }

    public void setDetailsParams(DetailsParams paramsList) {
        this.mDetailsParams = paramsList;
    }

    /**
     * Created on first call, so callers get empty params rather than null.
     */
    public DetailsParams getDetailsParams() {
        if (mDetailsParams == null) {
            mDetailsParams = new DetailsParams();
        }
        return mDetailsParams;
    }

    public FactorInfoEntity getSearchFactorsInfo() {
        return mSearchFactorsInfo;
    }

    public void setSearchFactorsInfo(FactorInfoEntity searchFactorsInfo) {
        this.mSearchFactorsInfo = searchFactorsInfo;
    }

    /**
     * Created on first call; the class has no matching setter, so this getter is the only way to
     * obtain or fill this holder.
     */
    public OrderGameInfo getOrderInfo() {
        if (mOrderGameInfo == null) {
            mOrderGameInfo = new OrderGameInfo();
        }
        return mOrderGameInfo;
    }

    public int getManuStatus() {
        return mManuStatus;
    }

    public void setManuStatus(int manuStatus) {
        this.mManuStatus = manuStatus;
    }

    public boolean isNotNeedDownloadIntercept() {
        return mIsNotNeedDownloadIntercept;
    }

    public void setNotNeedDownloadIntercept(boolean notNeedDownloadIntercept) {
        mIsNotNeedDownloadIntercept = notNeedDownloadIntercept;
    }

    public int getShowType() {
        return mShowType;
    }

    public void setShowType(int showType) {
        this.mShowType = showType;
    }

    public long getPageElemSw() {
        return mPageElemSw;
    }

    public void setPageElemSw(long pageElemSw) {
        this.mPageElemSw = pageElemSw;
    }

    public boolean isUseChangedDownloadMode() {
        return mUseChangedDownloadMode;
    }

    public void setUseChangedDownloadMode(boolean useChangedDownloadMode) {
        this.mUseChangedDownloadMode = useChangedDownloadMode;
    }

    public int getAppFeature() {
        return mAppFeature;
    }

    public void setAppFeature(int appFeature) {
        this.mAppFeature = appFeature;
    }

    /**
     * Returns null until setThirdUpgradeData has run; after that it reports the button colour that
     * was stored, which may itself be null.
     */
    @Nullable
    public String getThirdUpgradeBtnColor() {
        if (mThirdUpgradeData != null) {
            return mThirdUpgradeData.getBtnColor();
        }
        return null;
    }

    @Nullable
    public String getThirdUpgradeBg() {
        if (mThirdUpgradeData != null) {
            return mThirdUpgradeData.getBg();
        }
        return null;
    }

    /**
     * Each call stores a new object holding both values, so setting the background alone still
     * replaces the button colour.
     */
    public void setThirdUpgradeData(@Nullable String bg, @Nullable String btnColor) {
        mThirdUpgradeData = new ThirdUpgradeData(bg, btnColor);
    }

    @Override
    public String toString() {
        // Prints many fields, but not all of them, and nested holders through their own toString.
        // Because it reads fields directly it creates none of the lazy holders, so any that are
        // missing print as null.
        return "BaseAppInfo{"
                + "mDataSrcType='" + mDataSrcType + '\''
                + ", mCacheTime='" + mCacheTime + '\''
                + ", mAppId=" + mAppId
                + ", mAppSs='" + mAppSs + '\''
                + ", mAppPkgName='" + mAppPkgName + '\''
                + ", mAppTitle='" + mAppTitle + '\''
                + ", mAppFileSize=" + mAppFileSize
                + ", mAppIgnoreTime=" + mAppIgnoreTime
                + ", mAppRate='" + mAppRate + '\''
                + ", mAppRateStr='" + mAppRateStr + '\''
                + ", mDownloadUrl='" + mDownloadUrl + '\''
                + ", mAppIconUrl='" + mAppIconUrl + '\''
                + ", mAppVersionCode=" + mAppVersionCode
                + ", mAppVersionName='" + mAppVersionName + '\''
                + ", mAppCategory='" + mAppCategory + '\''
                + ", mAppDownloadNum=" + mAppDownloadNum
                + ", mPatchInfo=" + mPatchInfo + ", mFileHashId='" + mFileHashId + '\''
                + ", mApkSource='" + mApkSource + '\''
                + ", mBackGroundColor='" + mBackGroundColor + '\''
                + ", mCategoryType=" + mCategoryType
                + ", mAppLabel=" + mAppLabel
                + ", mAppSellState=" + mAppSellState
                + ", mAppSecurityState=" + mAppSecurityState
                + ", mAppCompatibleState=" + mAppCompatibleState
                + ", mIncoData='" + mIncoData + '\''
                + ", mAppModel=" + mAppModel
                + ", mObbInfo=" + mObbInfo
                + ", mPackageFromType='" + mPackageFromType + '\''
                + ", mDownloadId='" + mDownloadId + '\''
                + ", mExpandAppInfo=" + mExpandAppInfo
                + ", mDownloadReportData=" + mDownloadReportData
                + ", mReportDataInfo=" + mReportDataInfo
                + ", mGifIconUrl='" + mGifIconUrl + '\''
                + ", mRequestId='" + mRequestId + '\''
                + ", mAlgMessage='" + mAlgMessage + '\''
                + ", mAlgBuried='" + mAlgBuried + '\''
                + ", mPopupId='" + mPopupId + '\''
                + ", mDeveloperName='" + mDeveloperName + '\''
                + ", mOneWords='" + mOneWords + '\''
                + ", mAutoDownloadCheckResult=" + mAutoDownloadCheckResult
                + ", mDirectDlStatus=" + mDirectDlStatus
                + ", mRecommendData=" + mRecommendData
                + ", mSSPInfo=" + mSSPInfo
                + ", mReferrerEntity=" + mReferrerEntity
                + ", mStateCtrl=" + mStateCtrl
                + ", mAttachMent='" + mAttachMent + '\''
                + ", mSignatureHashId='" + mSignatureHashId + '\''
                + ", mOrderGameInfo=" + mOrderGameInfo
                + ", mDecisionFactors=" + mDecisionFactors
                + ", mManuStatus=" + mManuStatus
                + ", mAgeLevel='" + mAgeLevel + '\''
                + ", mAgeLevelContent='" + mAgeLevelContent + '\''
                + ", mClassifedId='" + mClassifedId + '\''
                + ", mClassifedRank='" + mClassifedRank + '\''
                + ", mPageElemSw=" + mPageElemSw
                + ", mMainTitle='" + mMainTitle + '\''
                + ", mClientReqId='" + mClientReqId + '\''
                + ", mClientTrackInfo='" + mClientTrackInfo + '\''
                + ", mPageId='" + mPageId + '\''
                + ", mAtypicalSource='" + mAtypicalSource + '\''
                + ", mTrackParam='" + mTrackParam + '\''
                + ", mShowType=" + mShowType
                + ", mMainTag='" + mMainTag + '\''
                + ", mCoverPic='" + mCoverPic + '\''
                + ", mChannelLimit=" + mChannelLimit
                + ", mSearchFactorsInfo=" + mSearchFactorsInfo
                + ", mLastUseTime=" + mLastUseTime
                + ", mTagList=" + mTagList
                + ", mSearchJumpType=" + mSearchJumpType
                + ", mDownloadOrder=" + mDownloadOrder
                + ", mUpgrade=" + mUpgrade
                + ", mAppFeature=" + mAppFeature
                + ", mBundleChar='" + mBundleChar + '\''
                + ", mLastModify=" + mLastModify
                + ", mCreateTime=" + mCreateTime
                + '}';
    }

    /**
     * Creates the expand holder once; later calls keep the existing one, so values written by
     * earlier setters survive.
     */
    private void endureExpandInfo() {
        if (mExpandAppInfo == null) {
            mExpandAppInfo = new ExpandAppInfo();
        }
    }

}
