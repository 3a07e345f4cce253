/*
 * Base screen for the app's pages. On creation it registers itself with LocalActivityManager,
 * checks the privacy agreement (redirecting to PrivacyAgreementActivity and finishing when
 * needed), and fills a PageVisitRecord from the launching intent's extras. Every start routed
 * through startActivityForResult or startActivityFromFragment is stamped by addInternalStartExtras
 * with from_type, is_internal_start, the previous page id and its load state. The receiving page
 * reads these back in fillPageVisitInfo and reports the in-store start at its first onStart after
 * creation or onNewIntent. The exit_reason extra on the page's own intent carries state across the
 * lifecycle: it is set to 1 on a forward start and 2 on back, removed in onStart, and read then
 * reset to -1 in onStop when the page visit is closed.
 */
package com.vivo.appstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataReportHelper;
import app.common.PrivacyDialogManager;
import app.common.PrivacyUtils;
import app.soldedex.EmptyAdProvider;
import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;
import app.notify2.NotifyReportParam;
import app.notify5.NotifyUtils;
import app.pagevisit.NestedPageVisit;
import app.pagevisit.PageCodeResolver;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;
import app.prefs.PrefsRegistry;
import net.syrovel.PreConnectionManager;

import com.vivo.appstore.R;
import com.vivo.appstore.desktopfolder.DesktopFolderBaseActivity;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderStatusChangeHelper;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.privacy.PrivacyAgreementActivity;
import com.vivo.appstore.brarerix.BrareRixLandingActivity;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.SettingsWhiteList;
import com.vivo.appstore.utils.UserActionRecord;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.TitleBar;

public class BaseActivity extends BaseFragmentActivity implements PageVisit, ResultCallback {
    /**
     * Assigned at the top of onCreate; onResume and onDestroy use it without a null check, so they
     * rely on onCreate having run first.
     */
    private LocalActivityManager activityStackManager;
    protected TitleBar titleBar;
    /**
     * Set from outside through setFromOtherTask; when true, back navigation uses the platform
     * default instead of the stack manager.
     */
    private boolean isFromOtherTask = false;
    /**
     * Private and only ever set true, in onStop, so after the first stop it stays true even when
     * the page is shown again.
     */
    private boolean isStopped = false;
    /**
     * Starts true, so isStarted and isPageVisible report true even before the first onStart;
     * onStop sets it false.
     */
    private boolean isStarted = true;
    protected PageVisitRecord pageVisitInfo = new PageVisitRecord();
    /**
     * True after creation and after each onNewIntent, so reportAppStoreInternalStart runs once at
     * the next onStart rather than every time the page comes back to the foreground.
     */
    private boolean needCheckInternalStart = true;
    /**
     * Holds the result of isNeedAgreePrivacy from checkPrivacyAgreement; true means this page has
     * already sent the user to the privacy page and finished itself.
     */
    protected boolean skipPrivacyCheck = false;
    /**
     * When a subclass sets this before onCreate, the stack push and the parent onCreate are
     * skipped, but the privacy check and page setup still run.
     */
    protected boolean skipOnCreate = false;
    public boolean extraFlag;
    /**
     * Snapshot of the last load reported through reportPageLoad; null until then.
     */
    protected PageBaseInfo pageLoadRecord;

