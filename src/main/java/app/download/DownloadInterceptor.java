/*
 * Checks whether a download must be stopped for lack of storage and, if so, shows one of two
 * dialogs: space cleaning, or app uninstall when a clean was recorded within the last two hours.
 * The dialog is shown in place on the current activity; in remote mode it is instead handed to
 * DownloadInterceptorDialogActivity, launched with this instance set as the service manager's
 * listener. Each showConflictDialog call sets currentInfo, dialog and dialogShowTime, which the
 * button handlers and reporting helpers then read. Every show and every button press sends an
 * analytics event.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AppUninstallActivity;
import com.vivo.appstore.desktopfolder.DesktopFolderBaseActivity;
import com.vivo.appstore.downloadinterface.DownloadInterceptorDialogActivity;
import com.vivo.appstore.downloadinterface.DownloadServiceManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.mvp.clean.view.CleanSpaceActivity;
import com.vivo.appstore.utils.ActivityWhitelist;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.ic.dm.util.DownloadMode;

import app.reflect.DeviceInfo;
import app.download3.DownloadHelpers;
import app.prefs.PrefsRegistry;
import space.clean.SpaceCleanupDialogManage;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
/**
 * @Description 下载拦截器
 */
public class DownloadInterceptor {
    private static final String TAG = "DownloadInterceptOperation";
    /**
     * App of the most recent showConflictDialog call; reportDialogEvent sends nothing while it is
     * null.
     */
    private BaseAppInfo currentInfo;
    /**
     * Epoch milliseconds of the latest dialog show, passed along with the dialog report.
     */
    private long dialogShowTime = 0L;
    private CommonDialogBuilder dialog;
    /**
     * When true, dialogs use the application context and are displayed through a separate activity
     * rather than the foreground activity; set it with setRemote before showing.
     */
    private boolean remote = false;
    /**
     * Dialog activity stored by setActivity; the button handlers finish and clear it.
     */
    private DownloadInterceptorDialogActivity activity;

    /**
     * 空间不足时返回true
     */
    private boolean needsDialog(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        // Null info never leads to a dialog; otherwise the app's total size from DownloadHelpers
        // is checked against the space needed for a first download.
        boolean overSpace = !StorageUtil.hasEnoughSpaceForFirstDownload(DownloadHelpers.getTotalSize(appInfo));
        return overSpace;
    }

    private void dismissActivity() {
        // Clearing the field after finishing makes a second call do nothing.
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }

