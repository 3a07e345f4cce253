/*
 * Carries everything needed to open an app's detail page as one Serializable object: the target
 * app, reporting parameters and flags that steer the jump. Every constructor assigns a freshly
 * generated link id that no setter can replace. Several getters fall back to the attached
 * BaseAppInfo when their own field is unset. Some setters normalize or ignore empty input instead
 * of storing it. setJumpFlag also recomputes the download flag from the bits it receives, so its
 * order relative to setIsDownload matters.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.appstore.pageload.PageLoadReportInfo;
import com.vivo.appstore.utils.ShaUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppDetailJumpData implements Serializable {

    /**
     * The fixed value keeps deserialization working across field changes. Altering it makes
     * instances serialized with the old value fail to load.
     */
    private static final long serialVersionUID = -3752944386950147025L;
    // 埋点参数
    private String mSource;
    private int mActualClassifedRank;
    @Nullable
    private String mSelectedClassifedId;
    private long mPushId;
    private int mNotifyId = -1;
    private String mPushType;
    private int mPushReportType = -1;
    private String mChannel;
    private String mPageId;
    private int mPosition = -1;
    private String mBannerId;
    private String mContentId;
    // 详情页进入来源 0：默认值,1:首次安装进入，2：更新进入，3:第三方调起，4:浏览器调起 5: ai亮屏启动
    private int mEnterSource = 0;
    private String mActivateSource;
    private String mAppointmentSource;
    /**
     * Starts as the four-character text "null", not a null reference. Because setRequestId ignores
     * empty input, getRequestId never returns null.
     */
    private String mRequestId = "null";
    private String mTrackParam;
    private String mExtensionParam;
    private String mAlgMessage; // ai定制首页算法message下载后透传
    private String mAtypicalSource;
    private DownloadReportData mDownloadReportData;
    private String mVersionCode;
    private String mStartType;
    private long mParserDur;
    @Nullable
    private String mChartNo;
    private int mOrderGameId;
    /**
     * Starts as an empty string, and setAttachMent maps empty or "null" input back to "". As a
     * result, getAttachMent never returns null.
     */
    private String mAttachMent = "";
    // 自定要跳转的schema
    private String mJumpUri;
    //代表下载的app的游戏号
    private long mPackageId;
    // 代表下载的app的包名
    private String mPackageName;
    // app上报的下载数据
    private String mExternalDataReport;
    // app 的包名，页面内跳转时，该参数即为传入的包名，发生第三方跳转时，该参数为跳转地址所属包名
    private String mExternalPackageName;
    private String mSchemeType;
    private String mLaunchTraceId;
    // 三方跳转来源
    private String mThirdReferrer;
    private boolean mIsVivoProtocol = true;
    private boolean mFromResolver = false;
    //三方中断跳转标记位
    private boolean mIsThirdInterceptsFrom;
    /**
     * Starts as an empty list. setClickTrackUrlDtoInfos replaces the reference with whatever it is
     * given, null included.
     */
    private List<TrackUrlDtoInfo> mClickTrackUrlDtoInfos = new ArrayList<>();

    // APP 信息
    private BaseAppInfo mBaseAppInfo;

    private String mSignVerParams;
    // 跳转标记位
    private long mJumpFlag=0;
    private int mScene = 20001;
    // 是否从搜索分支点击过来
    private boolean mIsFromSearchBranch;

    private PageLoadReportInfo mPageLoadReportInfo;
    // 核对该数据的唯一性
    private String mLinkId;
    // 是否是永远优先选择的足迹Toast,true:是，false:不是，null:默认值
    private String mShowPreferredToast;
    // 仅需首页选择卡片是可刷新的的标示
    private boolean mNeedCallbackRefresh = false;
    private boolean mNeedClearTop = false;

    private boolean mNeedRecord;
    private boolean mOpenDownload; // 点击按钮时是否开启下载
    private boolean mIsDownload;
    // 非亮屏的应用内跳转场景 不新开task
    private boolean mIsAddNewTask = false;
    //是否从通知栏空间不足跳转而来
    private boolean mIsFromInsufficientSpaceNotice;
    private boolean mIsEmbedJump = false;   //是否是页面内的跳转 嵌入跳转
    // switchForceStop 是否退出 0 退出 1 不退出 showPop 是否显示free结果 0 不显示 1 显示,needBackHome 是否回退到home 0 去home 1 不去home
    private ThirdBackSwitch mThirdBackSwitch;

    public void setThirdBackSwitch(ThirdBackSwitch thirdBackSwitch) {
        mThirdBackSwitch = thirdBackSwitch;
    }

    public ThirdBackSwitch getThirdBackSwitch() {
        return mThirdBackSwitch;
    }

    public boolean isNeedShowPop() {
      // Returns false when no switch object has been set.
      return mThirdBackSwitch != null && mThirdBackSwitch.getNeedShowPop();
    }
    public boolean isThirdBackHome() {
      return mThirdBackSwitch != null && mThirdBackSwitch.getNeedBackHome();
    }
    public boolean isNeedForceExit() {
      // Enter sources 3, 4 and 5 force exit on their own, regardless of the switch. Other sources
      // defer to the switch and fall back to false without one. For example, enter source 1 with
      // no switch returns false, while source 4 returns true.
      return (getEnterSource()==3 || getEnterSource() ==4 || getEnterSource()== 5 || (mThirdBackSwitch != null && mThirdBackSwitch.getNeedForceExit())) ? true : false;
    }

    public boolean isFromInsufficientSpaceNotice() {
        return mIsFromInsufficientSpaceNotice;
    }

    public void setIsFromInsufficientSpaceNotice(boolean isFromInsufficientSpaceNotice) {
        mIsFromInsufficientSpaceNotice = isFromInsufficientSpaceNotice;
    }

    // 消息中心上报相关
    private int mNoticeType;

    /**
     * Each constructor generates a new link id, so two objects built for the same package still
     * carry different ids.
     */
    public AppDetailJumpData(String packageName) {
        mPackageName = packageName;
        mLinkId = ShaUtil.generateGuid();
    }

    public AppDetailJumpData(long packageId) {
        // Only the numeric id is known here, so mPackageName stays null until setPackageName is
        // called.
        mPackageId = packageId;
        mLinkId = ShaUtil.generateGuid();
    }

    public AppDetailJumpData(String packageName, long packageId) {
        mPackageName = packageName;
        mPackageId = packageId;
        mLinkId = ShaUtil.generateGuid();
    }

    /**
     * 创建一个数据模型
     */
    @Nullable
    public static AppDetailJumpData create(@Nullable BaseAppInfo appInfo) {
        // A null info or one with an empty package name yields null rather than an object, so
        // callers must check the result.
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppPkgName())) {
            return null;
        }
        // Base info is attached only when both title and icon URL are present. Otherwise the
        // object carries just the package name, and getters that fall back to mBaseAppInfo return
        // their own defaults.
        AppDetailJumpData jumpData = new AppDetailJumpData(appInfo.getAppPkgName());
        //当数据本身较为完整标题 ，icon 不为空时
        if (!TextUtils.isEmpty(appInfo.getAppTitle()) && !TextUtils.isEmpty(appInfo
            .getAppIconUrl())) {
            jumpData.setBaseAppInfo(appInfo);
        }
        return jumpData;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public int getNoticeType() {
        return mNoticeType;
    }

    public void setNoticeType(int noticeType) {
        mNoticeType = noticeType;
    }

    public int getActualClassifedRank() {
        return mActualClassifedRank;
    }

    public void setActualClassifedRank(int rank) {
        mActualClassifedRank = rank;
    }

    @Nullable
    public String getSelectedClassifedId() {
        return mSelectedClassifedId;
    }

    public void setSelectedClassifedId(@Nullable String selectedClassifedId) {
        mSelectedClassifedId = selectedClassifedId;
    }

    public long getPushId() {
        return mPushId;
    }

    public void setPushId(long pushId) {
        mPushId = pushId;
    }

    public int getNotifyId() {
        return mNotifyId;
    }

    public void setNotifyId(int notifyId) {
        this.mNotifyId = notifyId;
    }

    public String getPushType() {
        return mPushType;
    }

    public void setPushType(String pushType) {
        mPushType = pushType;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getPageId() {
        return mPageId;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public String getBannerId() {
        return mBannerId;
    }

    public void setBannerId(String bannerId) {
        mBannerId = bannerId;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public String getActivateSource() {
        return mActivateSource;
    }

    public void setActivateSource(String activateSource) {
        mActivateSource = activateSource;
    }

    public String getExtensionParam() {
        return mExtensionParam;
    }

    /**
     * 值为空或为"null"时，对应的变量置为null
     */
    public void setExtensionParam(String extensionParam) {
        // The comparison ignores case, so "NULL" and "Null" are also stored as null.
        mExtensionParam =
                (TextUtils.isEmpty(extensionParam) || extensionParam.equalsIgnoreCase("null"))
                        ? null : extensionParam;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        // Empty or null input is ignored and the previous value is kept, which starts as "null".
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        mRequestId = requestId;
    }

    public String getTrackParam() {
        return mTrackParam;
    }

    public void setTrackParam(String trackParam) {
        mTrackParam = trackParam;
    }

    public String getAppointmentSource() {
        return mAppointmentSource;
    }

    public void setAppointmentSource(String appointSource) {
        this.mAppointmentSource = appointSource;
    }

    public int getEnterSource() {
        return mEnterSource;
    }

    public void setEnterSource(int enterSource) {
        this.mEnterSource = enterSource;
    }

    public String getAlgMessage() {
        return mAlgMessage;
    }

    public void setAlgMessage(String algMessage) {
        // Empty input is ignored, so an earlier non-empty message cannot be cleared through this
        // setter.
        if (TextUtils.isEmpty(algMessage)) {
            return;
        }
        mAlgMessage = algMessage;
    }

    public String getAtypicalSource() {
        return mAtypicalSource;
    }

    public void setAtypicalSource(String atypicalSource) {
        this.mAtypicalSource = atypicalSource;
    }

    //详情页跳转的信息携带
    public BaseAppInfo getBaseAppInfo() {
        return mBaseAppInfo;
    }

    public void setBaseAppInfo(BaseAppInfo baseAppInfos) {
        this.mBaseAppInfo = baseAppInfos;
    }

    public DownloadReportData getDownloadReportData() {
        // A value set directly wins. Otherwise the attached app info supplies it, and with neither
        // present the result is null.
        if (mDownloadReportData != null) {
            return mDownloadReportData;
        }
        if (mBaseAppInfo != null) {
            return mBaseAppInfo.getDownloadReportData();
        }
        return null;
    }

    public void setDownloadReportData(DownloadReportData downloadReportData) {
        this.mDownloadReportData = downloadReportData;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(String versionCode) {
        mVersionCode = versionCode;
    }

    public String getStartType() {
        return mStartType;
    }

    public void setStartType(String startType) {
        mStartType = startType;
    }

    public long getParserDur() {
        return mParserDur;
    }

    public void setParserDur(long parserDur) {
        mParserDur = parserDur;
    }

    public void setChartNo(@Nullable String chartNo) {
        mChartNo = chartNo;
    }

    @Nullable
    public String getChartNo() {
        return mChartNo;
    }

    public String getJumpUri() {
        return mJumpUri;
    }

    public void setJumpUri(String jumpUri) {
        mJumpUri = jumpUri;
    }

    public long getPackageId() {
        return mPackageId;
    }

    public void setPackageId(long packageId) {
        mPackageId = packageId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getExternalDataReport() {
        return mExternalDataReport;
    }

    public void setExternalDataReport(String externalDataReport) {
        this.mExternalDataReport = externalDataReport;
    }

    public String getExternalPackageName() {
        return mExternalPackageName;
    }

    public void setExternalPackageName(String externalPackageName) {
        mExternalPackageName = externalPackageName;
    }

    public boolean isFromExternalJump() {
        // Returns true only for a non-empty package name different from the store's own package
        // literal. Null, "" and the store's own name all give false.
        return !TextUtils.isEmpty(mExternalPackageName) && !"com.vivo.appstore".equals
            (mExternalPackageName);
    }

    public void setSchemeType(String protocol) {
        mSchemeType = protocol;
    }

    public String getSchemeType() {
        return mSchemeType;
    }

    public void setLaunchTraceId(String traceId) {
        mLaunchTraceId = traceId;
    }

    public String getLaunchTraceId() {
        return mLaunchTraceId;
    }

    public void setThirdReferrer(String referrer) {
        mThirdReferrer = referrer;
    }

    public String getThirdReferrer() {
        return mThirdReferrer;
    }

    public void setIsVivoProtocol(boolean isVivoProtocol) {
        mIsVivoProtocol = isVivoProtocol;
    }

    public boolean getIsVivoProtocol() {
        return mIsVivoProtocol;
    }

    public void setFromResolver(boolean fromResolver) {
        mFromResolver = fromResolver;
    }

    public boolean getFromResolver() {
        return mFromResolver;
    }
    public boolean isThirdInterceptsFrom(){
        return mIsThirdInterceptsFrom;
    }

    public void setIsThirdInterceptsFrom(boolean thirdinterceptsfrom) {
        mIsThirdInterceptsFrom=thirdinterceptsfrom;
    }

    public List<TrackUrlDtoInfo> getClickTrackUrlDtoInfos() {
        return mClickTrackUrlDtoInfos;
    }

    public void setClickTrackUrlDtoInfos(List<TrackUrlDtoInfo> clickTrackUrlDtoInfos) {
        mClickTrackUrlDtoInfos = clickTrackUrlDtoInfos;
    }

    public void setSignVerParams(String signVerParams) {
        mSignVerParams = signVerParams;
    }

    public String getSignVerParams() {
        return mSignVerParams;
    }

    /**
     * 值为空或为"null"时，对应的变量置为空串
     */
    public void setAttachMent(String attachMent) {
        // The check ignores case, so "NULL" also becomes the empty string.
        mAttachMent =
                (TextUtils.isEmpty(attachMent) || attachMent.equalsIgnoreCase("null"))
                        ? "" : attachMent;
    }

    public String getAttachMent() {
        return mAttachMent;
    }

    public void setPushReportType(int pushReportType) {
        this.mPushReportType = pushReportType;
    }

    public int getPushReportType() {
        return mPushReportType;
    }

    public int getOrderGameId() {
        // Only a positive stored id is used, so setting 0 or a negative value falls through to the
        // attached info. That fallback requires the info's order info to be non-null. With no app
        // info attached, the result is 0.
        if (mOrderGameId > 0) {
            return mOrderGameId;
        } else if (mBaseAppInfo != null) {
            return mBaseAppInfo.getOrderInfo().getOrderGameId();
        } else {
            return 0;
        }
    }

    public void setOrderGameId(int orderGameId) {
        mOrderGameId = orderGameId;
    }

    public String isShowPreferredToast() {
        return mShowPreferredToast;
    }

    public void setShowPreferredToast(String showPreferredToast) {
        mShowPreferredToast = showPreferredToast;
    }

    public void setPageLoadInfo(PageLoadReportInfo reportInfo) {
        mPageLoadReportInfo = reportInfo;
    }

    public PageLoadReportInfo getPageLoadInfo() {
        return mPageLoadReportInfo;
    }

    //是否需要刷新标识
    public void setNeedCallbackRefresh(boolean needHomeRefresh) {
        mNeedCallbackRefresh = needHomeRefresh;
    }

    public boolean needCallbackRefresh() {
        return mNeedCallbackRefresh;
    }

    public void setNeedClearTop(boolean isNeedClearTop) {
        mNeedClearTop = isNeedClearTop;
    }

    public boolean needClearTop() {
        return mNeedClearTop;
    }

    public boolean isRequestDirectDl() {
        return mIsRequestDirectDl;
    }

    public void setIsRequestDirectDl(boolean isRequestDirectDl) {
        mIsRequestDirectDl = isRequestDirectDl;
    }

    /**
     * Declared after its accessors and defaults to false.
     */
    private boolean mIsRequestDirectDl;


    public void setIsDownload(boolean isdownload) {
        this.mIsDownload = isdownload;
    }

    public boolean isDownload() {
        return mIsDownload;
    }

    public void setNeedRecord(boolean needRecord) {
        this.mNeedRecord = needRecord;
    }

    public boolean isNeedRecord() {
        return mNeedRecord;
    }

    public void setOpenDownload(boolean isOpenDownload) {
        this.mOpenDownload = isOpenDownload;
    }

    public boolean isOpenDownload() {
        return mOpenDownload;
    }

    public void setAddNewTask(boolean addNewTask) {
        this.mIsAddNewTask = addNewTask;
    }

    public boolean isAddNewTask() {
        return this.mIsAddNewTask;
    }

    public boolean hasAutoDownloadFlag() {
        // Tests only bit 0x80. Other bits in the mask do not affect the result.
        return ((mJumpFlag & 0x80L) != 0);
    }

    public long getJumpFlag() {
        return mJumpFlag;
    }

    public void setJumpFlag(long jumpFlag) {
        // Zero or negative values are ignored, so the mask cannot be reset to 0 and the earlier
        // download flag stays as it was.
        if(jumpFlag<=0) return;
        mJumpFlag=jumpFlag;
        // 自动下载(0x80)或直接下载(0x2)标记时视为下载
        setIsDownload((128L == (mJumpFlag & 0x80L))
                   || (2L == (mJumpFlag & 2L)));
    }

    public int getScene() {
        return mScene;
    }

    public void setScene(int scene) {
        mScene = scene;
    }

    public boolean isFromSearchBranch() {
        return mIsFromSearchBranch;
    }

    public void setFromSearchBranch(boolean fromSearchBranch) {
        mIsFromSearchBranch = fromSearchBranch;
    }
    public void setEmbeddedJump(boolean embedJump) {
        mIsEmbedJump = embedJump;
    }
    public boolean isEmbedJump() {
        return this.mIsEmbedJump;
    }

    public String getLinkId() {
        // There is no setter, so the id assigned in the constructor lasts for the object's whole
        // life.
        return mLinkId;
    }
}