    /**
     * Returns false only after redirecting to the agreement page and finishing; onCreate then
     * stops before any page setup. BrareRixLandingActivity is never intercepted.
     */
    private boolean checkPrivacyAgreement(Activity activity) {
        //三方跳转落地页不拦截
        if (activity instanceof BrareRixLandingActivity) {
            return true;
        }
        //需要检查隐私状态时，判断当前是否拦截，若拦截，跳转隐私页
        if (PrivacyUtils.isPrivacyDialogNeeded()) {
            // The target page decides from its own intent whether it is intercepted; see
            // isNeedAgreePrivacy for the order of the rules.
            skipPrivacyCheck = isNeedAgreePrivacy(getIntent());
            if (skipPrivacyCheck) {
                PrivacyAgreementActivity.startPrivacyAgreementActivity(this, getIntent());
                // The agreement page is handed the original intent, and this page finishes so it
                // does not remain underneath without consent.
                this.finish();
                return false;
            }
        } else {
            // With no dialog needed and privacy already agreed, any page other than LaunchActivity
            // tells the notification manager and records in preferences that the privacy step has
            // been shown.
            if (PrivacyUtils.isPrivacyAgreed() && !(activity instanceof LaunchActivity)) {
                AppStoreNotificationManager.getInstance().onPrivacyAlreadyShown();
                PrefsRegistry.getDefaultPrefs().putBoolean("KEY_RECORD_CODE_USER_ALREADY_SHOW_PEIVACY", true);
            }
        }
        return true;
    }


    /**
     * 获取当前页面ID
     * 如果是子页面，需要获取父页面ID
     */
    private String getCurrentPageId() {
        // Falls back to the parent's event id only for a NestedPageVisit whose own id is empty;
        // the result can still be empty or null when there is no parent.
        String currentPageId = getPageVisitEventId();
        if (TextUtils.isEmpty(currentPageId)) {//如果当前页面ID为空（子页面），获取父页面ID
            if (this instanceof NestedPageVisit) {
                NestedPageVisit nestedPageVisit = (NestedPageVisit) this;
                PageVisit parentPage = nestedPageVisit.getParentPage();

                if (parentPage != null) {
                    currentPageId = parentPage.getPageVisitEventId();
                }
            }
        }
        return currentPageId;
    }

    /**
     * No-op when either argument is null; the extras written here are read back by the started
     * page in fillPageVisitInfo.
     */
    private void injectPrePageInfo(PageVisit prePage, Intent intent) {
        if (prePage == null || intent == null) {
            return;
        }
        intent.putExtra("from_page_id", prePage.getPageVisitEventId());
        if (prePage.getPageVisitRecord() != null) {
            AppLog.logDebugObjects(getLogTag(), "injectPageId prePage: ", prePage, "pageId:",
                    prePage.getPageVisitEventId() + "loadFinish:",
                    prePage.getPageVisitRecord().isHasPageLoadFinished());
            // The load-finished flag is sent only when the previous page has a record; otherwise
            // the receiver's getBooleanExtra default of false applies.
            intent.putExtra("pre_page_has_load_finished", prePage.getPageVisitRecord().isHasPageLoadFinished());
        }
    }

    /**
     * Mutates the caller's intent before it is started, so the target page receives the source
     * page's context.
     */
    private void addInternalStartExtras(Intent intent) {
        // An existing from_type is kept, for example "6" for the check below; only a missing one
        // defaults to "0", which marks an in-store start.
        if (!intent.hasExtra("from_type")) {
            intent.putExtra("from_type", "0");
        }
        // Only starts from these four page types carry is_internal_start, so only they trigger the
        // target's start report and the internal-start branch of its privacy check.
        boolean isInternalStart = this instanceof DesktopFolderBaseActivity
                || this instanceof AppInstallRecommendActivity
                || this instanceof BrareRixLandingActivity
                || this instanceof AppManagerActivity;
        if (isInternalStart) {
            intent.putExtra("is_internal_start", true);
        }

        // For an intent that had no from_type, the default "0" has already been written above, so
        // the "6" test fails for it. A true result tells the target's isNeedAgreePrivacy not to
        // intercept.
        boolean isNeedExt = (this instanceof DesktopFolderBaseActivity
                && CommonUtils.isPrefFlagSet("KEY_FOLDER_PRIVACY_SWITCH", 1))
                || (this instanceof BrareRixLandingActivity
                && CommonUtils.isPrefFlagSet("KEY_THIRD_PRIVACY_SWITCH", 1)
                && "6".equals(intent.getStringExtra("from_type")));
        if (isNeedExt) {
            intent.putExtra("privacy_post_position_sence", true);
        }

        // A nested page reports its parent, not itself, as the previous page.
        if (this instanceof NestedPageVisit) {
            NestedPageVisit nestedPageVisit = (NestedPageVisit) this;
            PageVisit parentPage = nestedPageVisit.getParentPage();
            injectPrePageInfo(parentPage, intent);
        } else {
            injectPrePageInfo(this, intent);
        }
        // Marks this page's own intent, so its next onStop reports exit reason 1 (left by starting
        // another page).
        setExitReason(1);
    }