    private void dismissDialog(CommonDialogBuilder dialog) {
        // In remote mode the dialog is dismissed directly, but only if it is showing; locally the
        // shared DialogUtil helper handles it.
        if (remote) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            DialogUtil.dismissDialog(dialog);
        }
    }

    /**
     * Maps the package type from DownloadTaskManager to the clean_from code used in reports: "0"
     * gives 1, "1" gives 3, "4" gives 4, "5" or "6" give 2, and null info or any other value gives
     * 0. For example, a type of "6" reports clean_from 2.
     */
    private int mapPackageStatus(BaseAppInfo baseAppInfo) {
        if (baseAppInfo != null) {
            String packageStatus = DownloadTaskManager.mapStatusToType(baseAppInfo.getPackageStatus(), baseAppInfo.getAppPkgName());
            if ("0".equals(packageStatus)) {
                return 1;
            }

            if ("1".equals(packageStatus)) {
                return 3;
            }

            if ("4".equals(packageStatus)) {
                return 4;
            }

            if ("5".equals(packageStatus) ||
                    "6".equals(packageStatus)) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * True when the last recorded space clean is at most two hours old. The window is 2 × 60 × 60
     * × 1000 = 7,200,000 ms. With no stored time, the default 0 makes the period the whole epoch
     * time, so the result is false. A stored time later than now gives a negative period, which
     * also counts as recent.
     */
    private boolean isCleanedRecently() {
        long currentTime = System.currentTimeMillis();
        long lastCleanedTime = PrefsRegistry.getDefaultPrefs().getLong("com.vivo.appstore.KEY_HAVE_CLEAN_SPACE_IN_TOW_HOURS", 0L);
        long period = currentTime - lastCleanedTime;
        AppLog.logDebugWithTag(TAG, "currentTimeMillis : " + currentTime + "   evmeLixOnce : " + lastCleanedTime
                + "--period : " + period);
        return period <= 2L * 60L * 60L * 1000L;
    }

    private boolean isDialogAllowed(Context context) {
        // A local dialog is allowed only on an activity the whitelist accepts, and never on a
        // desktop folder activity.
        return ActivityWhitelist.isWhitelistedActivity(context) && (!(context instanceof DesktopFolderBaseActivity));
    }

    private void reportDialogEvent(int dialogType, int conflictType) {
        // Sends dialogShowTime with the dialog and conflict type, so dialogShowTime must be set
        // before this is called.
        if (currentInfo != null) {
            DataAnalyticsReporter.reportCancelDownloadTip(dialogType, conflictType, dialogShowTime, currentInfo);
        }
    }

    /**
     * 上报下载状态
     */
    public static void reportDownloadIntercept(BaseAppInfo info, String event, boolean clbtnType,
                                               String toPkg, int scene, int cleanFrom) {
        // Null info sends no event.
        if (info == null) {
            return;
        }
        PackageInfo packageInfo = ApkUtils.getPackageInfo(info.getAppPkgName());
        String result;
        // status is "1" for a normal-mode download of an app not yet installed, "2" when the app
        // is installed, and "3" for any other download mode.
        if (DownloadMode.isNormalDownload(info.getDownloadMode())) {
            result = (packageInfo == null) ? "1" : "2";
        } else {
            result = "3";
        }

        // has_dlsize becomes 1 once the tracked task has downloaded bytes; it is 0 when no task is
        // tracked or its size is zero.
        ProgressInfo progressInfo = PackageStatusManager.getInstance().getTask(info.getAppPkgName());
        long dlSize = 0;
        if (progressInfo != null) {
            dlSize = progressInfo.getCurrentSize();
        }
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        dataAnalyticsMap.putAppId(info.getAppId());
        dataAnalyticsMap.putPackage(info.getAppPkgName());
        dataAnalyticsMap.put("is_tasklist",
                (info.getAppModel() != null && info.getAppModel().isDownloadTask()) ? "1" : "0");
        dataAnalyticsMap.putStatus(result);
        dataAnalyticsMap.put("has_dlsize", String.valueOf((dlSize == 0) ? 0 : 1));
        dataAnalyticsMap.putDownloadId(ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                info.getAppPkgName(), info.getAppId(), info.getPackageStatus()));

        // Only the clean-space confirm event carries the target package and a clbtn_type field.
        if ("033|002|01|010".equals(event)) {
            dataAnalyticsMap.put("to_pkg", toPkg);
            dataAnalyticsMap.put("clbtn_type", "1");
        }
        dataAnalyticsMap.put("from_scene", String.valueOf(scene));
        dataAnalyticsMap.putPageId(info.getPageId());
        dataAnalyticsMap.put("clean_from", String.valueOf(cleanFrom));
        DataAnalyticsReporter.reportEventJump(event, clbtnType, dataAnalyticsMap);
    }

    private void reportUninstallEvent(String eventId, boolean clbtnType, int scene) {
        // Uninstall-path events carry only the scene and the button flag, not app details.
        DataAnalyticsReporter.reportKeyValueEventLegacy(eventId,
                clbtnType, "from_scene", String.valueOf(scene));
    }

    private void showInterceptor(CommonDialogBuilder commonDialogBuilder, int scene, int conflictType, int cleanFrom) {
        // Remote mode does not display the built dialog here; it launches the dialog activity with
        // the same scene, conflict type and clean_from, and does nothing if the application
        // context is null.
        if (remote) {
            Context context = AppStoreApplication.getAppContext();
            if (context != null) {
                startInterceptorActivity(context, currentInfo, remote, scene, conflictType, cleanFrom);
            }
        } else {
            DialogUtil.showCenterDialog(commonDialogBuilder);
        }
    }

    private void startInterceptorActivity(Context context, BaseAppInfo info, boolean isRemote, int scene, int conflictType, int cleanFrom) {
        if (context == null) {
            return;
        }
        DownloadServiceManager.getInstance().setListener(this);
        // The extras hand the activity the app, the remote flag, the scene, the dialog type (2 for
        // clean space and 3 for uninstall when called from showConflictDialog) and clean_from.
        Intent intent = new Intent(context, DownloadInterceptorDialogActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("isRemote", isRemote);
        intent.putExtra("scene", scene);
        intent.putExtra("dialogType", conflictType);
        intent.putExtra("cleanFrom", cleanFrom);
        DownloadInterceptorDialogActivity.startActivityInNewTask(context, intent);
    }
    /**
     * 检测空间并拦截
     *
     * @param context  context
     * @param info     info
     * @param callback callback
     * @param scene    场景
     */
    public void checkAndIntercept(Context context, final BaseAppInfo info,
                                  final Callback2 callback, int scene) {
        // callback runs only when no dialog is needed; when a dialog is shown, this method never
        // calls it.
        if (needsDialog(info)) {
            intercept(context, info, scene);
        } else {
            callback.onDismiss();
        }
    }

    public void setActivity(DownloadInterceptorDialogActivity activity) {
        this.activity = activity;
    }

    public void setRemote(boolean remote) {
        // Must be set before showConflictDialog, which picks both the context and the display path
        // from this flag.
        this.remote = remote;
    }

    public interface Callback2 {
        void onDismiss(); // 完事之后做啥
    }


    /**
     * intercept
     *
     * @param context  context
     * @param info     info
     * @param scene    场景
     */
    public void intercept(Context context, final BaseAppInfo info, int scene) {
        // A cleanFrom of -1 makes showConflictDialog derive clean_from from the package status.
        showConflictDialog(context, info, scene, -1);
    }

    /**
     * show conflict dialog
     *
     * @param context      context
     * @param info         info
     * @param scene        场景
     * @param cleanFrom    cleanFrom < 0 等于该state，大于等于 等于给进来的值
     */
    public void showConflictDialog(Context context, final BaseAppInfo info, final int scene, int cleanFrom) {
        // Remote dialogs use the application context. Local ones need the current foreground
        // activity, and the call returns silently when there is none.
        final Context dialogContext = remote ? AppStoreApplication.getAppContext() : LocalActivityManager.getInstance().getCurrentActivity();
        if (dialogContext == null) {
            return;
        }
        DataReportHelper.fillPageId(info);
        // Set before any branch so every later report and button handler refers to this app.
        currentInfo = info;
        // For example, cleanFrom -1 with a package type of "1" yields 3, while any cleanFrom of 0
        // or more is used as given.
        final int realCleanFrom = cleanFrom < 0 ? mapPackageStatus(info) : cleanFrom;
        // When the current activity cannot host the dialog, the space cleanup dialog manager takes
        // the request and nothing below runs, so no show time is stored.
        if (!remote && !isDialogAllowed(dialogContext)) {
            SpaceCleanupDialogManage.getInstance().tryShowEvmeLixDialog(info, realCleanFrom, 0);
            return;
        }

        // Without a clean in the last two hours the user is offered space cleaning; otherwise the
        // uninstall screen is offered.
        if (!isCleanedRecently()) {
            // The message text comes from the caller's context, while the dialog itself is built
            // on dialogContext.
            dialog = new CommonDialogBuilder(dialogContext)
                    .setTitleById(2131689830)
                    .setMessage(context.getString(2131689831));
            dialog.setNegativeButton(2131689709,
                    v -> {
                        // Both buttons first finish the remote activity, then dismiss the dialog,
                        // then report.
                        dismissActivity();
                        dismissDialog(dialog);
                        reportDownloadIntercept(info, "033|003|01|010",
                                false, null, scene, realCleanFrom);
                    })
                    .setPositiveButton(2131689626, v -> {
                        dismissActivity();
                        dismissDialog(dialog);
                        // Space cleaning starts from the dialog's context with source 0, and the
                        // report names the store's own package as the target.
                        CleanSpaceActivity.launch(dialogContext, 0);
                        reportDownloadIntercept(info, "033|002|01|010",
                                true, DeviceInfo.getAppStorePackageName(), scene, realCleanFrom);
                    });
            // The dialog is created even in remote mode, where showInterceptor does not display
            // it.
            dialog.createDialog();
            // show dialog
            showInterceptor(dialog, scene, 2, realCleanFrom);
            // Stored after showing and before reportDialogEvent, which reads it.
            dialogShowTime = System.currentTimeMillis();
            reportDialogEvent(2, 1);
            reportDownloadIntercept(info, "033|001|137|010",
                    false, null, scene, realCleanFrom);
        } else {
            dialog = new CommonDialogBuilder(dialogContext)
                    .setTitleById(2131689830)
                    .setMessage(context.getString(2131689832));
            dialog.setNegativeButton(2131689709,
                    v -> {
                        dismissActivity();
                        dismissDialog(dialog);
                        reportUninstallEvent("035|003|01|010", false, scene);
                    })
                    .setPositiveButton(2131690579, v -> {
                        dismissActivity();
                        dismissDialog(dialog);
                        reportUninstallEvent("035|002|01|010", true, scene);
                        // A non-activity context, as in remote mode, needs FLAG_ACTIVITY_NEW_TASK
                        // to start an activity.
                        if (dialogContext instanceof Activity) {
                            dialogContext.startActivity(new Intent(dialogContext, AppUninstallActivity.class));
                        } else {
                            Intent intent = new Intent(dialogContext, AppUninstallActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialogContext.startActivity(intent);
                        }
                    });
            dialog.createDialog();
            // show dialog
            showInterceptor(dialog, scene, 3, realCleanFrom);
            dialogShowTime = System.currentTimeMillis();
            reportUninstallEvent("035|001|137|010", false, scene);
            reportDialogEvent(3, 1);
        }
        // Records the last conflict dialog time for both dialog kinds; the early returns above
        // skip this.
        PrefsRegistry.getDefaultPrefs().putLong("KEY_LAST_CONFLICT_DIALOG_SHOW_TIME",
                System.currentTimeMillis());
    }
}
