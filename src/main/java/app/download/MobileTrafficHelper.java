/*
 * Decides from a download size in bytes whether a download on mobile data needs a warning, then
 * shows that warning as a dialog, a toast or an interceptor activity. evaluateTraffic is the
 * single rule: it yields a TrafficDecision whose type picks the branch in checkTrafficInternal and
 * showTrafficDialogOrNot, and whose count picks the analytics report. For batch downloads,
 * checkTrafficInternal can first hand the apps that fit under the user's limit to a
 * DirectDownloadCallback, and then show the dialog only for the rest. showTrafficWarningDialog and
 * showDownloadWarning store the time they showed a warning in the default prefs.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.prefs.AppSettingHelper;
import app.prefs.PrefsRegistry;
import app.analytics4.DataAnalyticsReporter;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.dialog.BaseDownloadDialog;
import com.vivo.appstore.dialog.DownloadAllWarnDialog;
import com.vivo.appstore.dialog.DownloadWarningDialog;
import com.vivo.appstore.downloadinterface.DownloadInterceptorDialogActivity;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.AppSettingsUtils;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 移动流量检测相关工具类
 */
public class MobileTrafficHelper {

    /**
     * Converts bytes to whole megabytes by integer division. So 52,428,800 bytes becomes 50, and
     * anything under 1 MB becomes 0. With the switch on and a user limit of 50, that 50 gives
     * SHOW_DIALOG because the test is >=, not >.
     */
    private static TrafficDecision evaluateTraffic(long downSize) {
        int userAllowedTip = AppSettingHelper.getMobileDownMaxSize();
        int serverAllowedTip = AppConfigManager.getInstance().getRemindFlowM();
        long downSizeM = downSize / 1024 / 1024;
        AppLog.logDebugWithTag(TAG, "userAllowedSize:" + userAllowedTip
                + " serverAllowedSize: " + serverAllowedTip
                + " downloadsize: " + downSize);
        // With the mobile traffic switch off, no size leads to a prompt and the limit comparison
        // is never reached.
        if (!AppSettingsUtils.isMobileTrafficSwitchOn()) {
            return new TrafficDecision(NO_NEED_ANY_MOBILE, 0);
        }
        if (downSizeM >= userAllowedTip) {
            return new TrafficDecision(SHOW_DIALOG, MORE_MOBILE_SETTING);
        }
        return new TrafficDecision(NO_NEED_ANY_MOBILE, 0);
    }

    /**
     * Receives the apps that checkTrafficInternal chose to start at once without asking. It is
     * called only when that list is non-empty.
     */
    public interface DirectDownloadCallback {
        void onDirectDownload(List<BaseAppInfo> downloadList);
    }

    /**
     * Fills directList and pkgNameList with apps whose combined getTotalSizeByApk stays within
     * allowSize bytes. The configured order 2 keeps the list's own order; any other value sorts by
     * size first.
     */
    private static void collectDirectDownloads(List<BaseAppInfo> checkedInfos, List<BaseAppInfo> directList, List<String> pkgNameList, long allowSize) {
        int mobileDownloadCommandOrder = AppConfigManager.getInstance().getAcmdOrder();
        AppLog.logDebugObjects(TAG, "getDirectDownloadApps, order: ", mobileDownloadCommandOrder, " threshold: ", allowSize);
        if (mobileDownloadCommandOrder == 2) {
            collectSequentially(checkedInfos, directList, pkgNameList, allowSize);
        } else {
            collectByPolicy(checkedInfos, directList, pkgNameList, allowSize, mobileDownloadCommandOrder);
        }
    }

    /**
     * Greedy over list order, stopping at the first app that would overflow. With 35 MB allowed
     * and sizes 30, 10 and 20 MB, the 30 is taken and the loop ends at the 10 (40 > 35), even
     * though the 10 alone would fit. Null entries are skipped.
     */
    private static void collectSequentially(List<BaseAppInfo> checkedInfos, List<BaseAppInfo> directList, List<String> pkgNameList, long allowSize) {
        long totalDownloadSize = 0L;
        for (BaseAppInfo info : checkedInfos) {
            if (info == null) continue;
            long autoTotalSize = info.getTotalSizeByApk();
            if ((totalDownloadSize + autoTotalSize) <= allowSize) {
                totalDownloadSize = addAppToList(totalDownloadSize, info, directList, pkgNameList);
            } else {
                break;
            }
        }
    }