    /**
     * 如果是AppStore内部跳转，并且fromTYpe为0,则上报埋点
     */
    private void reportAppStoreInternalStart(Intent intent) {
        // Reports only when is_internal_start is set, from_type is "0", and both page ids are
        // non-empty. Each failed check logs and returns without reporting.
        if (intent == null) {
            return;
        }

        boolean isInternalStart = intent.getBooleanExtra("is_internal_start", false);
        if (!isInternalStart) {
            return;
        }

        // The flag is cleared so the same intent cannot be reported twice. This runs in onStart,
        // after onCreate's privacy check has already read the flag.
        intent.putExtra("is_internal_start", false);

        String fromType = intent.getStringExtra("from_type");

        if (!"0".equals(fromType)) {
            AppLog.logDebugObjects(getLogTag(), "reportAppStoreInternalStart  fromType is ", fromType);
            return;
        }

        String fromPageId = intent.getStringExtra("from_page_id");
        if (TextUtils.isEmpty(fromPageId)) {
            AppLog.logDebugWithTag(getLogTag(), "reportAppStoreInternalStart  fromPageId is Empty");
            return;
        }

        String currentPageId = getCurrentPageId();
        if (TextUtils.isEmpty(currentPageId)) {
            AppLog.logDebugWithTag(getLogTag(), "reportAppStoreInternalStart  currentPageId is Empty");
            return;
        }
        AppLog.logDebugObjects(getLogTag(),
                "reportAppStoreInternalStart  fromPageId：", fromPageId,
                "currentPageId：", currentPageId);
        // A previous page whose first id segment is "112" is reported with fixed parameters and
        // the security package name. Any other page is reported by the first segments of both page
        // ids.
        boolean fromSecurity = "112".equals(DataReportHelper.getFirstSegment(fromPageId));
        if (fromSecurity) {
            AppStoreStartReporter.reportStartWithParams("4",
                    null,
                    "112",
                    currentPageId,
                    AppConstants.SecurityPackageNames.securityPackage,
                    null,
                    -1);
        } else {
            AppStoreStartReporter.reportAppStart(DataReportHelper.getFirstSegment(fromPageId), DataReportHelper.getFirstSegment(currentPageId));
        }

    }

    /**
     * Resolution order: the intent's exit_reason extra, then 3 if the home key was pressed,
     * otherwise 0. Example: no extra and no home press gives -1, then -1, then 0, so -1 is never
     * returned.
     */
    protected int getExitReason() {
        int exitReason = getIntent() == null ? -1 : getIntent().getIntExtra("exit_reason", -1);
        if (exitReason == -1) {
            exitReason = ScreenUtils.isHomeKeyPressed() ? 3 : -1;
        }
        if (exitReason == -1) {
            exitReason = 0;
        }
        return exitReason;
    }

    protected String getLogTag() {
        return "BaseActivity$" + getClass().getSimpleName();
    }

    protected NotifyReportParam getPageTrace() {
        return createPageTrace(getIntent());
    }

    /**
     * A null intent gives a fresh empty parameter. Otherwise the parameter is built from the
     * intent's extras and aimed at this page's visit id.
     */
    protected NotifyReportParam createPageTrace(Intent intent) {
        if (intent == null) {
            return NotifyReportParam.obtain();
        }
        return NotifyUtils.buildNoticeBuilder(intent).setToPage(getPageVisitId());
    }

