/*
 * Decides where an app-store launch goes. It parses the incoming intent, shows a splash or confirm
 * page through LaunchPresenter, asks for permissions, then forwards a prepared target intent and
 * finishes itself. onCreate calls initLaunchData, then initLaunchFlow, then requestPermissions.
 * The cancel callback, and the granted callback when all-file access is held, reach
 * onPermissionPassed. That method forwards the parsed external intent or a default one to
 * onLaunchComplete2. onLaunchComplete2 stamps trace ids and source extras, detours to the privacy
 * agreement when needed, and finishes. initLaunchData sets launchIntentParseData, noActivateNotice
 * and isJumpFromOther, which later steps read.
 */
package com.vivo.appstore.activity;

import app.task.ThreadPools;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics4.DataAnalyticsReporter;
import app.boot.BootTypeManager;
import app.install.IntentSourceResolver;
import app.jump.DetailIxviRa;
import app.halfscreen.HalfScreenManager;
import app.halfscreen.report.HalfScreenJumpReport;
import app.launch.ui.BaseImageFragment;
import app.launch.ui.LaunchConfirmFragment;
import app.launch.ui.LaunchDefaultFragment;
import app.brand.AppNameHelper;
import app.pagevisit.NestedPageVisit;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitRecord;
import app.prefs.PrefsRegistry;
import app.common.PrivacyUtils;
import app.reflect.LaunchTrace;
import app.reflect.RomVersion;
import app.notify5.NotifyUtils;
import app.permission.PermissionManager;
import launch.LaunchPresenter;
import ixvira.IxviRaManager;
import ixvira.LaunchIntentParseData;
import net.syrovel.PreConnectionManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.launch.model.SplashImagePreLoader;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PopupStateManager;
import com.vivo.appstore.manager.GpLoginObserverManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.mvp.BaseMvpActivity;
import com.vivo.appstore.mvp.BasePresenter;
import com.vivo.appstore.notify.manager.NotifyManager;
import com.vivo.appstore.privacy.PrivacyAgreementActivity;
import com.vivo.appstore.utils.DeepLinkPushHelper;
import com.vivo.appstore.utils.ExternalJumpHelper;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IntentUtil;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.LawUtil;

import java.util.List;

