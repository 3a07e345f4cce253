/*
 * Runs the app-detail screen and the static entry points that open it. Callers turn an
 * AppDetailJumpData into an Intent, which carries the data under "jump_data" along with trace and
 * search extras, and start it either plainly, with a shared-element transition, or by clearing the
 * task. On creation the activity reads that data, handles arrival from a push or a notification,
 * and builds an AppDetailPage presenter. It then either loads the detail or applies a result that
 * AppDetailJumpManager already holds under the jump's link id. A PopupActPresenter drives three
 * popup dialogs, and nested page-visit records let a child page's entry count as an exit of the
 * detail page and its exit as a re-entry. Back handling is an ordered chain in which each branch
 * finishes, goes home through MainTabActivity, or shows a popup or recall dialog instead of
 * leaving.
 */
package com.vivo.appstore.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.install.guide.PopupActPresenter;

import app.report.SspReportUtils;

import com.vivo.appstore.R;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.desktopfolder.DesktopFolderBaseActivity;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderStatusChangeHelper;
import com.vivo.appstore.dialog.PopupActPicDialog;
import com.vivo.appstore.dialog.PopupRecAppsDialog;
import com.vivo.appstore.dialog.PopupRecommendDialog;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.install.InstalledAppHelper;
import com.vivo.appstore.manager.AppDetailJumpManager;
import com.vivo.appstore.manager.PopupPreloadManager;
import com.vivo.appstore.manager.TaskStackManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.BehaviorsManager;
import com.vivo.appstore.manager.PopupStateManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.model.data.DownloadReportData;
import com.vivo.appstore.model.data.RecommendRequestRecord;
import com.vivo.appstore.model.data.RequestTask;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.jsondata.PopupActInfo;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.rec.DynamicHelper;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppInstallUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.AgeLevelUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.SearchSourceHelper;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.MultiWindowUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.StringUtil;

import app.detail.AppDetailPage;
import app.detail.ThirdBackManager;

import app.brand.AppNameHelper;

import app.model2.BackToHomeEvent;

import java.util.List;
import java.util.Objects;

import app.jump.DetailIxviRa;

import app.notify2.NotifyReportParam;
import app.notify2.NotifyReporter;

import app.notify5.NotifyTool;
import app.notify5.NotifyUtils;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;

import appstore.contract.PopupView;

import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitListener;
import app.pagevisit.NestedPageVisit;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;

import app.prefs.PrefsRegistry;

import app.analytics3.AnalyticsReporter;

/**
 * Implements PopupView so the popup presenter can call back into the popup methods below, and
 * NestedPageVisit plus PageVisitListener so child pages report their entry and exit to this
 * activity.
 */