    /** The layout a screen names for itself; 0 when the screen sets its content in onCreate. */
    protected int getLayoutResId() {
        return 0;
    }

    /** The screen's title bar, as getTitleBar. */
    public TitleBar getHeaderView() {
        return getTitleBar();
    }

    public TitleBar getTitleBar() {
        // Caches the first successful lookup of R.id.appstore_title; while it is still null, each
        // call looks again.
        if (titleBar == null) {
            titleBar = findViewById(R.id.appstore_title);
        }
        return CommonUtils.requireNonNull(titleBar);
    }

    protected void initPageVisitInfo(Intent intent) {
        fillPageVisitInfo(intent, pageVisitInfo);
    }

    /**
     * Does nothing if either argument is null. Missing extras become null strings, false and 0,
     * and reporting is always enabled on the record.
     */
    protected void fillPageVisitInfo(Intent intent, PageVisitRecord pageVisitRecord) {
        if (intent != null && pageVisitRecord != null) {
            pageVisitRecord.setCallingPkgName(intent.getStringExtra("ext_pkg"));
            pageVisitRecord.setFromType(intent.getStringExtra("from_type"));
            pageVisitRecord.setFromPageId(intent.getStringExtra("from_page_id"));
            pageVisitRecord.setFromRecSceneId(intent.getStringExtra("rec_scene_id"));
            pageVisitRecord.setLoadFinished(intent.getBooleanExtra("pre_page_has_load_finished", false));
            pageVisitRecord.setNoticeType(intent.getIntExtra("notice_type", 0));
            pageVisitRecord.setReportEnabled(true);

            AppLog.logDebugObjects(getLogTag(), "initPageVisitInfo:FromPageId=", pageVisitRecord.getFromPageId(),
                    "PrePageLoadFinished=", pageVisitRecord.isLoadFinished(),
                    "CallingPkgName=", pageVisitRecord.getCallingPkgName(), "NoticeType=", pageVisitRecord.getNoticeType(),
                    "FromType=", pageVisitRecord.getFromType());
        }
    }

    public void initWindowStyle() {
        WindowUtil.setDefaultBarStyle(this);
    }

    @Override
    public String getPageVisitEventId() {
        return PageCodeResolver.getPageCode(this);
    }

    @Override
    public String getPageVisitId() {
        // The first segment of the event id; onResume hands it to UserActionRecord, and
        // createPageTrace uses it as the target page.
        return DataReportHelper.getFirstSegment(getPageVisitEventId());
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        return pageVisitInfo;
    }

    /**
     * 是否来自通知
     */
    public boolean isFromNotice(Intent intent) {
        // Only from_type "3" counts as a notification start; a null intent or a missing extra
        // gives false.
        if (intent == null) {
            return false;
        }
        String fromType = intent.getStringExtra("from_type");
        AppLog.logDebugObjects(getLogTag(), "isFromNotice-fromType=", fromType);
        return "3".equals(fromType);
    }

    public boolean isStopped() {
        return isStopped;
    }