public class LaunchActivity<P extends BasePresenter> extends BaseMvpActivity<P>
        implements BaseImageFragment.IntentListener, NestedPageVisit {
    /**
     * Null until initLaunchFlow runs. onCreate can return before that happens, so most readers
     * check for null first.
     */
    private LaunchPresenter launchHelper;
    /**
     * Null when IxviRaManager produces no parse result for this activity, which happens for
     * launches that are not recognised external jumps.
     */
    private LaunchIntentParseData launchIntentParseData;
    /**
     * False only for a deep-link push intent while LawUtil.isLawNewDisabled() is false; true in
     * every other case.
     */
    private boolean noActivateNotice;
    /**
     * True only when a parsed external intent exists and noActivateNotice holds. It selects the
     * special-region handoff and is passed to the presenter.
     */
    private boolean isJumpFromOther;
    private PermissionManager permissionHelper;
    private String launchTraceId;
    /**
     * Stays -1 until onCreate reads the boot type, which it does before super.onCreate.
     */
    private int bootType = -1;

    {
        // preload splash-image only for non-foldable mode
        if (!DeviceUtils2.isFoldable()) {
            // Instance initializers run at construction, before onCreate, so the preload starts as
            // early as possible. onDestroy clears this cache.
            SplashImagePreLoader.getInstance().asyncPreloadSplashImage();
        }
    }

    /**
     * Reports only when user-experience collection is on and the intent brought a launch trace id.
     * is_front records whether the activity was still started at jump time. The privacy detour
     * passes page type "0" with no page trace id.
     */
    private void reportJump(String targetPage, boolean isPreload, String pageTraceId) {
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn() && !TextUtils.isEmpty(launchTraceId)) {
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.putKeyValue("target_page", targetPage);
            map.putKeyValue("page_trace_id", pageTraceId);
            map.putKeyValue("launch_trace_id", launchTraceId);
            map.putKeyValue("jump_time", String.valueOf(System.currentTimeMillis()));
            map.putKeyValue("is_preLoad", isPreload ? "1" : "0");
            map.putKeyValue("is_front", isStarted() ? "1" : "0");
            DataAnalyticsReporter.reportEventInternal("00712|010", false, map);
        }
    }

    /**
     * External jumps take the caller and from-type from the parsed data. Otherwise the caller is
     * the package that launched this activity, and from-type is set to "1" only when IxviRaManager
     * says to start the default page.
     */
    private void recordPageVisit() {
        PageVisitRecord pageVisitRecord = getPageVisitRecord();
        LaunchIntentParseData launchData = launchIntentParseData;
        if (launchData != null) {
            pageVisitRecord.setCallingPkgName(launchData.externalCallPkgName);
            pageVisitRecord.setFromType(launchIntentParseData.jumpType);
        } else {
            //非外部应用跳转
            pageVisitRecord.setCallingPkgName(LaunchTrace.getLaunchedFromPackage(this));
            if (IxviRaManager.shouldStartDefault(this, null)) {
                pageVisitRecord.setFromType("1");
            }
        }
    }

    /**
     * Only page types "1", "2" and "3" get trace ids. Any other type, or a null intent, returns
     * null and leaves the intent untouched. An existing page_trace_id is kept; otherwise a new
     * GUID is stored, so a resent intent keeps its id. The launch trace id is copied even when it
     * is null.
     */
    private String ensurePageTraceId(Intent intent, final String pageType) {
        if (intent == null) {
            return null;
        }
        switch (pageType) {
            case "1":
            case "2":
            case "3":
                break;
            default:
                return null;
        }

        intent.putExtra("launch_trace_id", launchTraceId);
        String pageTraceId = intent
                .getStringExtra("page_trace_id");
        if (TextUtils.isEmpty(pageTraceId)) {
            pageTraceId = ShaUtil.generateGuid();
            intent.putExtra("page_trace_id",
                    pageTraceId);
        }
        return pageTraceId;
    }

    /**
     * Runs after initPage, so the presenter's current page decides the VOS flags. When a confirm
     * page is showing, content is laid out under the status bar with a light navigation bar.
     */
    private void applyWindowFlags() {
        Window window = getWindow();
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        boolean isConfirmShowing = (launchHelper != null) && (launchHelper.getPage() instanceof LaunchConfirmFragment);
        if (RomVersion.isVos() && isConfirmShowing) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (GeneralUtils.isAndroid10OrLater()) {
            // setNavigationBarContrastEnforced exists only from API 29, which is why the version
            // guard is needed.
            window.setNavigationBarContrastEnforced(false);
        }

    }

    @Override
    @Nullable
    public PageVisit getParentPage() {
        // Null before initLaunchFlow; in that case both start overrides keep from_type.
        if (launchHelper == null) {
            return null;
        }
        return launchHelper.getPage();
    }

    @Override
    public int getThemeResId() {
        return R.style.Launch;
    }

    @Override
    public void onIntentReceived(Intent intent) {
        // Fragments deliver their target intent here, and isPreload is always false on this path.
        onLaunchComplete2(intent, false);
    }

    @Override
    public void initWindowStyle() {
        WindowUtil.applyBarStyleWithDefaultBg(this,
                Color.TRANSPARENT, MaterialYouUtil.getThemeColor(this, R.attr.base_page_bg_color));
    }

    @Override
    protected P createPresenter() {
        return null;
    }

    @Override
    protected boolean isNeedAgreePrivacy(Intent intent) {
        if (intent == null || launchIntentParseData == null) {
            AppLog.logDebugWithTag(getLogTag(), "isNeedAgreePrivacy--intent == null || mLaunchIntentParseData == null");
            return false;
        }
        if (!PrivacyUtils.isPrivacyDialogNeeded()) {
            return false;
        }

        // called by another package, or jumped in from outside
        if (!TextUtils.isEmpty(launchIntentParseData.externalCallPkgName)
                && !"com.vivo.appstore".equals(launchIntentParseData.externalCallPkgName) || isJumpFromOther) {
            return !"014".equals(launchIntentParseData.toPage)
                    && !"003".equals(launchIntentParseData.toPage)
                    && !"107".equals(launchIntentParseData.toPage)
                    || !PrivacyUtils.isPrivacySwitchOn(true);
        } else {
            return !TextUtils.isEmpty(launchIntentParseData.jumpType) && "3".equals(
                    launchIntentParseData.jumpType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001, issued by PrivacyPoliceDialogActivity.start, is handled here.
        // RESULT_OK confirms and 10 disagrees on the current launch page; any other code is
        // ignored.
        if (requestCode != 1001) {
            return;
        }
        if (launchHelper != null) {
            BaseImageFragment currentFragment = launchHelper.getPage();
            if (currentFragment != null) {
                if (resultCode == Activity.RESULT_OK) {
                    currentFragment.onConfirm();
                } else if (resultCode == 10) {
                    currentFragment.onDisagree();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // choose_type 3 records that the user left the shown privacy prompt with back. The
        // activity then finishes in every case, without calling super.
        if (launchHelper != null) {
            BaseImageFragment fragment = launchHelper.getPage();
            if (fragment instanceof LaunchConfirmFragment) {
                LaunchConfirmFragment dialogFragment = (LaunchConfirmFragment) fragment;
                if (dialogFragment.isPrivacyShown()) {
                    //按back返回，上报用户选择
                    DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                    map.putKeyValue("choose_type", String.valueOf(3));
                    DataAnalyticsReporter.reportEventInternal("00270|010", true, map);
                }
            }
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the status bar to white after every configuration change.
        getWindow().setStatusBarColor(Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.logDebugWithTag("launch$LaunchActivity", "onCreate");
        // Makes the intent extras readable before any of the reads below.
        GeneralUtils.ensureExtrasReadable(getIntent());
        bootType = BootTypeManager.INSTANCE.getBootType();
        super.onCreate(savedInstanceState);
        PreConnectionManager.getInstance().tryStartPreConnect();

        launchTraceId = IntentUtil.getStringExtraSafe(getIntent(), "launch_trace_id");

        // In the special region, the app-search agency returns before any launch data or presenter
        // exists, so launchHelper and launchIntentParseData stay null.
        boolean shouldIgnoreRequestWorkForAppSearch =
                this instanceof AppSearchAgencyActivity && CountryCodeUtil.instance.isSpecialRegionEnabled();
        if (shouldIgnoreRequestWorkForAppSearch) {
            AppLog.logDebugWithTag("launch$LaunchActivity", "AppSearchAgencyActivity ignore");
            return;
        }
        initLaunchData();
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            // 豁免地区，如果是外部跳转则直接跳转GP
            if (isJumpFromOther) {
                AppLog.logDebugWithTag("launch$LaunchActivity", "not support");
                // Only a successful handoff finishes the task. If it fails, the normal launch flow
                // continues.
                boolean jumpSuccess = ExternalJumpHelper.goGooglePlayByIntent(this, getIntent());
                AppLog.logDebugObjects("launch$LaunchActivity", "jumpSuccess: ", jumpSuccess);
                if (jumpSuccess) {
                    finishAndRemoveTask();
                    return;
                }
            }
        }
        initLaunchFlow();
        // Permissions, cancelling the boot-complete notification and protocol migration run only
        // outside the special region. The saved notification id is read on a pool thread, and -1
        // means there is none.
        if (!CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            requestPermissions();
            ThreadPools.runOnDefaultPool(()->{
                int id = PrefsRegistry.getDefaultPrefs().getInt("LAST_BOOT_COMPLETE_NOTIFY_ID", -1);
                if (id != -1) {
                    NotifyManager.getInstance().cancelNotify(id);
                }
            });
            AppLog.logDebugWithTag("launch$LaunchActivity", "onCreate checkToMigrateNewAddedProtocolListAsync");
            PackagePreferredUtils.migrateNewProtocolsAsync();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When this launch screen goes away, splash info is fetched again and the image cache is
        // dropped.
        SplashImagePreLoader.preloadSplashInfo();
        SplashImagePreLoader.clearSplashImageCache();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null when requestPermissions never ran, as in the special region.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionHelper != null) {
            permissionHelper.onActivityResume2();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Once the current launch page has reported its visit, from_type is removed from any
        // intent started for a result.
        PageVisit parent = getParentPage();
        if (parent != null && parent.getPageVisitRecord().isHasReportVisit()) {
            intent.removeExtra("from_type");
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(@NonNull Fragment fragment, Intent intent, int requestCode,
                                          @Nullable Bundle options) {
        // Applies the same from_type rule as startActivityForResult, for starts made from a
        // fragment.
        PageVisit parent = getParentPage();
        if (parent != null && parent.getPageVisitRecord().isHasReportVisit()) {
            intent.removeExtra("from_type");
        }
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    protected void requestPermissions() {
        // Permission results reach this helper through the onRequestPermissionsResult and onResume
        // forwarding below.
        permissionHelper = new PermissionManager(1, this);
        permissionHelper.setCallback(new PermissionManager.PermissionCallback() {
            @Override
            public void onCancel() {
                AppLog.logError("launch$LaunchActivity", "quitAllFilePermissionApply, go to next");
                onPermissionPassed();
            }

            @Override
            public void onGranted() {
                // A grant alone does not continue the flow; it continues only when all-file access
                // is also held. Otherwise nothing proceeds here.
                boolean hadAllFilePermission = permissionHelper.checkAllFilePermission();
                AppLog.logDebugObjects("launch$LaunchActivity", "grantAllPermission hadAllFilePermission:", hadAllFilePermission);
                if (hadAllFilePermission) {
                    onPermissionPassed();
                }
            }

            @Override
            public void onDenied() {
                AppLog.logError("launch$LaunchActivity", "quitPermissionsApply, exit.");
                if (launchIntentParseData != null) {
                    // For target page 107, the denial is reported before the forced exit. The
                    // report uses 2 when the caller is allowed half screen and 0 otherwise.
                    if ("107".equals(launchIntentParseData.toPage)) {
                        HalfScreenJumpReport halfScreenJumpReport = new HalfScreenJumpReport();
                        halfScreenJumpReport.reportJumpError(0, String.valueOf(
                                HalfScreenManager.instance.isPackageAllowed(launchIntentParseData.externalCallPkgName)
                                        ? 2
                                        : 0), "3");

                    }
                }
                LocalActivityManager.getInstance().forceExit("permission error: denied");
            }
        });
        // Defaults to true when the preference was never written.
        boolean isFirstRequest = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_IS_FIRST_REQUEST_PERMISSIONS", true);
        permissionHelper.checkPermission(isFirstRequest);
    }

    /**
     * 权限已经检查完毕后调用
     */
    protected void onPermissionPassed() {
        // launchHelper is used without a null check, so initLaunchFlow must already have run.
        launchHelper.preLoadRecommend();
        AppLog.logDebugWithTag("launch$LaunchActivity", "checkPermissionPassed");
        // With no deep-link push to activate, a parsed external intent is forwarded at once with
        // its hasCallback flag as isPreload, and the parse data is then cleared.
        if (noActivateNotice) {
            if (null != launchIntentParseData) {
                onLaunchComplete2(launchIntentParseData.intent, launchIntentParseData.hasCallback);
                launchIntentParseData.clear();
                return;
            } else if (!isTaskRoot()) {
                if (NotifyUtils.isNoticeType(34, getIntent())) {
                    List<Activity> list = LocalActivityManager.getInstance().getActivities();
                    if (list != null && list.size() > 1 && list.get(1) instanceof MainTabActivity) {
                        if (!((MainTabActivity) list.get(1)).isHomeTab()) {
                            ((MainTabActivity) list.get(1)).releaseToHomeTab();
                        }
                    } else {
                        MainTabActivity.startMain(this);
                    }
                }
                finish();
                return;
            }
        }
        // With no splash and the default page showing, a standard launch intent is forwarded now.
        // intent_from "1" is added unless the splash was preloaded and the brand is overridden.
        // Otherwise only launchHelper.release() runs here.
        if (!launchHelper.showSplash && launchHelper.getPage() instanceof LaunchDefaultFragment) {
            Intent intent = AppStoreApplication.createLaunchIntent(this, false);
            if (!LaunchPresenter.splashPreloaded || !AppNameHelper.isBrandOverridden()) {
                intent.putExtra("intent_from", "1");
            }
            onIntentReceived(intent);
        } else {
            launchHelper.release();
        }
    }

    public String getLaunchTraceId() {
        return launchTraceId;
    }

    protected LaunchIntentParseData getLaunchIntentParseData() {
        return launchIntentParseData;
    }

    protected void initLaunchData() {
        PopupStateManager.setSpecialPopupEnabled(false);
        launchIntentParseData = IxviRaManager.ixviRaFromActivity(this);
        recordPageVisit();
        // noActivateNotice must be set before isJumpFromOther, which depends on it.
        noActivateNotice = !DeepLinkPushHelper.isDeepLinkIntent(getIntent()) || LawUtil.isLawNewDisabled();
        isJumpFromOther = launchIntentParseData != null && launchIntentParseData.intent != null
                && noActivateNotice;
        AppLog.logDebugObjects("launch$LaunchActivity", "initData isJumpFromOther:", isJumpFromOther, "mNoActivateNotice",
                noActivateNotice, "mLaunchIntentParseData:", launchIntentParseData);
        if (NotifyUtils.isNoticeType(34, getIntent())) {
            GpLoginObserverManager.INSTANCE.setFirstDownloadSetDefault(true);
        }
    }

    protected void initLaunchFlow() {
        // The presenter receives isJumpFromOther, so initLaunchData must run first.
        launchHelper = new LaunchPresenter(this, isJumpFromOther);
        launchHelper.initPage(bootType, launchTraceId);
        applyWindowFlags();
    }

    /**
     * Decorates the target intent in this order: trace ids, ext_pkg for a named external caller,
     * from_type, then embedded-jump marks. It then either detours to the privacy agreement or
     * starts the target. from_type is "1" when the default start applies; otherwise it is the
     * parsed jumpType, unless the caller is the self package name. A null target only finishes.
     */
    public void onLaunchComplete2(Intent targetIntent, boolean isPreload) {
        AppLog.logDebugObjects("launch$LaunchActivity", "onLaunchComplete() targetIntent:",
                targetIntent, "isPreload", isPreload);
        if (targetIntent != null) {
            String pageType = IntentSourceResolver.resolvePageType(targetIntent);
            String pageTraceId = ensurePageTraceId(targetIntent, pageType);
            if (launchIntentParseData != null) {
                if (!TextUtils.isEmpty(launchIntentParseData.externalCallPkgName)) {
                    targetIntent.putExtra("ext_pkg", launchIntentParseData.externalCallPkgName);
                }
            }
            if (IxviRaManager.shouldStartDefault(this, launchIntentParseData)) {
                targetIntent.putExtra("from_type",
                        "1");
            } else if (launchIntentParseData != null) {
                if (!"com.vivo.appstore".equals(launchIntentParseData.externalCallPkgName)) {
                    targetIntent.putExtra("from_type",
                            launchIntentParseData.jumpType);
                }
            }

            if (launchIntentParseData != null) {
                DetailIxviRa
                        .markEmbeddedJump(targetIntent, launchIntentParseData.reportFlag,
                                launchIntentParseData.exitOnReturn);
            }
            // The privacy check sees the fully decorated intent. The agreement activity receives
            // both that intent and the parse data.
            if (PrivacyManager.isOldUserNeedCompliance() && isNeedAgreePrivacy(targetIntent)) {
                AppLog.logDebugWithTag("launch$LaunchActivity", "jump to PrivacyAgreementActivity");
                reportJump("0", false, null);
                PrivacyAgreementActivity.startPrivacyAgreementWithPush(this, targetIntent, launchIntentParseData, false);
                finish();
                return;
            }

            AppLog.logDebugWithTag("launch$LaunchActivity", "jump to target activity");
            reportJump(pageType, isPreload, pageTraceId);
            startActivity(targetIntent);
        }
        // Finishes in every case. When an external caller is named, the activity is also popped
        // from LocalActivityManager's stack right away.
        finish();
        if (launchIntentParseData != null && !TextUtils.isEmpty(launchIntentParseData.externalCallPkgName)) {
            LocalActivityManager.getInstance().popActivity(this);
        }
    }

}
