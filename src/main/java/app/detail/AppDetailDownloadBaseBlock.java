/*
 * Runs the download side of an app detail page: it binds the download button to app data, decides
 * whether a download starts on its own, shows a storage-space error bar, and reports page views
 * and download clicks to analytics and ad tracking. attachActivity must run first: it finds the
 * views, reads the upgrade flag bits from the intent, and registers this block as a listener.
 * setData then takes the loaded BaseAppInfo, runs the auto-download checks, and may click the
 * button or request SSP info that comes back in onSspInfo. Status callbacks pass through
 * onTaskProgress to the button and the error bar. Subclasses supply the button binding and the
 * view refresh and reset steps.
 */
package app.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.analytics3.AnalyticsReporter;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.callback3.RecommendResultListener;
import app.download.DownloadPackageHelper;
import app.download.DownloadTaskManager;
import app.interceptor.InterceptRegistry;
import app.notify2.NotifyReporter;
import app.recommend2.BridgeCenter;
import app.report.SspReportUtils;
import app.task.ThreadPools;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.dialog.PopupAppIconDialog;
import com.vivo.appstore.downloadinterface.DownloadServiceManager;
import com.vivo.appstore.helper.thirdupgrade.ThirdUpgradeTipHelper;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.DlErrorMsgManager;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.SspCastInfoManager;
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager;
import com.vivo.appstore.model.DetailSSPHelper;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.rec.DetailRecommendView;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.DownloadErrorMsgView;
import com.vivo.appstore.view.DraggableScrollView;
import com.vivo.appstore.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listens for package status changes, download-button starts, recommendation results, SSP results
 * and intercept events. Every listener registered in attachActivity is removed again in onDestroy.
 */