    /**
     * Rules are checked in order, and the first match decides: a whitelisted data URI, no dialog
     * needed, AppManagerActivity, internal start, then external from_type.
     */
    protected boolean isNeedAgreePrivacy(Intent intent) {
        if (intent == null) {
            AppLog.logDebugWithTag(getLogTag(), "isNeedAgreePrivacy--intent == null");
            return false;
        }
        // A whitelisted data URI is intercepted while the desktop privacy step is needed. This
        // check comes before the isPrivacyDialogNeeded test, so it applies even when that dialog
        // is not needed.
        if (intent.getData() != null && SettingsWhiteList.isInWhiteList(intent.getData().toString())
                && PrivacyUtils.isNeedShowDesktopPrivacy()) {
            return true;
        }
        if (!PrivacyUtils.isPrivacyDialogNeeded()) {
            return false;
        }

        // 1) 桌面应用管理（起点）：无条件拦截
        if (this instanceof AppManagerActivity) {
            return true;
        }

        // 2) 应用商店内部跳转
        if (intent.getBooleanExtra("is_internal_start", false)) {
            // 2.1) 隐私协议、使用条款、自动更新应用说明 三页面内部跳转，无条件不拦截
            if (this instanceof BasePrivacyPoliceActivity
                    || this instanceof TermOfUseActivity
                    || this instanceof AutoUpdateIntroductionWebActivity) {
                AppLog.logDebugWithTag(getLogTag(), "target activity is privacyActivity, so not NeedIntercept");
                return false;
            }

            // 2.2) 桌面后置签署，不拦截
            if (intent.getBooleanExtra("privacy_post_position_sence", false)) {
                return false;
            }

            // 2.3) 应用商店内部其他跳转，拦截
            AppLog.logDebugWithTag(getLogTag(), "isNeedAgreePrivacy--isInternalStart true");
            return true;
        }

        // 3) 应用商店外部跳转
        String fromType = intent.getStringExtra("from_type");

        // 3.1) 仅拦截 fromType 为 3（通知）或 2 的跳转
        boolean isNeedIntercept = "3".equals(fromType) || "2".equals(fromType);
        if (!isNeedIntercept) {
            return false;
        }

        AppLog.logDebugObjects(getLogTag(), "isNeedAgreePrivacy--fromType=", fromType);

        // 3.2) LaunchActivity、AppBootGuideActivity 不拦截
        if (this instanceof LaunchActivity || this instanceof AppBootGuideActivity) {
            AppLog.logDebugObjects(getLogTag(), "isNeedAgreePrivacy--fromType=", fromType, ",is LaunchActivity");
            return false;
        }

        return true;
    }

    public boolean isStarted() {
        return isStarted;
    }

    /** True from onStart to onStop, while the page can be seen. */
    public boolean isPageVisible() {
        return isStarted;
    }

    /**
     * The string extras of the intent that started the page, handed on to the pages of its tabs.
     */
    protected java.util.Map<String, String> getTabParams() {
        // Only String values are copied; extras of other types are dropped, and a missing intent
        // or bundle yields an empty map.
        java.util.Map<String, String> params = new java.util.HashMap<>();
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
        return params;
    }

    /** Sets up the page's list; the list pages (AppListBaseActivity) fill it in. */
    protected void initAppList() {
    }

    /**
     * Builds the load info with a fixed priority of 1, starts the network trace at the given time,
     * and keeps a snapshot in pageLoadRecord.
     */
    protected void reportPageLoad(String referrer, String source, String pageId, int pageType, long startTime) {
        PageLoadInfo pageLoadInfo = new PageLoadInfo.Builder()
                .withReferrer(referrer)
                .withSource(source)
                .withPageId(pageId)
                .withPriority(1)
                .withPageType(pageType)
                .build();
        PageTraceReportManager.instance.reportStartNetwork(pageLoadInfo, startTime);
        this.pageLoadRecord = pageLoadInfo.getSnapshot();
    }

    /**
     * Writes to this page's own intent, which getExitReason reads at onStop; does nothing when
     * there is no intent.
     */
    protected void setExitReason(int exitReason) {
        if (getIntent() != null) {
            getIntent().putExtra("exit_reason", exitReason);
        }
    }