public class AppDetailActivity extends BaseActivity implements PopupView, NestedPageVisit,
        PageVisitListener {
    private static final String TAG = "AppDetailActivity";
    /**
     * Boolean intent extras set by startFromDesktop and startFromInstallGuide; onBackPressed
     * checks them and, when either is true, leaves through backToHome instead of returning to the
     * previous page.
     */
    private static final String BACK_HOME_PAGE_FROM_DESKTOP = "BACK_HOME_PAGE_FROM_DESKTOP";
    private static final String BACK_HOME_PAGE_FROM_APP_INSTALL_GUIDE =
            "BACK_HOME_PAGE_FROM_APP_INSTALL_GUIDE";

    /**
     * Built lazily on the first showPopup call and reused afterwards, so a PopupActInfo passed on
     * a later call is not applied to the existing dialog.
     */
    private PopupActPicDialog imagePopupDialog;
    /**
     * Set in init to the title bar height plus the status bar height, both in pixels; for example
     * 144 + 72 gives 216.
     */
    public float topInset;

    /**
     * Returns false when NotifyUtils reports notice type 0, meaning the screen was not opened from
     * a notification. Otherwise the type is turned into a string and matched with
     * StringUtil.containsValue against the preference KEY_DETAIL_POPUP_NOTICE, which is read as
     * null when it was never written.
     */
    private boolean isFromNoticePopup() {
        int noticeType = NotifyUtils.getNoticeType(getIntent());
        if (noticeType == 0) {  // 判断是不是通知进入
            return false;
        }

        String configNoticeType = PrefsRegistry.getDefaultPrefs().getString(
                "KEY_DETAIL_POPUP_NOTICE",
                null);
        return StringUtil.containsValue(String.valueOf(noticeType), configNoticeType);
    }

    /**
     * Always false until readJumpData has set jumpData; after that, the jump's push type is
     * matched against the preference KEY_DETAIL_POPUP_PUSH in the same way as the notice check
     * above.
     */
    private boolean isFromPushPopup() {
        if (jumpData == null) {
            return false;
        }
        String configPushType = PrefsRegistry.getDefaultPrefs().getString(
                "KEY_DETAIL_POPUP_PUSH",
                null);
        return StringUtil.containsValue(jumpData.getPushType(), configPushType);
    }

    /**
     * Assigned only in handlePushOrNotice, so it stays null when there is no jump data.
     * finishPreviousDetail and recordBehavior do nothing while it is null or empty.
     */
    private String pkgName;
    private AppDetailPage detailPresenter;
    private PopupActPresenter popupPresenter;
    private PopupRecommendDialog titleImageDialog;
    private PopupRecAppsDialog titleListDialog;

    /**
     * Captured before super.onCreate, so page-load timing passed to reportPageLoad and to the
     * presenter starts at the earliest point of creation.
     */
    private long createTime;

    /**
     * Returns null when createIntent rejects the input. Otherwise it registers the jump with
     * AppDetailJumpManager, runs the optional configurator, and optionally reports a page jump for
     * page "014", scene 20001, stamped with the current time. The clear-top flags are applied
     * last.
     */
    public static Intent buildJumpIntent(Context context, AppDetailJumpData data,
            @Nullable IntentConfigurator configurator, boolean reportAnalytics) {
        Intent intent = createIntent(context, data);
        if (intent != null) {
            AppDetailJumpManager.getInstance().jump(data);
            if (configurator != null) {
                configurator.configure(intent);
            }
            if (reportAnalytics) {
                PageTraceReportManager.INSTANCE.reportPageJump("014",
                        20001,
                        data.getLinkId(),
                        System.currentTimeMillis(), true);
            }
            // Either the jump data or its attached app info can ask for clear-top. Then the whole
            // task is replaced, and force_exit_without_check makes onBackPressed finish at once,
            // skipping popups and the go-home logic.
            if (data != null && (data.needClearTop()
                    || (data.getBaseAppInfo() != null && data.getBaseAppInfo().needClearTop()))) {
                intent.putExtra("force_exit_without_check", true);
                // setFlags replaces every flag already on the intent, including any the
                // configurator added just above; addFlags would have kept them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        return intent;
    }

    public static Intent buildJumpIntentNoCallback(Context context, AppDetailJumpData data,
            boolean reportAnalytics) {
        return buildJumpIntent(context, data, null, reportAnalytics);
    }

    /**
     * Copies identity plus source and tracking fields from the app info. The rank is copied only
     * when positive and the classified id only when non-empty, so the jump's defaults remain
     * otherwise. The full BaseAppInfo is attached only when both title and icon URL are present.
     */
    private static AppDetailJumpData jumpDataFromAppInfo(BaseAppInfo info) {
        AppDetailJumpData jumpData = new AppDetailJumpData(
                info.getAppPkgName(),
                info.getAppId());
        jumpData.setSource(info.getApkSource());
        jumpData.setRequestId(info.getRequestId());
        jumpData.setAlgMessage(info.getAlgMessage());
        jumpData.setAtypicalSource(info.getAtypicalSource());
        jumpData.setPageId(info.getPageId());
        if (info.getActualClassifedRank() > 0) {
            jumpData.setActualClassifedRank(info.getActualClassifedRank());
        }
        if (!TextUtils.isEmpty(info.getSelectedClassifedId())) {
            jumpData.setSelectedClassifedId(info.getSelectedClassifedId());
        }
        jumpData.setChartNo(info.getChartNo());

        if (!TextUtils.isEmpty(info.getAppTitle())
                && !TextUtils.isEmpty(info.getAppIconUrl())) {
            jumpData.setBaseAppInfo(info);
        }
        return jumpData;
    }

    /**
     * OR-ing 1 always sets bit 0, which isFromThirdUpdate tests. For example, flags 0x20 become
     * 0x21, so both isFromThirdUpdate and the window_type check in onCreate match. The same value
     * goes into the jump data and into the FLAG_FROM_THIRD_UPDATE extra.
     */
    public static Intent buildThirdUpdateIntent(@Nullable Context context,
            @Nullable AppDetailJumpData data, long flags, String typeName, @Nullable String fromPageId) {
        flags |= 1L;
        if (data != null) {
            data.setJumpFlag(flags);
        }
        Intent intent = createDefaultIntent(context, data);
        intent.putExtra("FLAG_FROM_THIRD_UPDATE", flags);
        intent.putExtra("from_type", typeName);
        intent.putExtra("from_page_id", fromPageId);
        // addFlags keeps any flags buildJumpIntent already set for a clear-top jump while adding
        // the same task-clearing set.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private AppDetailJumpData jumpData;
    /**
     * Result of trying to open the third-party app during onCreate; handlePushOrNotice reports it
     * as auto_open "1" or "0" for notice type 33.
     */
    private boolean jumpThirdPartyApp;

    /**
     * The third-party app open is attempted before the privacy check. When skipPrivacyCheck is
     * set, onCreate returns before the event bus, layout, presenters and delayed task are set up,
     * so fields such as detailPresenter and jumpData stay null; the null checks elsewhere handle
     * that state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getBooleanExtra(
                "is_jump_third_party_app", false)) {
            jumpThirdPartyApp = AppInstallUtils.openThirdPartyApp(this, getIntent(), false);
        }

        if (skipPrivacyCheck) {
            return;
        }

        // Runs before readJumpData and depends only on intent extras, marking the activity as
        // launching in TaskStackManager.
        handleEmbeddedJump();

        readJumpData();

        // Registered so onAppFinishEvnet receives BackToHomeEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        clearTaskStackIfNeeded();
        // Chooses between two layouts depending on GeneralUtils.isAboveAndroid14; init later looks
        // up the same view ids in whichever layout was set.
        if (GeneralUtils.isAboveAndroid14()) {
            AppLog.logDebugWithTag(TAG, "AppDetailActivity android 15");
            setContentView(R.layout.activity_app_detail);
        } else {
            AppLog.logDebugWithTag(TAG, "AppDetailActivity normal");
            setContentView(R.layout.activity_app_detail_normal);

        }
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which locks the screen to portrait.
        setRequestedOrientation(1);

        // setPresenter can replace this instance later; onBackPressed hands whichever presenter is
        // current to PopupStateManager.
        popupPresenter = new PopupActPresenter(this);
        popupPresenter.start();
        init();

        // Called with createTime, which reportStayDuration sends as time_interval for external
        // jumps.
        reportStayDuration(createTime);

        // The extras built below are added to the page-visit record before
        // PageVisitManager.enterPage is called.
        getPageVisitRecord().setImmediateReport(true);
        DataAnalyticsMap extraMap = DataAnalyticsMap.newInstance();
        extraMap.put("searchRequest_id",
                getExtraFromIntent("searchRequest_id"));
        extraMap.put("result_category",
                getExtraFromIntent("result_category"));
        extraMap.put("from_page",
                getExtraFromIntent("from_page"));

        // window_type "1" is added only when bit 0 and bit 0x20 of FLAG_FROM_THIRD_UPDATE are both
        // set. For example, 0x21 & 0x20 = 32 matches, while 0x01 & 0x20 = 0 does not.
        if (isFromThirdUpdate() && 32L ==
                (getIntent().getLongExtra("FLAG_FROM_THIRD_UPDATE", 0L)
                & 0x20L)) {
            extraMap.putKeyValueCompliance("window_type", "1");
        }

        if (jumpData != null) {
            extraMap.put("appointment_source",
                    jumpData.getAppointmentSource());
            extraMap.put("banner_id",
                    jumpData.getBannerId());
            extraMap.put("content_id",
                    jumpData.getContentId());
            extraMap.put("channel",
                    jumpData.getChannel());
            // push_id is added only when non-zero; handlePushOrNotice also treats 0 as "not opened
            // from a push".
            long id = jumpData.getPushId();
            if (id != 0) {
                extraMap.put(
                        "push_id",
                        String.valueOf(id));
            }
        }

        getPageVisitRecord().addExtraParams(extraMap);

        PageVisitManager.getInstance().enterPage(this);

        // Must run after init because it uses detailPresenter. When jumpData is null, init
        // returned before creating the presenter and this method returns before touching it.
        tryShowPreloadData();
        preloadPopupIfNeeded();

        // Behavior is recorded only if the page stays open for the configured threshold; onDestroy
        // removes this callback, so a page closed earlier records nothing.
        MainHandlerUtils.postDelayed(mRecordTask,
                AppConfigManager.getInstance().getBehaviorsConfig().getUserDetailBehaviorTimeThreshold());
    }

    /**
     * Requests popup data in advance only when the entry came from a matching notice, a matching
     * push, or a desktop folder.
     */
    private void preloadPopupIfNeeded() {
        if (isNeedPreloadPopupData()) {
            AppLog.logDebugWithTag(TAG, "handlePrePopup");
            PopupPreloadManager.getInstance().requestPopupActData(String.valueOf(80));
        }
    }

    /**
     * Runs from init only when jumpData is non-null. pkgName and the page id are set first, so
     * they are assigned even when the method returns early. A non-zero push id takes the push
     * path. With push id 0, a notice type of 0 or less, or exactly 18, returns before the shared
     * step four. Any other notice type takes the notice path.
     */
    private void handlePushOrNotice() {
        /// 第一步：获取基础参数
        pkgName = jumpData.getPackageName();
        Intent intent = getIntent();
        String fromPageId = getIntent().getStringExtra("from_page_id");
        // The first segment of from_page_id fills in the page id only when the jump data carries
        // none.
        fromPageId = DataReportHelper.getFirstSegment(fromPageId);
        if (TextUtils.isEmpty(jumpData.getPageId())) {
            jumpData.setPageId(fromPageId);
        }

        /// 第二步：处理 Push 场景
        long pushId = jumpData.getPushId();
        if (pushId != 0) {
            // The notification id is the hash of the package id's decimal string; for example,
            // package id 123 gives "123".hashCode().
            NotifyTool.cancelNotify(String.valueOf(jumpData.getPackageId()).hashCode());
            AppStoreStartReporter.reportAppDetailJump(jumpData);
            NotifyReporter.reportPushPackage(pushId, jumpData.getPushType(), jumpData.getPackageName());
            // else 的情况：（pushId = 0, 通知的时候，走这里）
        } else if (jumpData.getNoticeType() <= 0 || 18 == jumpData.getNoticeType()) {
            return;
        } else {
            /// 第三步：处理 Notice 场景（pushId = 0, 通知的时候，走这）
            AppStoreStartReporter.reportAppDetailJump(jumpData);
            int noticeType = jumpData.getNoticeType();
            NotifyReportParam reportParam = getPageTrace().addPkgName(jumpData.getPackageName())
                    .setGameId(intent.getIntExtra("game_id", 0))
                    .setAlgMessage(jumpData.getAlgMessage())
                    .setNoticeDetail(intent.getStringExtra("notice_detail"))
                    .setUninstalledPackage(intent.getStringExtra("uninstalled_package"));
            // Types 17 and 33 also report extension and track params. SSP click tracking fires
            // only when the extension param is non-empty and the click-track URL list is not
            // empty.
            if (17 == noticeType
                    || 33 == noticeType) {
                reportParam
                        .putExtra("extensionParam",
                                jumpData.getExtensionParam())
                        .putExtra("trackParam",
                                jumpData.getTrackParam());
                if (!TextUtils.isEmpty(jumpData.getExtensionParam()) && !GeneralUtils.isEmptyCollection(
                        jumpData.getClickTrackUrlDtoInfos())) {
                    SSPInfo sspInfo = new SSPInfo();
                    sspInfo.setExtensionParam(jumpData.getExtensionParam());
                    sspInfo.addAllTrackUrl(2, jumpData.getClickTrackUrlDtoInfos());
                    SspReportUtils.reportTrackEvents(this, sspInfo, 0, 0);
                }
            }
            // Type 33 also deletes the FIRST_INSTALL_TIME entry for this package and reports
            // whether the third-party app was opened automatically in onCreate.
            if (33 == noticeType) {
                PrefsRegistry.getDefaultPrefs().remove(
                        "FIRST_INSTALL_TIME" + jumpData.getPackageName());
                reportParam.putExtra("auto_open",
                        jumpThirdPartyApp ? "1" : "0");
            }
            // All notice types reaching this branch report an exposure, including those other than
            // 17 and 33.
            NotifyReporter.reportNoticeExposure(reportParam);
        }

        /// 第四步：处理特殊的，只有 通知 or Push 跳转才有的逻辑
        BaseAppInfo baseAppInfo = jumpData.getBaseAppInfo();
        // Step four runs only after the push path or the notice path. It copies mPageDetailFrom
        // into mDownloadFrom on the app info's download report data when both exist.
        if (baseAppInfo != null) {
            DownloadReportData data = baseAppInfo.getDownloadReportData();
            if (null != data) {
                data.mDownloadFrom = data.mPageDetailFrom;
            }
        }

        int noticeType = jumpData.getNoticeType();
        // Types 7 and 9 cancel their notifications by type; onBackPressed also gives these two
        // types their own back path.
        if (7 == noticeType
                || 9 == noticeType) {
            AppStoreNotificationManager.getInstance().cancelNotifyByType(noticeType);
        }

        // Only for external jumps, this fires the startup-detail auto-download trigger and uniform
        // trigger 15. A toast is shown only when isShowPreferredToast returns the exact string
        // "true".
        if (isExternalJump()) {
            AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_STARTUP_DETAIL);
            UniformTriggerManager.getInstance().trigger(new BaseTriggerType(15));
            if ("true".equals(jumpData.isShowPreferredToast())) {
                MainHandlerUtils.showToast(AppNameHelper.replaceBrandName(
                        getString(R.string.move_to_particular_detail)));
            }
        }
    }

    /**
     * A null or empty ext_pkg is recorded as an empty string, so markLaunching never receives
     * null.
     */
    private void handleEmbeddedJump() {
        if (getIntent() != null
                && getIntent().getBooleanExtra("ext_embedded_jump", false)) {
            String pkg = getIntent().getStringExtra("ext_pkg");
            TaskStackManager.Companion.getInstance().markLaunching(this,
                    TextUtils.isEmpty(pkg) ? "" : pkg);
        }
    }

    /**
     * For entries from the third-party update flow, marks this activity as finishing in
     * TaskStackManager.
     */
    private void clearTaskStackIfNeeded() {
        if (isFromThirdUpdate()) {
            TaskStackManager.Companion.getInstance().markFinishing(this);
        }
    }

    private boolean isExternalJump() {
        return jumpData != null && jumpData.isFromExternalJump();
    }

    /**
     * Tests only bit 0 of FLAG_FROM_THIRD_UPDATE, which buildThirdUpdateIntent always sets. For
     * example, 0x20 alone gives false and 0x21 gives true; a missing extra defaults to 0.
     */
    public boolean isFromThirdUpdate() {
        if (getIntent() == null) {
            return false;
        }
        long flag = getIntent().getLongExtra("FLAG_FROM_THIRD_UPDATE", 0L);
        return 1L ==
                (flag & 1L);
    }

    /**
     * True only when the folder popup switch is on, the analytics source type is "15" or "16", and
     * either this is the oldest detail activity or the previous activity is a
     * DesktopFolderBaseActivity.
     */
    private boolean isFromDesktopFolder() {
        if (!AppConfigManager.getInstance().isFolderPopupSw()) {
            AppLog.logDebugWithTag(TAG, "isFolderShowPopupSwitchOn:false");
            return false;
        }
        String sourceType = AnalyticsReporter.getSourceType();
        if (!"15".equals(sourceType) &&
                !"16".equals(sourceType)) {
            AppLog.logDebugObjects(TAG, "isFromDesktopFolder:false",
                    "sourceType:", sourceType);
            return false;
        }
        LocalActivityManager instance = LocalActivityManager.getInstance();
        return instance.isOldestDetailActivity(this)
                || (instance.getPreviousActivitySafe() instanceof DesktopFolderBaseActivity);
    }

    /**
     * True for a non-push jump whose external package name equals the hard-coded package string.
     * In onBackPressed this blocks the branch that can send the user home after a third-party
     * jump.
     */
    public boolean isExternalFromSelf() {
        return jumpData != null
                && jumpData.getPushId() == 0
                && "com.vivo.appstore".equals(jumpData.getExternalPackageName());
    }

    public boolean isPageReady() {
        return detailPresenter != null && detailPresenter.isNetworkLoaded();
    }

    private boolean isDetailLogoVisible() {
        return detailPresenter != null && detailPresenter.isTopBlockReady();
    }

    /**
     * True when the intent carries ext_embedded_jump, or when TaskStackManager shows the activity
     * as both launching and the root of its task.
     */
    private boolean isEmbeddedTaskStack() {
        if (getIntent() != null && getIntent().getBooleanExtra("ext_embedded_jump", false)) {
            return true;
        }
        TaskStackManager manager = TaskStackManager.Companion.getInstance();
        return manager.isLaunching(this) && manager.isRootOfTask(this);
    }

    /**
     * Leaves jumpData null when the extra is missing, so init stops after setting up the title
     * bar. Otherwise it reports the page load for page "014", scene 20001, using the jump's trace
     * ids and createTime.
     */
    protected void readJumpData() {
        jumpData = (AppDetailJumpData) getIntent()
                .getSerializableExtra("jump_data");
        if (jumpData == null) {
            return;
        }
        AppLog.logNoop(TAG, "getJumpFlag：", jumpData.getJumpFlag(), ", isDownload：",
                jumpData.isDownload());
        super.reportPageLoad(jumpData.getLaunchTraceId(), jumpData.getLinkId(),
                "014", 20001, createTime);

    }

    /**
     * The order of the three checks affects only which line is logged; any one of them being true
     * is enough.
     */
    private boolean isNeedPreloadPopupData() {
        if (isFromNoticePopup()) {
            AppLog.logDebugWithTag(TAG, "isNeedPreloadPopupData - isFromNoticeForPopup");
            return true;
        }
        if (isFromPushPopup()) {
            AppLog.logDebugWithTag(TAG, "isNeedPreloadPopupData - isFromPushForPopup");
            return true;
        }
        if (isFromDesktopFolder()) {
            AppLog.logDebugWithTag(TAG, "isNeedPreloadPopupData - isFromFolderForPopup");
            return true;
        }
        return false;
    }

    /**
     * Set only at the end of a complete init with non-null jumpData and never reset, so it stays
     * true after later onNewIntent calls.
     */
    private boolean isInitialized = false;

    /**
     * Runs from onCreate and from onNewIntent. It reads notice_detail and the screenshot extras
     * from the current intent, so after onNewIntent these come from the new intent. jumpData is
     * the field set in onCreate.
     */
    private void init() {
        View titleDivider = findViewById(R.id.app_detail_page_header);
        int colorRes = ResourceUtil.getThemeAttrValue(this, R.attr.setting_title_bar_bg_color);
        titleDivider.setBackgroundColor(colorRes);
        float titleBarHeight = getResources().getDimension(
                R.dimen.setting_title_bar_height);
        float statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        topInset = titleBarHeight + statusBarHeight;

        // The header view takes only the status bar height; the title bar is then placed below it
        // with a top margin of the same height, filling topInset in total.
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) statusBarHeight);
        titleDivider.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, (int) titleBarHeight);
        params.setMargins(0, (int) statusBarHeight, 0, 0);
        getTitleBar().setLayoutParams(params);
        getTitleBar().setBackgroundColor(getResources().getColor(android.R.color.transparent));
        getTitleBar().setTitleStyle(9,
                "");
        getTitleBar().setSearchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                String searchRequestId = getExtraFromIntent(
                        "searchRequest_id");
                String searchResultCategory = getExtraFromIntent(
                        "result_category");
                // The search id and category are added to the click event only when both are
                // non-empty.
                if (!TextUtils.isEmpty(searchRequestId) && !TextUtils.isEmpty(
                        searchResultCategory)) {
                    map.putSearchRequestId(searchRequestId)
                            .putSearchResultCategory(searchResultCategory);
                }
                if (detailPresenter != null) {
                    map.putUpdate(detailPresenter.getPageKey());
                }
                if (jumpData != null) {
                    SearchSourceHelper.INSTANCE.setDetailSource(jumpData.getPackageName());
                }
                DataAnalyticsReporter.reportEventNoCheck(
                        "014|004|01|010",
                        true, map);
            }
        });

        if (jumpData == null) {
            AppLog.logInfo(TAG, "mAppDetailJumpData is null !!!");
            return;
        }

        // notice_detail "2" marks the insufficient-space notice before the presenter is built; "3"
        // shows the install dialog after init finishes.
        String noticeDetail = getIntent().getStringExtra("notice_detail");
        if ("2".equals(noticeDetail)) {
            /// M: 处理空间不足通知进入详情
            jumpData.setIsFromInsufficientSpaceNotice(true);
        }

        handlePushOrNotice();

        // Must follow handlePushOrNotice, which sets the pkgName this method compares against.
        finishPreviousDetail();

        View pageView = findViewById(R.id.activity_app_detail_page);
        // On a second init from onNewIntent, the old presenter is destroyed before being replaced.
        if (detailPresenter != null) {
            detailPresenter.onDestroy();
        }
        detailPresenter = new AppDetailPage(pageView);
        detailPresenter.initWithJumpData(jumpData, createTime);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("notice_ini_tail_big_pic") != null) {
                detailPresenter.setScreenShotParams(
                        getIntent().getStringExtra("notice_ini_tail_big_pic"),
                        getIntent().getStringExtra("notice_ini_tail_big_pic_size"),
                        getIntent().getStringExtra("notice_big_ini_tail_big_pic"));
            }
        }

        // When AppDetailJumpManager already holds a jump for this link id, the network load is
        // skipped here and tryShowPreloadData applies the stored result instead.
        if (!AppDetailJumpManager.getInstance().containsJump(jumpData.getLinkId())) {
            detailPresenter.loadAppDetail(false, false);
        }

        isInitialized = true;

        if ("3".equals(noticeDetail)) {
            InstalledAppHelper.showInstallDialog(this);
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Uses a scene transition only with a non-null view and outside multi-window mode, and marks
     * the intent with HAS_SHARED_ELEMENT. That branch casts the context to Activity. A null
     * context or intent only logs.
     */
    private static void startWithSharedElement(Context context, Intent intent, View sharedElement) {
        if (context != null && intent != null) {
            if (sharedElement != null && !MultiWindowUtil.isMultiWindowMode(context)) {
                intent.putExtra("HAS_SHARED_ELEMENT", true);
                String transitionName = context.getResources().getString(
                        R.string.app_detail_sharedelement_transition_name);
                context.startActivity(intent,
                        ActivityOptions.makeSceneTransitionAnimation((Activity) context,
                                sharedElement, transitionName).toBundle());
            } else {
                context.startActivity(intent);
            }
        } else {
            AppLog.logInfo(TAG, "startAppDetailActivity intent is null and return");
        }
    }

    /**
     * The three methods below differ only in which optional argument of startInternal they fill:
     * none, the transition view, or the intent configurator.
     */
    public static void start(Context context, AppDetailJumpData jumpData) {
        startInternal(context, jumpData, null, null);
    }

    public static void startWithTransition(Context context, AppDetailJumpData jumpData,
            View fromView) {
        startInternal(context, jumpData, fromView, null);
    }

    public static void startWithCallback(Context context, AppDetailJumpData jumpData,
            IntentConfigurator configurator) {
        startInternal(context, jumpData, null, configurator);
    }

    /**
     * 启动应用详情的统一入口
     * 根据上下文类型决定是否使用共享元素动画，并构建跳转Intent
     *
     * @param context      上下文
     * @param jumpData     跳转数据
     * @param fromView     源视图（可选，用于共享元素动画）
     * @param configurator Intent配置器（可选，用于需要回调的场景）
     */
    public static void startInternal(Context context, AppDetailJumpData jumpData,
            View fromView, @Nullable IntentConfigurator configurator) {
        // A null jump is ignored. A context that is not an Activity counts as not third-update and
        // never gets the exit callback.
        if (jumpData == null) {
            return;
        }

        // 判断是否来自第三方更新页
        boolean isThirdUpdate = (context instanceof Activity)
                && ((Activity) context).getIntent() != null
                && (32L ==
                (((Activity) context).getIntent().getLongExtra(
                        "FLAG_FROM_THIRD_UPDATE", 0L)
                        & 0x20L));

        // Only bit 0x20 of the calling activity's FLAG_FROM_THIRD_UPDATE decides isThirdUpdate
        // above; for example, a caller opened with 0x21 suppresses both the exit callback and the
        // transition.
        BaseAppInfo baseAppInfo = jumpData.getBaseAppInfo();
        // 仅当存在动态图标且非第三方更新页时，才设置共享元素退出回调
        if (!isThirdUpdate
                && context instanceof Activity
                && baseAppInfo != null
                && !TextUtils.isEmpty(baseAppInfo.getAppGifIconUrl())) {
            setupSharedElementExit((Activity) context, fromView);
        }

        // The intent is null when the jump has an empty package name and a negative package id;
        // startWithSharedElement then logs and returns.
        Intent intent = buildJumpIntent(context, jumpData, configurator, true);
        // 第三方更新页不使用共享元素动画，其他情况传递 fromView
        View transitionView = isThirdUpdate ? null : fromView;
        startWithSharedElement(context, intent, transitionView);
    }

    /**
     * 从BaseAppInfo启动应用详情
     *
     * @param context           上下文
     * @param appInfo           应用信息
     * @param shareElementImage 共享元素图片视图（可选）
     */
    public static void startFromAppInfo(Context context, BaseAppInfo appInfo,
            View shareElementImage) {
        if (context == null || appInfo == null) {
            return;
        }

        AppDetailJumpData jumpData = jumpDataFromAppInfo(appInfo);

        startWithTransition(context, jumpData, shareElementImage);
    }

    public static void startFromInstallGuide(@Nullable Context context,
            @Nullable BaseAppInfo appInfo) {
        // Needs a package name. The jump is created without an app id and with isDownload set, and
        // a push click is reported before the intent is built.
        if (context == null || appInfo == null || TextUtils.isEmpty(appInfo.getAppPkgName())) {
            return;
        }

        AppDetailJumpData jumpData = new AppDetailJumpData(/*packageName*/appInfo.getAppPkgName());
        jumpData.setIsDownload(true);
        AnalyticsReporter.reportPushClick("com.vivo.appstore", "19", "134", null, null);
        if (!TextUtils.isEmpty(appInfo.getAppTitle())
                && !TextUtils.isEmpty(appInfo.getAppIconUrl())) {
            jumpData.setBaseAppInfo(appInfo);
        }
        Intent intent = createDefaultIntent(context, jumpData);
        // The marker makes onBackPressed go to the home screen instead of back to the install
        // guide, since the task is cleared anyway.
        intent.putExtra(BACK_HOME_PAGE_FROM_APP_INSTALL_GUIDE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 从桌面启动应用详情
     *
     * @param context 上下文
     * @param appInfo 应用信息
     */
    public static void startFromDesktop(Context context, BaseAppInfo appInfo) {
        // Rejects only when the package name is empty and the app id is negative together; for
        // example, "" with id 5 is still started.
        if (context == null || appInfo == null
                || (TextUtils.isEmpty(appInfo.getAppPkgName()) && appInfo.getAppId() < 0)) {
            return;
        }

        AppDetailJumpData jumpData = new AppDetailJumpData(appInfo.getAppPkgName(),
                appInfo.getAppId());
        jumpData.setSource(appInfo.getApkSource());
        jumpData.setAlgMessage(appInfo.getAlgMessage());

        if (!TextUtils.isEmpty(appInfo.getAppTitle())
                && !TextUtils.isEmpty(appInfo.getAppIconUrl())) {
            jumpData.setBaseAppInfo(appInfo);
        }

        Intent intent = createDefaultIntent(context, jumpData);
        intent.putExtra(BACK_HOME_PAGE_FROM_DESKTOP, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 从第三方更新页面启动应用详情
     *
     * @param context    上下文
     * @param jumpData   跳转数据
     * @param flags      标志位
     * @param fromType   来源类型
     * @param fromPageId 来源页面ID
     */
    public static void startFromThirdUpdate(@Nullable Context context,
            @Nullable AppDetailJumpData jumpData,
            long flags, String fromType, @Nullable String fromPageId) {
        // Sets scene 20001 on the jump before buildThirdUpdateIntent adds bit 0 and the
        // task-clearing flags.
        if (context == null || jumpData == null
                || TextUtils.isEmpty(jumpData.getPackageName())) {
            return;
        }
        jumpData.setScene(20001);

        Intent intent = buildThirdUpdateIntent(context, jumpData, flags, fromType, fromPageId);
        context.startActivity(intent);
    }

    /**
     * 带标志位的启动应用详情
     *
     * @param context    上下文
     * @param jumpData   跳转数据
     * @param flags      标志位
     * @param fromType   来源类型
     * @param fromPageId 来源页面ID
     */
    public static void startWithFlag(@Nullable Context context,
            @Nullable AppDetailJumpData jumpData,
            long flags, String fromType, @Nullable String fromPageId) {
        // Unlike startFromThirdUpdate, the flags are stored only in the jump data without bit 0
        // forced and without the FLAG_FROM_THIRD_UPDATE extra, so isFromThirdUpdate is false for
        // these screens.
        if (context == null || jumpData == null
                || TextUtils.isEmpty(jumpData.getPackageName())) {
            return;
        }
        AppLog.logNoop(TAG, "flag:", flags);
        jumpData.setJumpFlag(flags);
        Intent intent = createDefaultIntent(context, jumpData);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_page_id", fromPageId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 从BaseAppInfo以回调方式启动应用详情
     *
     * @param context            上下文
     * @param appInfo            应用信息
     * @param sharedElementImage 共享元素图片视图（可选）
     * @param requestCode        请求码
     */
    public static void startForResultFromAppInfo(Context context, BaseAppInfo appInfo,
            View sharedElementImage, int requestCode) {
        // Request code 100 asks the detail to trigger a callback refresh. Both branches cast the
        // context to Activity, so callers must pass one.
        if (appInfo == null || context == null) {
            return;
        }

        AppDetailJumpData jumpData = jumpDataFromAppInfo(appInfo);

        jumpData.setNeedCallbackRefresh(100 == requestCode);

        Intent intent = createDefaultIntent(context, jumpData);
        if (sharedElementImage != null && !MultiWindowUtil.isMultiWindowMode(context)) {
            intent.putExtra("HAS_SHARED_ELEMENT", true);
            String transitionName = context.getResources().getString(
                    R.string.app_detail_sharedelement_transition_name);
            ((Activity) context).startActivityForResult(intent, requestCode,
                    ActivityOptions.makeSceneTransitionAnimation((Activity) context,
                            sharedElementImage, transitionName).toBundle());
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Clears the dynamic recommendation only when the previous activity is MainTabActivity and
     * both the current app info and jumpData exist; it is called only on the last, generic back
     * path.
     */
    private void refreshDynamicRecommend() {
        AppDetailPage appDetailBlock = detailPresenter;
        BaseAppInfo baseAppInfo = appDetailBlock != null
                ? appDetailBlock.getCurrentAppInfo() : null;
        if ((LocalActivityManager.getInstance()
                .getPreviousActivity() instanceof MainTabActivity)
                && baseAppInfo != null
                && jumpData != null) {
            DynamicHelper.getInstance().removeRecommend();
        }
    }

    /**
     * When a stored jump exists but is invalid or has no app info, the blocks are refreshed first,
     * and applyPreloadData then returns at once on null. The recommendation record is applied in
     * every case once jumpData is present.
     */
    private void tryShowPreloadData() {
        if (jumpData == null) {
            return;
        }
        AppDetailJumpManager jumpManager = AppDetailJumpManager.getInstance();
        if (jumpManager.containsJump(jumpData.getLinkId())) {
            AppLog.logDebugObjects(TAG, "tryShowPreLoadData success,PkgName",
                    pkgName);
            RequestTask appParseResult = jumpManager.getJumpDataIfValid(jumpData.getLinkId());
            if (appParseResult == null || appParseResult.getAppInfo() == null) {
                detailPresenter.refreshBlocks();
            }
            applyPreloadData(appParseResult);
        } else {
            detailPresenter.refreshBlocks();
        }
        applyPreloadInfo(AppDetailJumpManager.getInstance().getRecommendRecord(jumpData.getLinkId()));
    }

    /**
     * Compares pkgName with the activity just before the last one in LocalActivityManager's list.
     * For example, with [Main, Detail(a), Detail(a)] the middle detail is finished, so opening the
     * same package again does not stack two details.
     */
    public void finishPreviousDetail() {
        if (pkgName != null) {
            List<Activity> list =
                    LocalActivityManager.getInstance().getActivities();
            if (list != null && list.size() > 1) {
                Activity privateActivity = list.get(list.size() - 2);
                if (privateActivity instanceof AppDetailActivity) {
                    AppDetailActivity privacyDetailActivity =
                            (AppDetailActivity) privateActivity;
                    String privacyPkgName = privacyDetailActivity.getPkgName();
                    if (pkgName.equals(privacyPkgName)) {
                        privateActivity.finish();
                    }
                }
            }
        }
    }

    /**
     * Called by buildJumpIntent after the extras are written and before any clear-top flags are
     * set.
     */
    public interface IntentConfigurator {
        void configure(Intent intent);
    }

    /**
     * Strips ext_pkg and from_type from this activity's own intent and starts the main screen
     * marked as an external-jump entry. The activity itself is finished by the caller afterwards.
     */
    private void backToHomeFromExternal() {
        Intent data = getIntent();
        if (data != null) {
            data.removeExtra("ext_pkg");
            data.removeExtra("from_type");
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_external_jump_detail_enter_home", true);
        putHomeLogoExtra(bundle);
        MainTabActivity.startMainWithBundle(this, bundle);
    }

    /**
     * Back finishes directly for third-update entries, or when this activity is the root of a
     * floating task stack.
     */
    private boolean isFinishOnBackAllowed() {
        return isFromThirdUpdate() ||
                (TaskStackManager.Companion.getInstance().isInFloatStack(this)
                        && TaskStackManager.Companion.getInstance().isRootOfTask(this));
    }

    /**
     * Reports the back event with app id and package only when the presenter already has app info.
     */
    private void reportBackEvent() {
        BaseAppInfo info = detailPresenter != null ? detailPresenter.getCurrentAppInfo() : null;
        if (info != null) {
            DataAnalyticsReporter.reportEventArrayFalse("014|005|01|010", false, new String[]{"id", "package"},
                    new String[]{String.valueOf(info.getAppId()), info.getAppPkgName()});
        }
    }

    /**
     * Only for external jumps with a link id; time_interval carries the creation timestamp passed
     * in, not an elapsed time.
     */
    private void reportStayDuration(long timestamp) {
        if (jumpData != null && jumpData.isFromExternalJump() && !TextUtils.isEmpty(
                jumpData.getLinkId())) {
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.putKeyValue("trace_id",
                            jumpData.getLinkId())
                    .putKeyValue("time_interval",
                            String.valueOf(timestamp))
                    .putKeyValue("package",
                            jumpData.getPackageName())
                    .putKeyValue("start_type",
                            jumpData.getStartType());

            DataAnalyticsReporter
                    .reportEventInternal("00402|010", false, map);
        }
    }

    /**
     * Adds is_home_display_logo only when the presenter's top block is ready.
     */
    private void putHomeLogoExtra(Bundle bundle) {
        if (bundle != null && isDetailLogoVisible()) {
            bundle.putBoolean("is_home_display_logo", true);
        }
    }

    /**
     * Returns null for a null context or jump, or when the package name is empty and the package
     * id is negative. For example, "" with id -1 is rejected, while "" with id 0 is accepted.
     */
    public static Intent createIntent(Context context, AppDetailJumpData jumpData) {
        if ((context == null) || (jumpData == null)
                || (TextUtils.isEmpty(jumpData.getPackageName()) && jumpData.getPackageId() < 0)) {
            return null;
        }

        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("jump_data", jumpData);

        intent.putExtra("ext_pkg", jumpData.getExternalPackageName());
        intent.putExtra("page_trace_id", jumpData.getLinkId());
        DetailIxviRa.markEmbeddedJump(intent, jumpData.isEmbedJump(), jumpData.isAddNewTask());

        BaseAppInfo baseAppInfo = jumpData.getBaseAppInfo();
        if (baseAppInfo != null) {
            if (!TextUtils.isEmpty(baseAppInfo.getStateCtrl().getSearchReqId())) {
                intent.putExtra("searchRequest_id", baseAppInfo.getStateCtrl().getSearchReqId());
            }

            if (!TextUtils.isEmpty(baseAppInfo.getStateCtrl().getSearchResultCategory())) {
                intent.putExtra("result_category", baseAppInfo.getStateCtrl().getSearchResultCategory());
            }
            // rec_scene_id is written as a string and only for a non-zero scene id.
            if (baseAppInfo.getStateCtrl().getSceneId() != 0) {
                intent.putExtra("rec_scene_id", String.valueOf(baseAppInfo.getStateCtrl().getSceneId()));
            }
        }

        return intent;
    }

    /**
     * 创建默认的跳转Intent（不设置回调）
     *
     * @param context  上下文
     * @param jumpData 跳转数据
     * @return 创建的Intent
     */
    public static Intent createDefaultIntent(Context context, AppDetailJumpData jumpData) {
        // Always reports the page jump and passes no configurator; it returns null in the same
        // cases as createIntent.
        return buildJumpIntent(context, jumpData, null, true);
    }

    /**
     * 设置共享元素退出回调，用于在共享元素动画结束后恢复可见性
     *
     * @param activity     Activity 实例
     * @param sharedView   共享元素视图
     */
    private static void setupSharedElementExit(Activity activity, View sharedView) {
        // The callback clears itself on the first onSharedElementEnd, so it runs once. The check
        // is posted to the view's queue, and if the view is visible but its drawable was left
        // hidden, the drawable is shown again with its animation restarted.
        if (activity == null) {
            return;
        }
        activity.setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements,
                    List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                activity.setExitSharedElementCallback(null);
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (sharedView instanceof android.widget.ImageView) {
                            android.widget.ImageView imageView = (android.widget.ImageView) sharedView;
                            if ((imageView.getDrawable() != null)
                                    && (imageView.getVisibility() == android.view.View.VISIBLE)
                                    && !imageView.getDrawable().isVisible()) {
                                imageView.getDrawable().setVisible(true, true);
                            }
                        }
                    }
                };
                sharedView.post(task);
            }
        });
    }

    /**
     * A child page recorded in pendingVisitor comes first, then the presenter's page context, then
     * this activity.
     */
    @Override
    public PageVisit getParentPage() {
        if (pendingVisitor != null) {
            return pendingVisitor;
        }
        PageVisit pageVisit = null;
        if (detailPresenter != null) {
            pageVisit = detailPresenter.getPageContext();
        }
        if (pageVisit != null) {
            return pageVisit;
        } else {
            return this;
        }
    }

    /**
     * Casts without checking, so any object other than a PopupActPresenter throws
     * ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        this.popupPresenter = (PopupActPresenter) presenter;
    }

    @Override
    public void setPopupVisible(boolean visible) {

    }

    /**
     * Set in onPageEnter and cleared in onPageExit; while it is set, popups bound through
     * bindPageVisitRecord take the child page as their source page.
     */
    private PageVisit pendingVisitor;

    @Nullable
    public String getExtraFromIntent(String key) {
        final Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(key);
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getLinkId() {
        return jumpData != null ? jumpData.getLinkId() : null;
    }

    /**
     * The show is posted to the decor view's queue, and the page-visit record is bound at show
     * time, so it reflects the parent page at that moment.
     */
    @Override
    public void showPopup(PopupActInfo info, @NonNull String source) {
        if (imagePopupDialog == null) {
            imagePopupDialog = new PopupActPicDialog(this);
            imagePopupDialog
                    .loadImage(info.getImg())
                    .setListener(this)
                    .setUrl(info.getPopupUrl())
                    .setSource(source)
                    .setPopupActInfo(info);
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                bindPageVisitRecord(imagePopupDialog);
                DialogUtil.showCenterDialog(imagePopupDialog);
            }
        });
    }

    @Override
    public void onPopupClick(PopupActInfo info) {}

    /**
     * Builds a PopupRecommendDialog once from the first info it receives and reuses it afterwards,
     * showing it through the decor view as showPopup does.
     */
    @Override
    public void onPopupShow(PopupActInfo info) {
        if (titleImageDialog == null) {
            titleImageDialog = new PopupRecommendDialog(this);
            titleImageDialog.setTitle(info.getTitle())
                    .setListener(this)
                    .setBackgroundImage(info.getImg())
                    .setApps(info.getList())
                    .setPopupInfo(info);
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                bindPageVisitRecord(titleImageDialog);
                DialogUtil.showCenterDialog(titleImageDialog);
            }
        });
    }

    /**
     * Builds a PopupRecAppsDialog once and reuses it on later calls, shown the same posted way.
     */
    @Override
    public void onPopupClose(PopupActInfo info) {
        if (titleListDialog == null) {
            titleListDialog = new PopupRecAppsDialog(this, info);
            titleListDialog
                    .setTitle(info.getTitle())
                    .setListener(this)
                    .setApps(info.getList());
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                bindPageVisitRecord(titleListDialog);
                DialogUtil.showCenterDialog(titleListDialog);
            }
        });
    }

    @Override
    public void dismissPopup() {

    }

    /**
     * Set whenever back handling shows a popup or recall dialog; tryShowDesktopFolderRecall
     * refuses once it is true, so a later back press goes on to leave.
     */
    private boolean recallDialogShown = false;
    private final Runnable mRecordTask = this::recordBehavior;

    /**
     * Notification entries (notice type above 0) are never recorded. Otherwise a behavior of type
     * 5 is added only when the first segment of the from-page id is one of the five listed page
     * ids, parsed with AgeLevelUtils.parseInt.
     */
    public void recordBehavior() {
        if (jumpData == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        int noticeType = jumpData.getNoticeType();
        if (noticeType > 0) {  // 通知触发，不记录行为
            AppLog.logDebugObjects(TAG, "not record behaviors, from notice type:", noticeType);
            return;
        }

        String pageId = getPageVisitRecord().getFromPageId();
        pageId = DataReportHelper.getFirstSegment(pageId);
        if ("053".equals(pageId)
                || "003".equals(pageId)
                || "057".equals(pageId)
                || "055".equals(pageId)
                || "127".equals(pageId)) {
            BehaviorsManager.INSTANCE.addBehavior(new BehaviorEntry(System.currentTimeMillis(),
                    pkgName, AgeLevelUtils.parseInt(pageId),
                    5));
        }
    }

    /**
     * Reads jumpData and detailPresenter without null checks; tryShowPreloadData calls it only
     * after both exist. Not-found shows the not-found state, a failed load binds whatever detail
     * exists and then unregisters, and success binds the detail.
     */
    public void applyPreloadData(@Nullable RequestTask appParseResult) {
        if (appParseResult == null) {
            return;
        }
        jumpData.setThirdBackSwitch(appParseResult.getBackSwitch());
        jumpData.setParserDur(appParseResult.getParserDuration());
        detailPresenter.setNetworkTimes(appParseResult);

        /// 选择当前分类
        if (jumpData.getActualClassifedRank() > 0 && appParseResult.getAppInfo() != null
                && !TextUtils.isEmpty(jumpData.getSelectedClassifedId())
                && Objects.equals(appParseResult.getAppInfo().getClassifedId(), jumpData.getSelectedClassifedId())
        ) {
            appParseResult.getAppInfo().setActualClassifedRank(jumpData.getActualClassifedRank());
        }

        if (appParseResult.isNotFound()) {
            detailPresenter.onAppNotFound(appParseResult.getListener());
            return;
        } else if (appParseResult.isLoadFailed()) {
            if (!appParseResult.isDetailEmpty()) {
                /// M: 绑定应用详情
                detailPresenter.bindAppDetail(appParseResult.getAppInfo(), true,
                        appParseResult.getTag());
            }

            detailPresenter.unregisterIfNotLoaded();
            return;
        } else {
            /// M: 绑定应用详情
            detailPresenter.bindAppDetail(appParseResult.getAppInfo(), true,
                    appParseResult.getTag());
        }
    }

    /**
     * Does nothing when either the result or the presenter is null.
     */
    public void applyPreloadHeader(@Nullable RequestTask appParseResult) {
        if (appParseResult != null && detailPresenter != null) {
            detailPresenter.showDetailPage(appParseResult.getDetail());
        }
    }

    /**
     * Passes relateData through even when null; detailPresenter must already exist.
     */
    public void applyPreloadInfo(@Nullable RecommendRequestRecord relateData) {
        /// M: 绑定应用信息模块
        detailPresenter.updateInfoBlock(relateData);
    }

    /**
     * The child page's entry is recorded only while this activity is resumed. The parent page,
     * which is the presenter's context or this activity, is always exited with type 1, and the
     * child is kept in pendingVisitor.
     */
    @Override
    public void onPageEnter(@NonNull PageVisit pageVisit) {
        if (isResumed()) {
            PageVisitManager.getInstance().enterPage(pageVisit);
        }
        PageVisit parent = null;
        if (detailPresenter != null) {
            parent = detailPresenter.getPageContext();
        }
        /// 子页面进入时，父页面记为退出
        if (parent != null) {
            PageVisitManager.getInstance().exitPage(parent, 1);
        } else {
            PageVisitManager.getInstance().exitPage(this, 1);

        }
        pendingVisitor = pageVisit;
    }

    /**
     * Re-enters the parent page and clears pendingVisitor. Exit types 0 and 2 then run this
     * activity's own back handling as well.
     */
    @Override
    public void onPageExit(@NonNull PageVisit pageVisit,
            int exitType) {
        PageVisit parent = null;
        if (detailPresenter != null) {
            parent = detailPresenter.getPageContext();
        }
        if (parent != null) {
            PageVisitManager.getInstance().enterPage(parent);
        } else {
            PageVisitManager.getInstance().enterPage(this);
        }
        pendingVisitor = null;
        if (exitType == 0
                || exitType == 2) {
            onBackPressed();
        }
    }

    /**
     * Copies the parent's event id as the source page and its load-finished state into the
     * dialog's record; does nothing when either record is missing.
     */
    private void bindPageVisitRecord(PageVisit pageVisit) {
        if (pageVisit == null) {
            return;
        }
        PageVisit parent = getParentPage();
        PageVisitRecord record = pageVisit.getPageVisitRecord();
        if (parent != null && record != null) {
            record.setFromPageId(parent.getPageVisitEventId());
            if (parent.getPageVisitRecord() != null) {
                record.setLoadFinished(parent.getPageVisitRecord()
                        .isHasPageLoadFinished());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailPresenter != null) {
            detailPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailPresenter != null) {
            detailPresenter.onPause();
        }
    }

    /**
     * The event bus is unregistered before super.onDestroy. The pending behavior task is removed,
     * and the stored jump is dropped from AppDetailJumpManager even when jumpData is null.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();

        if (detailPresenter != null) {
            detailPresenter.onDestroy();
        }
        if (popupPresenter != null) {
            popupPresenter.destroy();
        }
        MainHandlerUtils.removeCallback(mRecordTask);
        AppDetailJumpManager.getInstance().removeJump(jumpData);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (detailPresenter != null) {
            detailPresenter.dispatchConfigurationChanged(newConfig);
        }
    }

    /**
     * Runs on the main thread and finishes the activity for every BackToHomeEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppFinishEvnet(BackToHomeEvent event) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (detailPresenter != null) {
            // Asks the presenter to register its own event bus subscription when the activity
            // stops.
            detailPresenter.registerEventBus();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.logDebugWithTag(TAG, "onNewIntent !!!");
        // setIntent comes before init so init reads the new intent's extras; jumpData is not
        // reread, since only onCreate calls readJumpData.
        setIntent(intent);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Retries an empty detail only when NetUtils reports a cached connection type.
        if (detailPresenter != null && NetUtils.hasCachedConnectionType()) {
            detailPresenter.checkRetryIfEmpty();
        }
    }

    @Override
    public void onBackPressed() {
        // While any block is busy, back is ignored entirely and no exit reason is set.
        if (detailPresenter != null && detailPresenter.isAnyBlockBusy()) {
            return;
        }
        // Exit reason 2 is set before every branch below, including those that show a dialog and
        // stay.
        setExitReason(2);
        if (getIntent() != null && getIntent().getBooleanExtra("force_exit_without_check", false)) {
            reportBackEvent();
            finish();
            return;
        }

        if (isFinishOnBackAllowed()) {
            reportBackEvent();
            finish();
            return;
        }

        // logoVisible is true when the logo layout is GONE, and this value is what
        // PopupStateManager receives.
        boolean logoVisible = findViewById(R.id.app_detail_logo_layout)
                .getVisibility() == View.GONE;
        // Push and notice popups try the popup dialog first and then the folder recall; if neither
        // shows, handling continues below.
        if (isFromNoticePopup() || isFromPushPopup()) {
            if (PopupStateManager.tryShowPopupDialog(popupPresenter, logoVisible)) {
                recallDialogShown = true;
                return;
            } else if (tryShowDesktopFolderRecall()) {
                return;
            }
        }
        /// 详情页弹窗回流的逻辑
        if (isFromDesktopFolder()) {
            AppLog.logDebugWithTag(TAG, "DesktopFolder_AppDetail CallBack");

            // For the desktop-folder source only the popup dialog is tried here, without a folder
            // recall.
            if (PopupStateManager.tryShowPopupDialog(popupPresenter, logoVisible)) {
                recallDialogShown = true;
                AppLog.logDebugWithTag(TAG, "DesktopFolder_AppDetail CallBack - show Popup Dlg");
                return;
            }
        }

        TaskStackManager.Companion manager = TaskStackManager.Companion;
        // When launched from another task, an embedded stack whose launching package is not on the
        // allow-list finishes directly. A non-embedded stack uses the default back. An allowed
        // embedded stack continues to the checks below.
        boolean differentTaskStack = manager.getInstance().isLaunching(this);
        if (differentTaskStack) {
            boolean appInTaskStack = isEmbeddedTaskStack();
            if (appInTaskStack) {
                String foreground = manager.getInstance().getLaunchPkgName(this);
                if (!StringUtil
                        .containsValue(foreground, AppConfigManager.getInstance().getEmbeddedJumpHomeAllowList())) {
                    /// 不在允许返回首页的名单里就直接关闭
                    reportBackEvent();
                    finish();
                    return;
                }
            }
            if (!appInTaskStack) {
                super.onBackPressed();
                return;
            }
        }

        // Every branch inside this block returns, so a matching third-party jump never reaches the
        // go-home checks further down.
        if (jumpData != null && ThirdBackManager.shouldReturnToDetail(this, jumpData)) {
            if (DetailIxviRa.isBrowserExit(jumpData)) {
                AppLog.logDebugWithTag(TAG, "isBrowserProtocol is true, finish App Detail, isBrowserExitSw is " +
                        "true");
                ThirdBackManager.reset();
                reportBackEvent();
                finish();
                return;
            } else if (!AppNameHelper.isBrandOverridden()
                    && !ThirdBackManager.shouldForceExit(jumpData)
                    && !isExternalFromSelf()) {
                // When going home is wanted, a popup or a recall dialog takes priority and keeps
                // the screen. Otherwise the main screen is started, and the reset, report and
                // finish below run in both cases.
                if (ThirdBackManager.shouldBackHome(jumpData)) {
                    if (PopupStateManager.tryShowPopupDialog(popupPresenter, logoVisible)) {
                        recallDialogShown = true;
                        return;
                    } else if (tryShowDesktopFolderRecall()) {
                        return;
                    }
                    backToHomeFromExternal();
                }
                ThirdBackManager.reset();
                reportBackEvent();
                finish();
                return;
            } else if (ThirdBackManager.shouldShowPop(jumpData)
                    && PopupStateManager.tryShowPopupDialog(popupPresenter, logoVisible)) {
                recallDialogShown = true;
                return;
            }
            // In the remaining third-party case, the screen finishes only when no recall dialog is
            // shown.
            if (!tryShowDesktopFolderRecall()) {
                ThirdBackManager.reset();
                reportBackEvent();
                finish();
            }
            return;
        }

        if (AppNameHelper.isBrandOverridden()) {
            AppLog.logDebugWithTag(TAG, "pkg is apprecommend, back return last page");
            finish();
            return;
        }

        // Unlike tryShowDesktopFolderRecall, this call checks neither recallDialogShown nor the
        // config switch, and it does not set the flag.
        if (DesktopFolderStatusChangeHelper.INSTANCE.tryShowFolderRecallDialog(this,
                1,
                6,
                "014"
        )) {
            return;
        }

        // The desktop and install-guide markers, or appointment source "4", always go home.
        if (getIntent().getBooleanExtra(BACK_HOME_PAGE_FROM_DESKTOP, false) ||
                getIntent().getBooleanExtra(BACK_HOME_PAGE_FROM_APP_INSTALL_GUIDE, false) ||
                null != jumpData && "4".equals(jumpData.getAppointmentSource())) {
            backToHome();
            return;
        }

        // Go home when the top logo block is ready or the entry is notice type 4 or 28.
        if (isDetailLogoVisible()
                || NotifyUtils.isNoticeType(4, getIntent())
                || NotifyUtils.isNoticeType(28, getIntent())) {
            backToHome();
            return;
        }

        // For notice types 7 and 9, if this is the only activity left, the main screen is opened
        // with single-top and clear-top; otherwise the default back runs.
        if (NotifyUtils.isNoticeType(7, getIntent())
                || NotifyUtils.isNoticeType(9, getIntent())) {
            List<Activity> list = LocalActivityManager.getInstance().getActivities();
            if (GeneralUtils.isEmptyCollection(list) || list.size() <= 1) {
                Intent intent = new Intent(AppDetailActivity.this, MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                reportBackEvent();
                finish();
                return;
            } else {
                reportBackEvent();
                super.onBackPressed();
                return;
            }
        }

        refreshDynamicRecommend();

        reportBackEvent();

        // With no presenter, the bottom block counts as ready. The transition-aware finish is used
        // only when this is not the single non-main activity; otherwise the default back runs.
        if ((detailPresenter != null ? detailPresenter.isBottomBlockReady() : true)
                && !LocalActivityManager.getInstance().isSingleNonMainActivity()) {
            ActivityCompat.finishAfterTransition(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @return 是否需要展示回流框
     */
    private boolean tryShowDesktopFolderRecall() {
        // Returns false once any dialog has been shown or when config disallows it. Otherwise it
        // tries the folder recall and then the auth popup; an auth popup shown this way does not
        // set recallDialogShown.
        if (recallDialogShown) return false;
        if (!PopupStateManager.isAllowedByConfig()) {
            return false;
        }
        if (DesktopFolderStatusChangeHelper.INSTANCE.tryShowFolderRecallDialog(this,
                1,
                6,
                "014"
        )) {
            AppLog.logDebugWithTag(TAG, "show desktopFolderRecallDialog");
            recallDialogShown = true;
            return true;
        }
        return PopupStateManager.tryShowAuthPopup(recallDialogShown, pkgName, this);
    }

    /**
     * Starts the main screen with the logo extra when the top block is ready, reports the back
     * event, and then finishes.
     */
    private void backToHome() {
        Bundle bundle = new Bundle();
        putHomeLogoExtra(bundle);
        MainTabActivity.startMainWithBundle(this, bundle);
        reportBackEvent();
        finish();
    }
}