public abstract class AppDetailDownloadBaseBlock extends AppDetailBaseBlock implements PackageStatusManager.PackageStatusListener,
        DownloadButton.DownloadStartListener, RecommendResultListener,
        DetailSSPHelper.SSPCallback, InterceptRegistry.Listener {
    /**
     * Bit tested in the KEY_IS_SHOW_DL_ERROR_ON_DETAIL preference; the space error bar can only
     * appear while this bit is set.
     */
    private static final int SPACE_ERROR_VISIBLE_FLAG = 1;
    private static final String TAG = "AppDetailDownloadBaseBlock";
    private static final String KEY_IS_SHOW_DL_ERROR_ON_DETAIL = "KEY_IS_SHOW_DL_ERROR_ON_DETAIL";
    protected Context mContext;
    protected View mRootView;
    protected DownloadButton mDownloadButton;
    /**
     * Set in attachActivity. It is the base for the 3.5 second limit on the recommend auto-scroll
     * and for the referrer click time.
     */
    protected long mStartTime;
    /**
     * App data passed to setData. Most status checks read it, so methods that use it without a
     * null check must not run before setData.
     */
    protected BaseAppInfo mAppInfo;
    /**
     * App data carried in the jump data from construction. Its SSP info and track info take
     * priority over mAppInfo in reports.
     */
    protected BaseAppInfo mDetailAppInfo;
    protected DraggableScrollView mScrollView;
    protected DetailRecommendView mRecommendView;
    protected DownloadErrorMsgView mErrorMsgView;
    protected String mExternalPackageName;
    /**
     * When true, setData does not request SSP info.
     */
    protected boolean mHasExtensionParam;
    /**
     * Cleared when onTaskProgress sees status 504. After that, progress updates and download
     * clicks are ignored for the rest of this block's life.
     */
    protected boolean mIsActive = true;
    /**
     * Makes the notice-type push jump report fire only once per prepareDownloadInfo call;
     * prepareDownloadInfo clears it again.
     */
    protected boolean mHasJumpTracked = false;
    //触发自动下载的标志
    protected boolean mHasAutoDownload = false;
    //从应用详情icon弹窗点击下载
    protected boolean mFromAppIconDialog = false;
    private boolean mNeedTryShowTip = true;
    //是否触发过自动下载
    private boolean mHadTriggerDlPlayWithChangeTask = false;
    private PopupAppIconDialog mPopupAppIconDialog;
    /**
     * Created only in setData, when an SSP request is made. Its result comes back through
     * onSspInfo.
     */
    protected DetailSSPHelper mRecommendModel;
    /**
     * Result code from tryAutoDownload, sent as "reason" in reportDetailShow when no auto download
     * happens.
     */
    protected int mDownloadCheckResult;
    private Runnable mDelayScrollToTopTask;
    protected TitleBar mTitleBar;
    protected SSPInfo mSspInfo;
    //第三方应用更新的flag
    private long mFromThirdUpgradeTipFlag = 0;
    /**
     * Scrolls the recommend list into view. It is posted 100 ms after a successful recommend
     * result.
     */
    private final Runnable mRecommendScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecommendView.getVisibility() == View.VISIBLE
                    && !CountryBlockHelper.getInstance().isCountryBlocked()) {
                long time = System.currentTimeMillis();
                // Example: the result arrives 4000 ms after attachActivity, so 4000 > 3500 and the
                // page is not scrolled.
                if ((time - mStartTime) > 3500) { //如果停留超过3.5S则不滑动
                    return;
                }
                mScrollView.scrollViewIntoView(mRecommendView, activity.getTitleBar(), true);
            }
        }
    };

    public AppDetailDownloadBaseBlock(AppDetailJumpData jumpData) {
        super(jumpData);
        // mHasExtensionParam becomes true if either the detail info's SSP info or the jump data
        // carries an extension param. getSSPInfo() is called without a null check here.
        if (jumpData != null) {
            mDetailAppInfo = jumpData.getBaseAppInfo();
            mExternalPackageName = jumpData.getExternalPackageName();
            //头部有AI广告则展示
            mHasExtensionParam = (mDetailAppInfo != null && mDetailAppInfo.getSSPInfo().getExtensionParam() != null)
                    || jumpData.getExtensionParam() != null;
        }
    }

    public void refreshAppStatus() {
        // For package status 10000, the download info is refreshed from the download helper first,
        // so the button binds to current values.
        if (mDetailAppInfo != null && mDetailAppInfo.getPackageStatus() == 10000) {
            DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), mDetailAppInfo);
        }
        bindDownloadButton(mDetailAppInfo);
    }

    /**
     * Sets up the info object that the download button carries. It reads mAppInfo and
     * mDownloadButton, so it needs setData and bindViews to have run.
     */
    public void prepareDownloadInfo(BaseAppInfo info) {
        // For search-branch jumps that ask for a download, the privacy prompt is marked accepted
        // unless a download is already running or queued. Status 4 (installing) cancels the auto
        // download.
        if (jumpData.isDownload() && jumpData.isFromSearchBranch()) {
            if (!PackageStatusManager.isDownloadingOrQueued(mAppInfo.getPackageStatus())) {
                // 如果不是下载中或排队中状态，接受隐私政策弹框
                mDownloadButton.markPrivacyAccepted();
            }
            if (mAppInfo.getPackageStatus() == 4) {
                //如果在安装状态 则不自动下载
                jumpData.setIsDownload(false);
            }
        }
        mHasJumpTracked = false;
        if (jumpData.isDownload() && jumpData.isOpenDownload()) {
            mDownloadButton.markPrivacyAccepted();
        }
        // mStartTime is in milliseconds and the referrer stores seconds. For example, 5,123,000 ms
        // becomes 5,123.
        info.getReferrerEntity().setClickTime(mStartTime / 1000);
        info.getReferrerEntity().setInstallReferrer(jumpData.getThirdReferrer());
        setReportPageInfo(info);

        // onDownloadClick and performDownloadClick read this tag back to get the info to report.
        mDownloadButton.setTag(info); //设置标记，方便后续数据更新
        AppLog.logDebugObjects(TAG, "mDownloadButton:",
                mDownloadButton, "baseAppInfo:", info);
    }


    @Override
    public void setData(Object data) {
        // Does nothing until bindViews has set mRootView, and ignores data that is not a
        // BaseAppInfo.
        if (jumpData == null || mRootView == null || !(data instanceof BaseAppInfo)) {
            return;
        }
        mAppInfo = (BaseAppInfo) data;
        String extensionParam;
        // The detail info's extension param wins over the one in the jump data. Whichever is
        // chosen is added to the download URL and copied into the SSP info.
        if (mDetailAppInfo != null && !TextUtils.isEmpty(mDetailAppInfo.getSSPInfo().getExtensionParam())) {
            extensionParam = mDetailAppInfo.getSSPInfo().getExtensionParam();
        } else {
            extensionParam = jumpData.getExtensionParam();
        }
        if (!TextUtils.isEmpty(extensionParam)) {
            // The parameter is appended with "&". Example: ".../dl?id=7" becomes
            // ".../dl?id=7&extensionParam=abc".
            String downloadUrl = mAppInfo.getDownloadUrl() + "&extensionParam=" + extensionParam;
            mAppInfo.setDownloadUrl(downloadUrl);
            mAppInfo.getSSPInfo().setExtensionParam(extensionParam);
        }
        // 激活来源为"0"且未安装时，设置taskType
        if ("0".equals(jumpData.getActivateSource()) &&
                mAppInfo.getPackageStatus() == 0) {
            mAppInfo.getStateCtrl().updateTaskType(256L, true);
        }
        // Flag bits decoded from the intent extra. Example: a flag of 9 (1 | 8) sets both
        // isTracked and isThirdForced.
        boolean isTracked = (1L & mFromThirdUpgradeTipFlag) == 1L;
        boolean isThirdForced = (mFromThirdUpgradeTipFlag & 8L) == 8L;
        if (isThirdForced) {
            mAppInfo.getStateCtrl().updateTaskType(2048L, true);
        }
        bindDownloadButton(mAppInfo);
        updateDownloadErrorView(mAppInfo.getPackageStatus());

        // If any sell, security or compatibility check fails, only the page view is reported.
        // There is no auto download, no SSP request, and position and track URLs are not copied.
        if (!mAppInfo.checkSellState() || !mAppInfo.checkSecurityState()
                || !mAppInfo.checkCompatibleState()) {
            reportDetailShow(); //详情弹出 数据分析上报
            return;
        }
        // Must run before reportDetailShow, because it sets the jump data's download flag and
        // mDownloadCheckResult, and the report reads both.
        tryAutoDownload();
        reportDetailShow(); //详情弹出 数据分析上报
        // Notice type 17 while installing stops here, before any auto click or SSP request.
        if (17 == jumpData.getNoticeType() && isInstalling()) {
            return;
        }
        boolean isFirstTimeEntry = (0x40L & mFromThirdUpgradeTipFlag) == 0x40L;
        // In forced mode only status 1 counts as downloading. Otherwise any downloading-or-queued
        // status counts.
        boolean packageNotInDownloadingState = isThirdForced ?
                1 != mAppInfo.getPackageStatus()
                : !PackageStatusManager.isDownloadingOrQueued(mAppInfo.getPackageStatus());
        if (jumpData != null) {
            AppLog.logNoop(TAG, "isNotInDownloadingState:", packageNotInDownloadingState,
                    ", jumpFlag:", jumpData.getJumpFlag(),
                    ", mAppDetailJumpData.isDownload():", jumpData.isDownload());
        }
        // Status 11 with bit 0x10 adds task type 4096, records the package time on a background
        // pool, then clicks the button on the main thread. Each thread checks again that the
        // activity is not finishing.
        if (11 == mAppInfo.getPackageStatus()
                && (0x10L & mFromThirdUpgradeTipFlag) == 0x10L) {
            mAppInfo.getStateCtrl().updateTaskType(4096L, true);
            ThreadPools.runOnDefaultPool(() -> {
                if (mAppInfo == null || activity == null || activity.isFinishing()) {
                    return;
                }
                ThirdUpgradeTipServerManager.INSTANCE.recordPkgTime(mAppInfo.getAppPkgName(), mAppInfo.getStateCtrl().getTaskType());
                MainHandlerUtils.post(() -> {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    mDownloadButton.performClick();
                    if (isTracked) {
                        onDownloadTriggered();
                    }
                });
            });

        } else if (!CountryBlockHelper.getInstance().isCountryBlocked()
                && jumpData.isDownload()
                && (isFirstTimeEntry || packageNotInDownloadingState)
                && !isInstalling()) {
            // Reached only when the country is not blocked, the jump asks for a download, this is
            // a first entry (bit 0x40) or nothing is downloading, and the app is not installing.
            // The flag set here also blocks the SSP request below.
            mHasAutoDownload = true;
            // 详情页拉起自动iconClick下载
            AppLog.logNoop(TAG, "trigger autoDownload mHadTriggerDlPlayWithChangeTask：", mHadTriggerDlPlayWithChangeTask);
            // Once set, later setData calls skip the click. It is only set when the activity has
            // an auto-download flag or came from a third-party update; in other cases a repeated
            // setData can click again.
            if (!mHadTriggerDlPlayWithChangeTask) {
                mDownloadButton.performClick();
                if (isTracked) {
                    onDownloadTriggered();
                }
            }
            if (mContext instanceof AppDetailActivity && (jumpData.hasAutoDownloadFlag()
                    || ((AppDetailActivity) mContext).isFromThirdUpdate())) {
                mHadTriggerDlPlayWithChangeTask = true;
            }
        }
        // SSP info is requested only for fresh (not cached) data with no extension param and no
        // auto download, for an app that is not installed and whose status is 0.
        if (!mAppInfo.isCache()
                && !mHasExtensionParam
                && !mHasAutoDownload
                && !PackageCacheManager.getInstance().isInstalled(mAppInfo.getAppPkgName())
                && isStatusInitial(mAppInfo.getPackageStatus())) {
            mRecommendModel = new DetailSSPHelper();
            mRecommendModel.setListener(this);
            mRecommendModel.requestSSPInfo(jumpData, mAppInfo.getDataNt());
        }

        // Position and click track URLs are copied last, after any auto click has already used
        // mAppInfo.
        mAppInfo.setPosition(jumpData.getPosition());
        mAppInfo.getSSPInfo().addAllTrackUrl(2, jumpData.getClickTrackUrlDtoInfos());
    }

    public void reportPushJump(AppDetailJumpData jumpData, BaseAppInfo appInfo, Intent intent) {
        // A push id of 0 means the jump was not a push. It is reported as an auto download of this
        // one app, with a task type built from its status. A real push is reported only when the
        // jump asks for a download.
        final long pushId = jumpData.getPushId();
        if (pushId == 0) { //上报自动下载
            List<BaseAppInfo> appInfoList = new ArrayList<>();
            appInfoList.add(appInfo);
            String taskTypeStr = DownloadTaskManager.mapStatusToType(appInfo.getPackageStatus(), appInfo.getAppPkgName());
            NotifyReporter.reportAutoDownload(intent, appInfoList, jumpData.isDownload(), taskTypeStr);
        } else if (jumpData.isDownload()) {
            NotifyReporter.reportPushApp(pushId, jumpData.getPushType(), appInfo);
        }
    }

    /**
     * Decides the jump data's download flag and mDownloadCheckResult. Cached data, or an activity
     * that is in the background or not current, leaves both unchanged.
     */
    private void tryAutoDownload() {
        if (mAppInfo.isCache()) {
            AppLog.logDebugWithTag(TAG, "is cache, not auto dl");
            return;
        }

        boolean isInBackground = FrontBackgroundStatusManager.getInstance().isInBackground();
        boolean isResumed = LocalActivityManager.getInstance().isCurrent(mContext);
        if (isInBackground || !isResumed) {
            AppLog.logDebugWithTag(TAG, "current activity not in front, not auto dl");
            return;
        }

        // Direct-download requests use the server's direct status: 200 turns on download, and any
        // other value is kept as the check result.
        if (jumpData.isRequestDirectDl()) {
            if (mAppInfo.getDirectDlStatus() == 200) {
                jumpData.setIsDownload(true);
            } else {
                mDownloadCheckResult = mAppInfo.getDirectDlStatus();
            }

        } else if (!jumpData.getIsVivoProtocol()) {
            int retCode = mAppInfo.getAutoDownloadCheckResult();
            mDownloadCheckResult = 0;
            if (retCode == 200) {
                if (mAppInfo.getPackageStatus() == 0) {
                    jumpData.setIsDownload(true);
                }
            } else {
                mDownloadCheckResult = retCode;
            }
        }
    }


    public void reportDetailShow() {
        final DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
                .putFromPkg(jumpData.getExternalPackageName()) //添加外部拉起信息
                .putFromPkgVersion(PackageUtils.getVersionName(mContext, jumpData.getExternalPackageName())) //外部拉起的应用版本
                .putUpdate(PackageStatusManager.getAppStatusCheckedKey(mAppInfo)) //应用状态
                .putPackage(jumpData.getPackageName());
        // is_autodl and reason are sent only for external, non-cached jumps. reason is
        // mDownloadCheckResult as a string, for example "0" when the check passed but the app was
        // not at status 0.
        if (jumpData.isFromExternalJump() && !mAppInfo.isCache()) {
            if (jumpData.isDownload()) {
                dataAnalyticsMap.put("is_autodl", "1");
            } else {
                dataAnalyticsMap.put("is_autodl", "0");
                dataAnalyticsMap.put("reason", String.valueOf(mDownloadCheckResult));
            }
        }
        DataAnalyticsReporter.reportEventInternal("00284|010", false, dataAnalyticsMap);
    }

    @Override
    public void onPackageEvent(String pkgName) {
        // Events for other packages are ignored; a match against either mAppInfo or mDetailAppInfo
        // counts as this package.
        if (!isCurrentPackage(pkgName)) {
            return;
        }
        mDownloadButton.updateProgressByPkg(pkgName);
    }

    @Override
    public void onRecommendResult(boolean isSuccess, int pageIndex, int pageOffset, RecommendOuterEntity entity) {
        AppLog.logDebugWithTag(TAG, "onRefreshRecommendListListener()");
        if (!isSuccess) {
            return;
        }
        // No scroll when the protocol flag is set, when the app is in an order status, or when the
        // jump is external. In those cases the runnable is never posted.
        if (jumpData == null || mAppInfo == null || jumpData.getIsVivoProtocol()
                || isOrderStatus(mAppInfo.getPackageStatus()) || jumpData.isFromExternalJump()) {
            return;
        }
        // Page element switch bit 64 must be set for the auto-scroll.
        if (!GeneralUtils.hasAllFlags(mAppInfo.getPageElemSw(), 64L)) {
            return;
        }
        MainHandlerUtils.postDelayed(mRecommendScrollRunnable, 100);
    }

    /**
     * Picks the page id and source written into the app info. The push and notice rules override
     * the plain jump page id.
     */
    public void setReportPageInfo(BaseAppInfo appInfo) {
        if (jumpData == null) {
            return;
        }
        String pageID;
        // Example: not external, pushId 0, noticeType 18 gives jumpData's page id. The same jump
        // with noticeType 5 gives "081".
        if (jumpData.isFromExternalJump()) {
            pageID = "000";
        } else {
            pageID = jumpData.getPageId();
        }
        final int noticeType = jumpData.getNoticeType();
        String source = jumpData.getAtypicalSource();
        if (jumpData.getPushId() != 0) {
            // For any push the page id is "077". The source becomes "4" only when the source is
            // empty and the push type is "4".
            if (TextUtils.isEmpty(source) && "4".equals(jumpData.getPushType())) {
                pageID = "077";
                source = "4";
            } else {
                pageID = "077";
            }
        } else if (noticeType > 0 && 18 != noticeType) {
            pageID = "081";
        }
        appInfo.setPageId(pageID);
        // An empty source is stored as "0".
        appInfo.setAtypicalSource(TextUtils.isEmpty(source) ? "0" : source);
    }

    protected abstract void bindDownloadButton(BaseAppInfo appInfo);

    /**
     * Hook run after a download is started by code: auto clicks with the tracked bit,
     * performDownloadClick, and onAppIconDialogShow.
     */
    protected void onDownloadTriggered() {
        // 默认空实现，子类可以重写
    }

    // 状态变化 状态条处理
    protected abstract void refreshDownloadView();

    public void updateDownloadErrorView(int status) {
        if (mAppInfo == null) {
            AppLog.logError(TAG, "can not show dl msg view, appInfo is null");
            return;
        }

        // The space error bar replaces the normal refresh. When it shows, any icon popup is
        // closed, and refreshDownloadView is not called.
        if (GeneralUtils.isPrefFlagSet(KEY_IS_SHOW_DL_ERROR_ON_DETAIL, SPACE_ERROR_VISIBLE_FLAG)
                && DlErrorMsgManager.getInstance().isSpaceError(mAppInfo, status)) {
            onIntercept(); //只要有空间不足错码bar就要展示  关闭弹窗
            mErrorMsgView.setVisibility(View.VISIBLE);
            // "014" is the page id also used in reportDownloadClick. If the bar reports the app as
            // incompatible, the download state is reset with the server flag cleared.
            mErrorMsgView.bind(mAppInfo, "014", new DownloadErrorMsgView.IncompatibleCallback() {
                @Override
                public void onIncompatible() {
                    resetDownloadState(true);
                }
            });
            return;
        }
        refreshDownloadView();
    }

    protected abstract void resetDownloadState(boolean clearServerFlag);

    @Override
    public void onSspInfo(SSPInfo sspInfo) {
        // Results without an extension param are dropped, so mSspInfo keeps its last value.
        if (sspInfo == null || sspInfo.getExtensionParam() == null) {
            return;
        }
        // Stored so reportDownloadClick sends its track events through this SSP info first.
        mSspInfo = sspInfo;
        mAppInfo.getSSPInfo().setExtensionParam(sspInfo.getExtensionParam());
        ArrayList<SSPInfo> list = new ArrayList<>();
        list.add(sspInfo);
        SspReportUtils.reportExposeBatch(AppStoreApplication.getAppContext(), list);
        // Delayed tracks are scheduled only when the status is not 0 and no auto download ran.
        if (mAppInfo.getPackageStatus() != 0 && !mHasAutoDownload) {
            SspReportUtils.reportDelayedTracks(AppStoreApplication.getAppContext(), mSspInfo, 0, 2, SspCastInfoManager.INSTANCE.getReportDelay());
        }
    }

    @Override
    public void onIntercept() {
        // Nulls the field after dismissing so that a later intercept or onDestroy does not dismiss
        // it twice.
        if (mPopupAppIconDialog != null) {
            mPopupAppIconDialog.dismissDialog();
            mPopupAppIconDialog = null;
        }
    }

    /**
     * Makes the third-update snackbar show at most once, on the first status-1 update.
     */
    private boolean mIsFirstStatus = true;

    @Override
    public void onTaskProgress(String pkgName, int status, int progress) {
        if (!isCurrentPackage(pkgName)) {
            return;
        }
        if (!mIsActive) {
            return;
        }
        // The button is updated before the 504 check, so it still sees the status that deactivates
        // this block.
        mDownloadButton.onItemStatusChanged(pkgName, status);
        AppLog.logDebugObjects(TAG, "onItemStatusChanged: ", status);
        if (504 == status) {
            // Status 504 deactivates the block and resets the download state without clearing the
            // server flag. Later progress and clicks are then ignored.
            mIsActive = false;
            resetDownloadState(false);
        }
        updateDownloadErrorView(status);
        if (mIsFirstStatus && 1 == status) {
            // Bit 4 of the upgrade flag shows the snackbar. mContext is cast to AppDetailActivity
            // here without a type check.
            if (4L == (4L & mFromThirdUpgradeTipFlag)) {
                ThirdUpgradeTipHelper.Companion.showBackGameSnackBar((AppDetailActivity) mContext, pkgName);
            }
            mIsFirstStatus = false;
        }
    }

    @Override
    public void attachActivity(View view) {
        super.attachActivity(view);
        // bindViews must run before the listeners are registered, because status callbacks use
        // mDownloadButton and mRootView.
        mStartTime = System.currentTimeMillis();
        bindViews(view);

        mDownloadButton.setDownloadStartListener(this);//设置点击监听
        PackageStatusManager.getInstance().addListener(this);//添加状态观察者
        InterceptRegistry.INSTANCE.register(this);
    }

    @Override
    public void onDestroy() {
        // The recommend runnable is only posted when the protocol flag is false (see
        // onRecommendResult), so it is only removed in that case.
        if (!jumpData.getIsVivoProtocol()) {
            MainHandlerUtils.removeCallback(mRecommendScrollRunnable);
        }
        if (mPopupAppIconDialog != null) {
            mPopupAppIconDialog.dismiss();
            mPopupAppIconDialog = null;
        }
        if (mDelayScrollToTopTask != null) {
            MainHandlerUtils.removeCallback(mDelayScrollToTopTask);
            mDelayScrollToTopTask = null;
        }
        InterceptRegistry.INSTANCE.unregister(this);
        PackageStatusManager.getInstance().removeListener(this);

    }

    /**
     * Builds and sends the download-click analytics event, then the SSP track events, and possibly
     * the push jump report.
     */
    private void reportDownloadClick(int position, BaseAppInfo baseAppInfo) {
        if (jumpData == null) {
            return;
        }
        // Only apps at status 0 record a behaviour entry for page "014".
        if (baseAppInfo.getPackageStatus() == 0) {
            BridgeCenter.getAppBridge().reportInfo(new BehaviorEntry(System.currentTimeMillis(),
                    baseAppInfo.getAppPkgName(), NumberUtils.formatPageId("014"), 1));
        }
        baseAppInfo.setAlgMessage(jumpData.getAlgMessage());
        baseAppInfo.setPackageFromType(TextUtils.isEmpty(mExternalPackageName) ? "" : mExternalPackageName);
        String originFrom = null;
        int firstDownload = -1;
        Activity cxt = (Activity) mRootView.getContext();
        // The root view's context is cast to BaseActivity without a type check.
        boolean isActivityStop = ((BaseActivity) cxt).isStopped();
        // sec_visit is -1 while the activity is running. When stopped it is 2 without an external
        // package and 1 with one. from_pkg is set only when there is an external package and the
        // activity is running.
        if (isActivityStop) {
            firstDownload = TextUtils.isEmpty(mExternalPackageName) ? 2 : 1;
        }
        if (!TextUtils.isEmpty(mExternalPackageName) && !isActivityStop) {
            originFrom = mExternalPackageName;
        }
        Map<String, String> cpdEvent = SspReportUtils.buildCpdEventMap("08");

        // Stores the launcher source per package; an empty string means there was no external
        // package.
        DownloadServiceManager.getInstance().getLauncherPkgMap().put(baseAppInfo.getAppPkgName(), baseAppInfo.getPackageFromType());

        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();

        dataAnalyticsMap.put("isPatch", AppConstants.boolToString(baseAppInfo.isPatch()));  // 下载属性,是否差量或全量
        dataAnalyticsMap.put("installl_pos", String.valueOf(position));   //(P1)安装位置
        dataAnalyticsMap.put("data_report", jumpData.getExternalDataReport());
        dataAnalyticsMap.put("from_pkg", originFrom);
        dataAnalyticsMap.put("sec_visit", String.valueOf(firstDownload));
        dataAnalyticsMap.put("cpdbus", JsonUtil.toJsonSafely(cpdEvent));
        dataAnalyticsMap.put("extensionParam", mDetailAppInfo != null ? mDetailAppInfo.getSSPInfo().getExtensionParam() : jumpData.getExtensionParam());
        if (mDetailAppInfo != null) {
            dataAnalyticsMap.putAiMapContextAndTrackParam(mDetailAppInfo.getAlgBuried(), mDetailAppInfo.getTrackParam());// 复制算法埋点
        }
        if (!TextUtils.isEmpty(baseAppInfo.getAlgMessage())) {
            dataAnalyticsMap.put("alg_message", baseAppInfo.getAlgMessage());
        }
        dataAnalyticsMap.put("is_intercept", jumpData.getIsVivoProtocol() ? "0" : "1");
        dataAnalyticsMap.put("is_autodl", AppConstants.boolToString(jumpData.isDownload()));
        final String searchId = activity.getIntent().getStringExtra("searchRequest_id");
        if (!TextUtils.isEmpty(searchId)) {
            dataAnalyticsMap.put("searchRequest_id", searchId);
        }
        final String resultCategory = activity.getIntent().getStringExtra("result_category");
        if (!TextUtils.isEmpty(resultCategory)) {
            dataAnalyticsMap.put("result_category", resultCategory);
        }
        dataAnalyticsMap.put("non_stand", baseAppInfo.getAtypicalSource());

        // Uses the detail info's client track info if it has one. Otherwise it builds a page JSON
        // for page "014", and the result is also written back into the info.
        String source = mDetailAppInfo != null ? mDetailAppInfo.getClientTrackInfo() : "";
        if (TextUtils.isEmpty(source)) {
            source = AnalyticsReporter.getInstance().buildPageJson("1", 0, "014", null, null, baseAppInfo.getClientReqId());
        }
        baseAppInfo.setClientTrackInfo(source);
        dataAnalyticsMap.put("client_track_info", source);

        BaseAppInfo temp = jumpData.getBaseAppInfo();
        if (temp != null && temp.getReportDataInfo() != null) {
            ReportDataInfo reportDataInfo = temp.getReportDataInfo();
            if (reportDataInfo.getParentState() != null) {
                dataAnalyticsMap.put("parent_update", reportDataInfo.getParentState());
            }
            if (reportDataInfo.getParentPkgName() != null) {
                dataAnalyticsMap.put("parent_pkg", reportDataInfo.getParentPkgName());
            }
        }

        dataAnalyticsMap.put("channel", jumpData.getChannel());
        dataAnalyticsMap.putKeyValueCompliance("chartNo", jumpData.getChartNo());
        DataAnalyticsReporter.reportDownloadClickExtra("014|001|03|010", baseAppInfo, dataAnalyticsMap, false, true, true);
        // Track events come from only one source, in this order: the SSP result, then the detail
        // info, then mAppInfo. The detail info uses type 4 when installing with notice type 33,
        // and 2 otherwise.
        if (mSspInfo != null && mSspInfo.getExtensionParam() != null) {
            SspReportUtils.reportTrackEvents(mContext, mSspInfo, 0, 2);
        } else if (mDetailAppInfo != null) {
            //详情信息流 需要加上pos
            if (baseAppInfo.getPackageStatus() == 4 && jumpData.getNoticeType() == 33) {
                SspReportUtils.reportTrackEvents(mContext, mDetailAppInfo.getSSPInfo(), mDetailAppInfo.getSSPInfo().getPosition(), 4);
            } else {
                SspReportUtils.reportTrackEvents(mContext, mDetailAppInfo.getSSPInfo(), mDetailAppInfo.getSSPInfo().getPosition(), 2);
            }
        } else if (mAppInfo != null) {
            SspReportUtils.reportTrackEvents(mContext, mAppInfo.getSSPInfo(), mAppInfo.getPosition(), 2);
        }

        // Notice-type jumps are reported once, guarded by mHasJumpTracked. Any non-empty push type
        // bypasses that guard and reports on every click.
        if ((!mHasJumpTracked && jumpData.getNoticeType() > 0) || !TextUtils.isEmpty(jumpData.getPushType())) {
            mHasJumpTracked = true;
            Intent intent = ((Activity) mContext).getIntent();
            reportPushJump(jumpData, baseAppInfo, intent);
        }
    }

    public void bindViews(View rootView) {
        mRootView = rootView;
        mContext = mRootView.getContext();
        // The recommend view gets this block as its data listener, so recommend results arrive at
        // onRecommendResult.
        mDownloadButton = mRootView.findViewById(R.id.download_button);
        mScrollView = mRootView.findViewById(R.id.scroll_view);
        mRecommendView = mRootView.findViewById(R.id.detail_recommend_recyclerview);
        mRecommendView.addDataListener(this);
        mErrorMsgView = mRootView.findViewById(R.id.error_msg_view);
        mTitleBar = activity.getTitleBar();
        if (this.mContext instanceof AppDetailActivity) {
            Intent intent = ((AppDetailActivity) this.mContext).getIntent();
            if (intent != null) {
                // The flag defaults to 0, so no upgrade bits are set when the extra is missing or
                // the context is not an AppDetailActivity.
                mFromThirdUpgradeTipFlag = intent.getLongExtra("FLAG_FROM_THIRD_UPDATE", 0);
            }
        }
    }

    private void scrollRecommendToTop(int status) {
        AppLog.logDebugObjects("scrollRecommendToTop", "scrollRecommendToTop: mIsDownloadBtnClickFrmAppIconDlg=", mFromAppIconDialog,
                "status=", status, "getVisibility=", mRecommendView.getVisibility());
        // Skipped while the click came from the icon dialog, and for statuses 1, 7, 502, 503, 4,
        // 32 and 31.
        if (!mFromAppIconDialog && mRecommendView.getVisibility() == View.VISIBLE
                && status != 1 && status != 7 && status != 502 && status != 503
                && status != 4 && status != 32 && status != 31) {
            mScrollView.scrollViewIntoView(mRecommendView, activity.getTitleBar(), true);
            mRecommendView.downloadRefresh();
        }
    }

    /**
     * 是否正在安装.
     */
    public boolean isInstalling() {
        // Reads mAppInfo without a null check, so it needs setData to have run.
        return 4 == mAppInfo.getPackageStatus();
    }

    public boolean isActive() {
        return mIsActive;
    }

    /**
     * 根据pkgName判断是不是当前包名.
     *
     * @param pkgName 包名.
     * @return 是否是当前应用详情的包名.
     */
    public boolean isCurrentPackage(String pkgName) {
        // Returns false before bindViews, and for an empty package name.
        if (mRootView == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        boolean currentPkg = (mAppInfo != null && pkgName.equals(mAppInfo.getAppPkgName()))
                || (mDetailAppInfo != null && pkgName.equals(mDetailAppInfo.getAppPkgName()));
        return currentPkg;
    }

    /**
     * 是否是应用初始下载状态.
     */
    public boolean isStatusInitial(int status) {
        return status == 0;
    }

    public void onDownloadClick(DownloadButton button, int position) {
        AppLog.logDebugObjects(TAG, "downloadClickCommon installPos:", position);
        if (!mIsActive) {
            AppLog.logDebugWithTag(TAG, "app is no sell !");
            return;
        }

        BaseAppInfo baseAppInfo = (BaseAppInfo) button.getTag();
        // Status 3 sends an extra package event tagged with the first segment of the caller's
        // from_page_id.
        int branchType = baseAppInfo.getPackageStatus();
        if (branchType == 3) {
            BridgeCenter.getPackageBridge().trackEvent(baseAppInfo.getAppTitle(),
                    baseAppInfo.getAppPkgName(), DataReportHelper.getFirstSegment(
                            activity.getExtraFromIntent("from_page_id")));
        }

        // 点击下载时触发
        scrollRecommendToTop(baseAppInfo.getPackageStatus());
        // 上报下载点击
        reportDownloadClick(position, baseAppInfo);
    }

    public void scrollToRecommendView() {
        // Unlike scrollRecommendToTop, this one does not check the status or the icon dialog flag;
        // the scroll is posted to the main thread.
        if (!mIsActive || mScrollView == null || mRecommendView == null
                || mRecommendView.getVisibility() != View.VISIBLE) {
            return;
        }
        MainHandlerUtils.post(() -> {
            mScrollView.scrollViewIntoView(mRecommendView, activity.getTitleBar(), true);
            mRecommendView.downloadRefresh();
        });
    }

    /**
     * Reports a click from the button's tagged info without clicking the button, so the tag must
     * already be set by prepareDownloadInfo.
     */
    public void performDownloadClick(int position) {
        if (!mIsActive || mDownloadButton == null) {
            return;
        }
        onDownloadTriggered();
        BaseAppInfo info = (BaseAppInfo) mDownloadButton.getTag();
        reportDownloadClick(position, info);
    }

    public void onAppIconDialogClosed(boolean isClicked, int status) {
        mPopupAppIconDialog = null;
        mFromAppIconDialog = false;
        if (isClicked) { // 点击下载时触发
            // A pending task is reused, not replaced, so fast repeat closes post the same
            // runnable. It captures the status of the close that created it.
            if (mDelayScrollToTopTask == null) {
                mDelayScrollToTopTask = new Runnable() {
                    @Override
                    public void run() {
                        scrollRecommendToTop(status);
                        mDelayScrollToTopTask = null;
                    }
                };
            }
            // A 5 ms delay lets the dialog finish closing before the scroll starts.
            MainHandlerUtils.postDelayed(mDelayScrollToTopTask, 5);
        }
    }

    public void onAppIconDialogShow(PopupAppIconDialog dialog) {
        if (mDownloadButton == null) {
            return;
        }
        mPopupAppIconDialog = dialog;
        // The flag is set before the click so scrollRecommendToTop skips the scroll.
        // onAppIconDialogClosed clears it and schedules the scroll instead.
        mFromAppIconDialog = true;
        mDownloadButton.performClick();
        onDownloadTriggered();
    }
}