    public void setFromOtherTask(boolean fromOtherTask) {
        isFromOtherTask = fromOtherTask;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PrivacyDialogManager.INSTANCE.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onBackPressed() {
        // Reason 2 is set first so every branch below leaves it for onStop. Only the other-task
        // branch calls the platform back handling; the other branches leave finishing to the stack
        // manager or the dialog.
        setExitReason(2);
        if (isFromOtherTask) {
            super.onBackPressed();
            AppLog.logDebugWithTag(getLogTag(), "onBackPressed mIsFromOtherTask is true");
            return;
        }
        // NEED_FORCE_BACK_FINISH_ACTIVITY closes every activity the stack manager tracks, not just
        // this one.
        if (getIntent() != null && getIntent().getBooleanExtra("NEED_FORCE_BACK_FINISH_ACTIVITY", false)) {
            LocalActivityManager.getInstance().finishAll();
            return;
        }

        // 显示召回弹窗
        boolean showDialog = DesktopFolderStatusChangeHelper.INSTANCE.tryShowFolderRecallDialog(this,
                1,
                6,
                getCurrentPageId());

        // If the recall dialog is shown, it takes the back press and the page stays.
        if (showDialog) {
            AppLog.logDebugWithTag(getLogTag(), "show recall dialog");
            return;
        }

        LocalActivityManager.getInstance().backToPrevious(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The push happens before the parent onCreate, and AppDetailActivity is also made the
        // current activity at that point.
        activityStackManager = LocalActivityManager.getInstance();
        if (!skipOnCreate) {
            activityStackManager.pushActivity(this);
            if (this instanceof AppDetailActivity) {
                activityStackManager.setCurrentActivity(this);
            }
            super.onCreate(savedInstanceState);
        }

        // A page that was redirected returns here, so window style and page visit info are never
        // set up for it.
        if (!checkPrivacyAgreement(this)) {
            return;
        }

        AppLog.logInfo(getLogTag(), "onCreate");
        DesktopFolderHelper.refreshDesktopIconIfNeeded();
        initWindowStyle();
        initPageVisitInfo(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this page from the stack manager, matching the push in onCreate.
        activityStackManager.popActivity(this);

        PrivacyDialogManager.INSTANCE.onActivityDestroyed(this);

        AppLog.logInfo(getLogTag(), "onDestroy");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LocalActivityManager.getInstance().releaseMemory();
        AppLog.logDebugWithTag(getLogTag(), "onLowMemory: " + this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.logInfo(getLogTag(), "onNewIntent");
        // Replacing the intent makes the exit reason, page trace and start report read the new
        // extras; the report is re-armed for the next onStart.
        setIntent(intent);
        needCheckInternalStart = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logInfo(getLogTag(), "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logInfo(getLogTag(), "onResume");
        // The current activity is set again on every resume. While the country is blocked, the
        // block dialog is launched on every resume.
        activityStackManager.setCurrentActivity(this);
        PreConnectionManager.getInstance().tryStartPreConnect();
        if (CountryBlockHelper.getInstance().isCountryBlocked()) {
            CountryBlockDialogActivity.launchFrom(this);
        }
        UserActionRecord.getInstance().onPageChanged(getPageVisitId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the start report only once per creation or new intent.
        if (needCheckInternalStart) {
            needCheckInternalStart = false;
            reportAppStoreInternalStart(getIntent());
        }
        AppLog.logInfo(getLogTag(), "onStart");
        isStarted = true;
        PageVisitManager.getInstance().enterPage(this);
        if (getIntent() != null) {
            // Drops any exit reason left over, so the next onStop works it out afresh through
            // getExitReason.
            getIntent().removeExtra("exit_reason");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logInfo(getLogTag(), "onStop");
        isStopped = true;
        isStarted = false;
        // The visit is closed with the resolved reason before it is reset to -1; getExitReason
        // treats -1 as absent, and the next onStart removes it.
        PageVisitManager.getInstance().exitPage(this, getExitReason());
        setExitReason(-1);
        // Removes this page as a network-change listener while it is stopped; onResult itself does
        // nothing here.
        NetworkChangeHelper.getInstance().unregisterListener(this);
    }

    @Override
    public void onResult(boolean success) {
    }

    @Override
    public void onUserInteraction() {
        // Runs on every key, touch or trackball event the activity receives.
        EmptyAdProvider.getInstance(this).reset();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // The extras are added before the parent call, so the started page receives them. Starts
        // made through startActivity also pass through this method.
        addInternalStartExtras(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(@NonNull Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        addInternalStartExtras(intent);
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }
}
