/*
 * Turns a tapped notification's intent into a screen or app launch. dealNotifyClickIntent first
 * reports the click (plus a complement report for type 7), cancels the notification by its id and
 * collapses the status bar. It then branches on the intent action: ACTION_JUMP_OTHER opens the
 * land_page activity, sending the detail page through startDetailActivity and, for type 26,
 * possibly through an uninstall prompt; ACTION_NOTIFY_APP_OPEN either opens the detail page or
 * hands off to gotoThirdPartyApp. gotoThirdPartyApp is static and returns false when it decides
 * not to open the target package. The shared instance holds the application context used for
 * launches without a top activity.
 */
package com.vivo.appstore.notify.helper;

import app.task.VThreadManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.TaskStackManager;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.AppReportParams;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.notify.activity.NotifyTrampolineActivity;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.notify.manager.NotifyCancelManager;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.CommercialReportHelper;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.IntentUtil;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.AppLog;

import app.brand.AppNameHelper;

import app.config.AppContext;

import app.callback4.DownloadParams;
import app.notify2.NotifyReportParam;
import app.notify2.NotifyReporter;
import app.notify5.NotifyTool;
import app.notify5.NotifyUtils;
import app.recommend2.BridgeCenter;
import app.reflect.ReflectUtil;
import app.reflect.VHiddenAppHelper;
import app.report.SspReportUtils;
import registry.StringRegistry;
import detail.AppDetailNavigator;
import jumptrack.JumpTrackReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifyTrampolineHelper {
    private static final String TAG = "NotifyLog.NotifyTrampolineHelper";
    private static SingletonHolder<NotifyTrampolineHelper> instanceHolder =
            new SingletonHolder<NotifyTrampolineHelper>() {
                @Override
                protected NotifyTrampolineHelper newInstance() {
                    return new NotifyTrampolineHelper();
                }
            };
    /**
     * Application context taken at construction; used as the package for setClassName and as the
     * launcher when no top activity exists.
     */
    private Context context;

    private NotifyTrampolineHelper() {
        this.context = AppContext.getInstance().getContext();
    }

    public static NotifyTrampolineHelper getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Opens the package named in jump_data through the app bridge and returns true. It returns
     * false without opening anything when jump_data is missing, when the tap may not jump, or when
     * the package is hidden. A jump is allowed if notice_click_area is "1", or for type 33 when
     * the package was first installed inside the configured window. reportExposure decides whether
     * an exposure report follows the open.
     */
    public static boolean gotoThirdPartyApp(Context context, Intent intent,
                                          boolean reportExposure) {
        String noticeClickArea = intent.getStringExtra("notice_click_area");
        AppDetailJumpData jumpData = (AppDetailJumpData) intent.getSerializableExtra("jump_data");
        if (jumpData == null) {
            return false;
        }
        int noticeType = jumpData.getNoticeType();
        String extraPackageName = jumpData.getPackageName();
        boolean isJumpToReserve = false;
        // The config value is in hours, multiplied by 3600000 ms. Example: a value of 24 gives
        // 86,400,000 ms, so a package first installed 10 hours ago (36,000,000 ms) counts as
        // recent.
        if (noticeType == 33 && System.currentTimeMillis() - PackageUtils.getFirstInstallTime(extraPackageName)
                < AppConfigManager.getInstance().getBizActNoAppOpenTime() * 3600000L) {
            isJumpToReserve = true;
        }
        // Either condition is enough; with any other click area and no recent type 33 install, the
        // method returns before the hidden-app check or any report.
        boolean shouldJump =
                "1".equals(noticeClickArea) || isJumpToReserve;
        AppLog.i(TAG, "gotoThirdPartyApp", "isRecentInstall", isJumpToReserve,
                "shouldJump", shouldJump);
        if (!shouldJump) {
            return false;
        }
        if (VHiddenAppHelper.isHiddenApp(context, extraPackageName)) {
            return false;
        }
        // Types 7 and 9 go to cancelNotifyByType, which acts on only these two types, before the
        // app is opened.
        if (7 == noticeType || 9 == noticeType) {
            AppStoreNotificationManager.getInstance().cancelNotifyByType(noticeType);
        }
        BridgeCenter.getAppBridge().openUrl(context, extraPackageName);
        // The report parameters come from the whole intent, with the package name added.
        NotifyReportParam reportParams = NotifyUtils.buildNoticeBuilder(intent).addPkgName(extraPackageName);
        if (reportExposure) {
            NotifyReporter.reportNoticeExposure(reportParams);
        }
        // Click tracking is sent only on the recent-install path, and only when both an extension
        // param and a non-empty track URL list are present.
        if (isJumpToReserve && !TextUtils.isEmpty(jumpData.getExtensionParam())
                && !CommonUtils.isEmptyList(jumpData.getClickTrackUrlDtoInfos())) {
            SSPInfo sspInfo = new SSPInfo();
            sspInfo.setExtensionParam(jumpData.getExtensionParam());
            sspInfo.addAllTrackUrl(2, jumpData.getClickTrackUrlDtoInfos());
            SspReportUtils.reportTrackEvents(context, sspInfo, 0, 3);
        }
        return true;
    }

    /**
     * Reporting and cancelling happen before the action is examined, so a click is counted and its
     * notification removed even when no page opens, as with an empty land_page or an unknown
     * action. showAppDetailsAlways matters only for type 26, where it turns on the uninstall
     * prompt check.
     */
    public void dealNotifyClickIntent(Intent intent, boolean showAppDetailsAlways) {
        if (intent == null) {
            return;
        }
        // A missing notice_type reads as 0, which matches none of the special cases below.
        int noticeType = intent.getIntExtra("notice_type", 0);
        String action;
        String landPage;
        // 应用下载补全报
        if (noticeType == 7) {
            //上报下载补全数据
            reportComplement(intent);
        }
        // 上报点击
        NotifyReporter.reportNoticeClick(intent);
        // -1 marks a missing id; then nothing is cancelled and the saved cancel data is left as
        // is.
        int notifyId = intent.getIntExtra("notify_id", -1);
        AppLog.dPKG(TAG, "dealNotifyClickIntent notifyId", notifyId);
        if (notifyId != -1) {
           NotifyTool.cancelNotify(notifyId);
            NotifyCancelManager.INSTANCE.updateSaveData(false, noticeType, notifyId);
        }
        // Runs for every non-null intent, including ones whose action leads to no launch.
        ReflectUtil.collapseStatusBar();
        action = intent.getAction();
        if ("ACTION_JUMP_OTHER".equals(action)) {
            landPage = intent.getStringExtra("land_page");
            if (TextUtils.isEmpty(landPage)) {
                return;
            }
            JumpTrackReporter.instance.reportJump(intent, landPage);
            // The detail page skips addPageTrace and startTargetActivity; startDetailActivity
            // copies the extras into a fresh intent instead. The jump is marked third-party only
            // for type 33.
            if (landPage.equals(StringRegistry.get("AppDetailActivity"))) {
               boolean isThird = noticeType == 33;
                startDetailActivity(intent, isThird);
                return;
            }
            // 通知类型 26 时可能改为弹出卸载确认弹窗
            if (26 == noticeType && showAppDetailsAlways) {
                // An empty result means the prompt path has taken over the launch, either at once
                // or from its callback, so nothing more is started here.
                landPage = resolveUninstallDialogTarget(landPage, intent);
                if (TextUtils.isEmpty(landPage)) {
                    return;
                }
            }
            // addPageTrace may put page_trace_id into the intent, so it must run before the intent
            // is retargeted and launched.
            addPageTrace(intent, landPage);
            intent.setClassName(context, landPage);
            startTargetActivity(intent);
            return;
        }
        if ("ACTION_NOTIFY_APP_OPEN".equals(action)) {
            // The detail page opens only when all three hold: the intent asks for it, the app is
            // in the background, and the task stack has an activity other than the trampoline.
            // Otherwise the package is opened directly with an exposure report.
            if (intent.getBooleanExtra("is_first_open_detail", false)
                    && FrontBackgroundStatusManager.getInstance().isInBackground()
                    && TaskStackManager.Companion.getInstanceLazy().hasActivityExcept(NotifyTrampolineActivity.class.getName())) {
                startDetailActivity(intent, true);
            } else {
                handleThirdPartyJump(intent);
            }
        }
    }

    /**
     * Always asks for the exposure report; the boolean result of gotoThirdPartyApp is dropped.
     */
    private void handleThirdPartyJump(Intent launchIntent) {
        if (launchIntent == null) {
            return;
        }
        gotoThirdPartyApp(context, launchIntent, true);
    }

    /**
     * Only the main tab page with both tab and childTab at 0 (also the value when absent) gets a
     * new trace id and a page jump report; any other page or tab leaves the intent unchanged.
     */
    private void addPageTrace(Intent intent, String pageName) {
        if (pageName.equals(StringRegistry.get("MainTabActivity"))) {
            int childTab = intent.getIntExtra("childTab", 0);
            int tab = intent.getIntExtra("tab", 0);
            if (childTab == 0 && tab == 0) {
                String traceId = ShaUtil.generateGuid();
                intent.putExtra("page_trace_id", traceId);
                PageTraceReportManager.instance.reportPageJump("003", 20109, traceId,
                        System.currentTimeMillis(), false);
            }
        }

    }

    private void startTargetActivity(Intent intent) {
        if (intent == null) {
            return;
        }
        // Launching from the top activity needs no extra flag.
        Context activity = BridgeCenter.getAppBridge().getTopActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // 非 Activity 的 Context 启动需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Builds a new intent that carries all extras of the click intent but not its action. It uses
     * the top activity if there is one, else the application context with FLAG_ACTIVITY_NEW_TASK.
     * The target class comes from land_page, and is_jump_third_party_app carries isJumpToThird to
     * the detail page.
     */
    private void startDetailActivity(Intent intent, boolean isJumpToThird) {
        if (intent == null) {
            return;
        }
        Context ctx = BridgeCenter.getAppBridge().getTopActivity();
        Intent newIntent = new Intent();
        newIntent.putExtras(intent);
        if (ctx == null) {
            ctx = AppContext.getInstance().getContext();
            AppLog.d(TAG, "startDetailActivity FLAG_ACTIVITY_NEW_TASK");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            AppLog.dPKG(TAG, "startDetailActivity activity is ", ctx);
        }
        AppDetailJumpData jumpData = (AppDetailJumpData) intent.getSerializableExtra("jump_data");
        if (jumpData != null) {
            // The launch trace id is set on the jump data before the data is handed to the
            // navigator.
            jumpData.setLaunchTraceId(IntentUtil.getStringExtraSafe(intent, "launch_trace_id"));
            //页面跳转上报
            PageTraceReportManager.instance.reportPageJump("014", 20001, jumpData.getLinkId(),
                System.currentTimeMillis(), true);
        }
        AppDetailNavigator.getInstance().navigate(jumpData);
        String landPage = intent.getStringExtra("land_page");
        newIntent.setClassName(ctx, landPage);
        newIntent.putExtra("is_jump_third_party_app", isJumpToThird);
        ctx.startActivity(newIntent);
    }

    /**
     * Sends a complement report only when package_name_list holds exactly one entry, jump_data is
     * present and the package is not filtered. An empty list or two or more packages send nothing.
     */
    private void reportComplement(Intent intent) {
        ArrayList<String> packageList = intent.getStringArrayListExtra("package_name_list");
        if (CommonUtils.isEmptyList(packageList)) {
            return;
        }
        int size = packageList.size();
        if (size == 1) {
            AppDetailJumpData jumpData = (AppDetailJumpData) intent.getSerializableExtra("jump_data");
            if (jumpData != null) {
                final String packageName = packageList.get(0);
                if (CommercialReportHelper.INSTANCE.isFilteredPackage(packageName)) {
                    AppLog.dPKG(TAG, "is vivo system app, not need complement report,packageName", packageName);
                    return;
                }
                // All values are read from the intent on the calling thread and kept in finals, so
                // the pool task never touches the intent.
                final String extensionParam = jumpData.getExtensionParam();
                final String installReferrer = intent.getStringExtra("install_referrer");
                final String activateSource = intent.getStringExtra("activateSource");
                final String attachment = intent.getStringExtra("attachment");
                VThreadManager.getInstance().runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        AppReportParams tmp = new AppReportParams(null);
                        tmp.setExtensionParam(extensionParam);
                        tmp.setActivateSource(activateSource);
                        tmp.setAttachment(attachment);
                        tmp.setPkgName(packageName);
                        tmp.setInstallReferrer(installReferrer);
                        CommercialReportHelper.INSTANCE.reportSingle(tmp, 2);
                    }
                });
            }
        }
    }

    /**
     * Returns the page to open for a type 26 tap, or an empty string once it has started something
     * itself. The original page is kept when the brand override is on, when usage stats are empty,
     * or when every non-system app was used at or after a fixed cutoff. The first app with no
     * usage record or a last use before the cutoff triggers the prompt: with a top activity it
     * starts download bridge task 8 and returns ""; without one it returns the main tab page.
     */
    private String resolveUninstallDialogTarget(String landPage, Intent intent) {
        if (AppNameHelper.isBrandOverridden()) {
            return landPage;
        }
        HashMap<String, Long> result = CommonUtils.getRecentUsageStats();
        if (!CommonUtils.isEmptyMap(result)) {
            List<ApplicationInfo> infoList = PackageUtils.getNonSystemApplications(this.context);
            for (ApplicationInfo info : infoList) {
                if (info == null) {
                    continue;
                }
                // A package missing from the stats counts as 0. Example: lastUsedTime 0 gives
                // hasNoUsed true; any value at or above the cutoff gives false.
                long lastUsedTime = result.containsKey(info.packageName) ? result.get(info.packageName) : 0L;
                boolean hasNoUsed = 0L == lastUsedTime || lastUsedTime < 1483200000000L;
                if (hasNoUsed) {
                    AppLog.dPKG(TAG, "has never used package: ", info.packageName);
                    AppLog.d(TAG, "need show uninstall dialog");
                    Activity activity = BridgeCenter.getAppBridge().getTopActivity();
                    if (activity != null) {
                        AppLog.d(TAG, "getTopInternalActivity != null");
                        BridgeCenter.getDownloadBridge().startTask(activity,
                                8, new DownloadParams() {
                            @Override
                            public void onResult(boolean ret) {
                                // The original page opens only when the task reports false.
                                if (!ret) {
                                    intent.setClassName(context, landPage);
                                    startTargetActivity(intent);
                                }
                            }
                        });
                        // The empty string tells dealNotifyClickIntent to stop; any launch now
                        // happens in onResult.
                        return "";
                    }
                    AppLog.d(TAG, "getTopInternalActivity == null");
                    String mainTabPage = StringRegistry.get("MainTabActivity");
                    // The flag rides on the same intent, which dealNotifyClickIntent then
                    // retargets to the returned main tab page.
                    intent.putExtra("is_main_activity_show_space_dialog", 1);
                    return mainTabPage;
                }
            }
        }
        AppLog.d(TAG, "needShowUninstallDialog false");
        return landPage;
    }
}