    private static void collectByPolicy(List<BaseAppInfo> checkedInfos, List<BaseAppInfo> directList, List<String> pkgNameList, long allowSize, int mobileDownloadCommandOrder) {
        // Sorts the caller's list in place, ascending by size with nulls last.
        // checkTrafficInternal copies its list before calling, so the dialog list keeps the
        // caller's order.
        Collections.sort(checkedInfos, new Comparator<BaseAppInfo>() {
            @Override
            public int compare(BaseAppInfo o1, BaseAppInfo o2) {
                if (o1 == null || o2 == null) {
                    return o1 == o2 ? 0 : (o1 == null ? 1 : -1);
                }
                return Long.compare(o1.getTotalSizeByApk(), o2.getTotalSizeByApk());
            }
        });
        // Order 0 makes two passes: first the apps with a non-empty SSP extension param, then the
        // ones without. Any other order makes one pass over all apps. The first app that does not
        // fit ends the whole method. With 35 MB allowed and sorted sizes 10, 20 and 30, the 10 and
        // 20 are added and the 30 returns, so a later pass never runs.
        boolean withoutNoAd = (mobileDownloadCommandOrder == 0);
        long totalDownloadSize = 0L;
        if (withoutNoAd) {
            for (BaseAppInfo info : checkedInfos) {
                if (info != null && !TextUtils.isEmpty(info.getSSPInfo().getExtensionParam())) {
                    long autoTotalSize = info.getTotalSizeByApk();
                    if ((totalDownloadSize + autoTotalSize) <= allowSize) {
                        totalDownloadSize = addAppToList(totalDownloadSize, info, directList, pkgNameList);
                    } else {
                        return;
                    }
                }
            }
        }
        // Skipped when the first pass has already used the whole budget exactly.
        if (totalDownloadSize < allowSize) {
            for (BaseAppInfo info : checkedInfos) {
                // For order 0, this condition leaves out the apps the first pass already looked
                // at, so no app is added twice.
                if (info != null && (!withoutNoAd || TextUtils.isEmpty(info.getSSPInfo().getExtensionParam()))) {
                    long autoTotalSize = info.getTotalSizeByApk();
                    if ((totalDownloadSize + autoTotalSize) <= allowSize) {
                        totalDownloadSize = addAppToList(totalDownloadSize, info, directList, pkgNameList);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the new running total for the caller to carry forward. Both lists are appended
     * together, so entry i of pkgNameList is the package of entry i of directList.
     */
    private static long addAppToList(long totalDownloadSize, BaseAppInfo info, List<BaseAppInfo> directList, List<String> pkgNameList) {
        totalDownloadSize += info.getTotalSizeByApk();
        directList.add(info);
        AppLog.logDebugObjects(TAG, "add ", info.getAppPkgName(), " size = ", info.getTotalSizeByApk(), " total = ", totalDownloadSize);
        pkgNameList.add(info.getAppPkgName());
        return totalDownloadSize;
    }

    /**
     * 根据下载大小判断是否需要弹出移动流量提示弹窗
     */
    public static boolean shouldShowDialog(long downSize) {
        // Uses the same evaluateTraffic rule as the other checks. It answers true exactly when
        // checkTrafficInternal would take its dialog branch for the same size.
        TrafficDecision trafficDecision = evaluateTraffic(downSize);
        return trafficDecision.type == SHOW_DIALOG;
    }


    private static void reportTrafficStat(int from, int limit) {
        DataAnalyticsReporter.reportKeyValues(APP_PERMISSION_MOBILE_DOWNLOAD_DIALOG,
                false, new String[]{"from", "limit"}, new String[]{String.valueOf(from), String.valueOf(limit)});
    }

    /**
     * Only a SHOW_DIALOG decision is reported. The from value 1 or 2 tells which reason applied,
     * and limit carries the matching threshold in MB.
     */
    private static void reportTrafficDecision(TrafficDecision decision) {
        if (decision.type == SHOW_DIALOG) {
            if (decision.count == MORE_MOBILE_SETTING) {
                reportTrafficStat(1, AppSettingHelper.getMobileDownMaxSize());
            } else if (decision.count == OVER_USER_LIMIT) {
                reportTrafficStat(2, AppConfigManager.getInstance().getRemindFlowM());
            }
        }
    }

    /**
     * 启动风险弹窗中转Activity
     */
    private static void startDownloadInterceptor(Context context, BaseAppInfo appInfo, boolean isRemote, boolean lastOpenOfTrafficSwitch) {
        if (context == null) {
            return;
        }
        // The interceptor activity receives the app, the remote flag, the earlier switch state and
        // the dialog type as extras. It is started through startActivityInNewTask, and
        // showDownloadWarning passes the application context here.
        Intent intent = new Intent(context, DownloadInterceptorDialogActivity.class);
        intent.putExtra("info", appInfo);
        intent.putExtra("isRemote", isRemote);
        intent.putExtra("lastOpenOfTrafficSwitch", lastOpenOfTrafficSwitch);
        intent.putExtra("dialogType", 1);
        DownloadInterceptorDialogActivity.startActivityInNewTask(context, intent);
    }

    public static void showConflictDialog(List<BaseAppInfo> downloadInfos, BaseDownloadDialog.DownloadDialogListener listener) {
        // Shown only over a current activity that is not finishing. Without one, the call does
        // nothing and the listener is never called.
        Activity hostActivity = LocalActivityManager.getInstance().getCurrentActivity();
        if (hostActivity != null && !hostActivity.isFinishing()) {
            BaseDownloadDialog dialog = new DownloadAllWarnDialog(hostActivity, downloadInfos);
            if (listener != null) {
                dialog.setCallback(listener);
            }
            DialogUtil.showCenterDialog(dialog);
        }
    }

    /**
     * Returns true whenever the decision is SHOW_DIALOG, even if no dialog appears because the
     * list is empty, the listener is null or the context is null. False lets the caller go on. The
     * switch state is read here and handed to the dialog.
     */
    public static boolean checkTrafficInternal(Context context, List<BaseAppInfo> downloadInfos, long mobileFileSize, BaseDownloadDialog.DownloadDialogListener listener, DirectDownloadCallback directCallback) {
        boolean isMobileTrafficSwitchOn = AppSettingsUtils.isMobileTrafficSwitchOn();
        TrafficDecision trafficDecision = evaluateTraffic(mobileFileSize);
        switch (trafficDecision.type) {
            case SHOW_TOAST:
                // The toast appears only when there is space for the first download, with a
                // separate string for a single task; this branch always returns false.
                if (downloadInfos != null && StorageUtil.hasEnoughSpaceForFirstDownload(mobileFileSize)) {
                    if (downloadInfos.size() == 1) {
                        MainHandlerUtils.showToastResource(R.string.toast_management_cannot_download_task);
                    } else {
                        MainHandlerUtils.showToast(AppStoreApplication.getAppContext().getString(R.string.toast_management_cannot_download_tasks, downloadInfos.size()));
                    }
                }
                return false;
            case SHOW_DIALOG:
                reportTrafficDecision(trafficDecision);
                if (!CommonUtils.isEmptyList(downloadInfos)) {
                    // 下载列表
                    List<BaseAppInfo> notDirectDownloadList = new ArrayList<>(downloadInfos);
                    List<BaseAppInfo> directDownloadList = null;
                    List<String> directDownloadPkgNameList = null;
                    // Direct download is tried only with a callback and the new mobile dialog
                    // config. The allowance is the user limit in MB turned into bytes, cast to
                    // long before multiplying. A limit of 2048 thus gives 2,147,483,648 without
                    // int overflow.
                    if (directCallback != null && AppConfigManager.getInstance().isUseNewMobileDialog()) {
                        AppLog.logDebugWithTag(TAG, "show dialog on scene that oneClick need directDownload");
                        directDownloadList = new ArrayList<>();
                        directDownloadPkgNameList = new ArrayList<>();
                        collectDirectDownloads(downloadInfos, directDownloadList, directDownloadPkgNameList, (long) AppSettingHelper.getMobileDownMaxSize() * 1024 * 1024);
                        if (!CommonUtils.isEmptyList(directDownloadList)) {
                            AppLog.logDebugObjects(TAG, "direct DownloadList size: ", directDownloadList.size());
                            directCallback.onDirectDownload(directDownloadList);
                        }
                    }
                    if (listener != null) {
                        int alreadyDownloadCount = 0;
                        // Apps already passed to the callback are removed by package name from the
                        // copy. The dialog then lists only the rest, and alreadyDownloadCount
                        // tells it how many were started. Entries with an empty package name stay
                        // in the list.
                        if (!CommonUtils.isEmptyList(directDownloadList) && !CommonUtils.isEmptyList(directDownloadPkgNameList)) {
                            alreadyDownloadCount = directDownloadList.size();
                            Iterator<BaseAppInfo> iterator = notDirectDownloadList.iterator();
                            while (iterator.hasNext()) {
                                BaseAppInfo baseAppInfo = iterator.next();
                                if (baseAppInfo != null && !TextUtils.isEmpty(baseAppInfo.getAppPkgName())
                                        && directDownloadPkgNameList.contains(baseAppInfo.getAppPkgName())) {
                                    iterator.remove();
                                }
                            }
                        }
                        // Reached only with a listener. Without one, the direct downloads above
                        // still start, but no dialog appears.
                        showTrafficWarningDialog(context, notDirectDownloadList,
                                alreadyDownloadCount, listener, isMobileTrafficSwitchOn);
                    }
                }
                return true;
            case NO_NEED_ANY_MOBILE:
            default:
                return false;
        }
    }

    /**
     * Passes no DirectDownloadCallback, so every app in the list goes into the dialog.
     */
    public static boolean checkTraffic(Context context, List<BaseAppInfo> downloadInfos,
                                       long mobileFileSize, BaseDownloadDialog.DownloadDialogListener listener) {
        return checkTrafficWithCallback(context, downloadInfos, mobileFileSize, listener, null);
    }

    /**
     * 检测移动流量状况
     *
     * @param context 当前上下文
     * @param downloadInfos 检测后的批量下载信息
     * @param mobileFileSize 即时下载列表的大小
     */
    public static boolean checkTrafficWithCallback(Context context, List<BaseAppInfo> downloadInfos,
                                                   long mobileFileSize, BaseDownloadDialog.DownloadDialogListener listener,
                                                   DirectDownloadCallback directCallback) {
        return checkTrafficInternal(context, downloadInfos, mobileFileSize, listener, directCallback);
    }

    /**
     * 判断当前这个任务是否需要去弹窗风险提示。
     *
     * @param info             当前这个任务详细信息
     * @param mobileFileSize   需要下载的大小
     * @param isRemoteDownload 是否远程下载
     * @return 是否需要弹窗
     */
    public static boolean showTrafficDialogOrNot(BaseAppInfo info, long mobileFileSize, boolean isRemoteDownload) {
        // Tasks using the Wi-Fi button type never prompt here, whatever their size.
        if (info.getStateCtrl().isUseWifiButtonType()) {
            return false;
        }
        ProgressInfo progressInfo = PackageStatusManager.getInstance().getTask(info.getAppPkgName());
        // For a task already in progress, only the bytes still to fetch are judged: a total of 100
        // MB with 40 MB done is evaluated as 60 MB. A total of 0 or less keeps the size passed in.
        if (progressInfo != null) {
            if (progressInfo.getTotalSize() > 0) {
                mobileFileSize = progressInfo.getTotalSize() - progressInfo.getCurrentSize();
            }
        }
        TrafficDecision trafficDecision = evaluateTraffic(mobileFileSize);
        switch (trafficDecision.type) {
            case SHOW_TOAST:
                // As in checkTrafficInternal, the toast is skipped when space is short, and this
                // branch still returns false.
                if (StorageUtil.hasEnoughSpaceForFirstDownload(mobileFileSize)) {
                    AppLog.logDebugWithTag(TAG, "showTrafficDialogOrNot toast");
                    MainHandlerUtils.showToastResource(2131689673);
                }
                return false;
            case SHOW_DIALOG:
                AppLog.logDebugWithTag(TAG, "showTrafficDialogOrNot SHOW_DIALOG");
                reportTrafficDecision(trafficDecision);
                return true;
            case NO_NEED_ANY_MOBILE:
            default:
                return false;
        }
    }

    /**
     * Uses the current activity as the context. When there is none, showTrafficWarningDialog shows
     * nothing, but a dialog decision still returns true.
     */
    public static boolean checkTrafficForCurrentPage(List<BaseAppInfo> downloadInfos, long mobileFileSize, BaseDownloadDialog.DownloadDialogListener listener) {
        return checkTrafficWithCallback(LocalActivityManager.getInstance().getCurrentActivity(), downloadInfos, mobileFileSize, listener, null);
    }

    private static void showTrafficWarningDialog(Context context, List<BaseAppInfo> downloadInfos,
                                                 int alreadyDownloadCount,
                                                 BaseDownloadDialog.DownloadDialogListener listener,
                                                 boolean isMobileTrafficSwitchOn) {
        // With no context, nothing is shown and the timestamp below is not written.
        if (context == null) {
            return;
        }

        BaseDownloadDialog dialog = new DownloadWarningDialog(context, downloadInfos, alreadyDownloadCount, isMobileTrafficSwitchOn);
        if (listener != null) {
            dialog.setCallback(listener);
        }
        DialogUtil.showCenterDialog(dialog);
        // 记录最近一次弹出风险弹窗的时间
        PrefsRegistry.getDefaultPrefs().putLong("KEY_LAST_CONFLICT_DIALOG_SHOW_TIME", System.currentTimeMillis());
    }

    /**
     * 弹出移动流量下载风险提示：
     * 远程下载通过中转Activity弹窗，本地下载在当前页面弹窗
     */
    public static void showDownloadWarning(BaseAppInfo appInfo, boolean isRemoteDownload, boolean lastOpenOfTrafficSwitch) {
        // Remote requests use the application context and the interceptor activity, so they need
        // no current page.
        if (isRemoteDownload) {
            // 远程的下载
            Context context = AppStoreApplication.getAppContext();
            if (context != null) {
                startDownloadInterceptor(context, appInfo, isRemoteDownload, lastOpenOfTrafficSwitch);
            }
        } else {
            // 本地的下载
            Activity hostActivity = LocalActivityManager.getInstance().getCurrentActivity();
            // The local path returns before the timestamp write when no usable activity exists or
            // the app uses the Wi-Fi button type. The remote branch always reaches that write.
            if (hostActivity == null || hostActivity.isFinishing()
                    || (appInfo != null && appInfo.getStateCtrl().isUseWifiButtonType())) {
                return;
            }
            BaseDownloadDialog dialog = new DownloadWarningDialog(hostActivity, appInfo, isRemoteDownload, lastOpenOfTrafficSwitch);
            DialogUtil.showCenterDialog(dialog);
            AppLog.logDebugWithTag(TAG, "show MobileDownloadWarningDialog");
        }
        // 记录最近一次弹出风险弹窗的时间
        PrefsRegistry.getDefaultPrefs().putLong("KEY_LAST_CONFLICT_DIALOG_SHOW_TIME", System.currentTimeMillis());
    }

    private static final String TAG = "MobileTrafficHelper";

    // 决策类型：不需要检测/不需要弹窗
    private static final int NO_NEED_ANY_MOBILE = 0;

    // 决策类型：仅仅弹Toast提示
    private static final int SHOW_TOAST = 1;

    // 决策类型：弹窗提示
    private static final int SHOW_DIALOG = 2;

    // 决策原因：超过了用户设置的移动流量提醒值
    private static final int MORE_MOBILE_SETTING = 1;

    // 决策原因：超过了服务端配置的提醒流量
    private static final int OVER_USER_LIMIT = 2;

    // 埋点事件ID
    private static final String APP_PERMISSION_MOBILE_DOWNLOAD_DIALOG = "00165|010";

    /**
     * Pair returned by evaluateTraffic. type is NO_NEED_ANY_MOBILE, SHOW_TOAST or SHOW_DIALOG.
     * count holds the reason constant for a dialog and 0 otherwise.
     */
    private static class TrafficDecision {
        private int type;//决策类型
        private int count;//决策原因

        TrafficDecision(int type, int count) {
            this.type = type;
            this.count = count;
        }
    }

}
