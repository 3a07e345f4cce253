/*
 * Turns upgrade events into self-reports: each method fills a parameter map and calls report with
 * an event code and the version code, level, install type and original level from the update info,
 * or -1 when the info is null. Request and download failures first check the network; when
 * offline, the report is wrapped in a DelayedReportTask and scheduled 30 seconds later on the
 * SelfReportImpl executor. Successful downloads are reported by a DownloadResultReportTask on the
 * shared thread pool. refreshReportSwitch sets the enabled flag that gates both scheduling and
 * submitTask.
 */
package com.vivo.upgradelibrary.normal.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.network.NetworkFlagHolder;
import com.vivo.upgradelibrary.common.patch.PatchSupport;
import com.vivo.upgradelibrary.common.report.ReportManager2;
import com.vivo.upgradelibrary.common.bean.PushMsgInfo;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpdateInfoRegistryHolder;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.CancelableRunnableHelper;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class UpgradeReporter implements ReportManager2 {

    /**
     * Every event goes through this one handler, whose executor and flags come from
     * ReportScheduler.
     */
    public final SelfReportImpl selfReport = new SelfReportImpl();

    @Override
    public final void report(String packageName, String event, String versionCode, String updateLevel, String infoDigest, String originalLevel, HashMap<String, String> param) {
        this.selfReport.report(packageName, event, versionCode, updateLevel, infoDigest, originalLevel, param);
    }

    @Override
    public final void reportRequestFailed(String packageName, AppUpdateInfo info, String errMsg, String reqUrl) {
        HashMap<String, String> param = new HashMap<>();
        param.put("failed_type", String.valueOf(3));
        param.put("reason", errMsg);
        param.put("request_url", reqUrl);
        // The bit with value 2 selects the patch state: a flag of 3 gives 3 & 2 = 2 and sends the
        // patch state, while a flag of 1 gives 0 and sends "0".
        String netWorkFlag = (NetworkFlagHolder.sFlagLocal.get().intValue() & 2) == 2 ? PatchSupport.instance.getPatchState() : "0";
        param.put("d_param4", netWorkFlag);
        Context context = ModuleBridge.instance.getContext();
        // Ends as the active network's type when it is connected, else -1; -1 is the sentinel
        // because a real type such as mobile is 0.
        int networkType;
        if (context != null) {
            NetworkInfo activeNetworkInfo;
            // A failing system-service lookup is logged and treated as no network.
            try {
                activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            } catch (Exception e) {
                Logger.debugError("NetWorkHelperUtils", "getConnectionInfo ", e);
                activeNetworkInfo = null;
            }
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                networkType = activeNetworkInfo.getType();
            } else {
                networkType = -1;
            }
        } else {
            networkType = -1;
        }
        boolean isConnected = networkType != -1;
        if (isConnected) {
            // Online: the failure is sent at once as event 105 through report.
            this.report(packageName, "105", String.valueOf(info == null ? -1 : info.vercode), String.valueOf(info == null ? -1 : info.level), UpgradeUtils.getInstallType(info), String.valueOf(info != null ? info.originalLevel : -1), param);
        } else {
            // offline: retry the report after a delay
            SelfReportImpl handler = this.selfReport;
            String versionCode = String.valueOf(info == null ? -1 : info.vercode);
            String updateLevel = String.valueOf(info == null ? -1 : info.level);
            String infoDigest = UpgradeUtils.getInstallType(info);
            String originalLevel = String.valueOf(info != null ? info.originalLevel : -1);
            if (!TextUtils.isEmpty("105")) {
                Logger.debug("SelfReportImpl", "report origin:".concat("105"));
                DelayedReportTask task = new DelayedReportTask(handler, "105", packageName, versionCode, updateLevel, infoDigest, originalLevel, param);
                // Scheduled only while reporting is enabled, otherwise the event is dropped; the
                // delayed task checks the flag once more when it runs.
                if (handler.enabled) {
                    handler.ensureExecutor();
                    handler.executor.schedule(task, 30L, TimeUnit.SECONDS);
                }
            }
        }
    }

    @Override
    public final void reportInstallResult(String packageName, String errorCode, String errorMsg) {
        // The update info comes from the registry by package name; an absent entry leaves the
        // numeric fields at -1.
        AppUpdateInfo info = AppUpdateInfoRegistryHolder.manager.updateInfos.get(packageName);
        // Error code "0" maps to status "1" and anything else, null included, to "2"; this status
        // goes in the install-type slot.
        String installStatus = "0".equals(errorCode) ? "1" : "2";
        HashMap<String, String> param = new HashMap<>();
        param.put("d_param2", errorMsg);
        param.put("d_param4", errorCode);
        this.report(packageName, "138", String.valueOf(info != null ? info.vercode : -1), String.valueOf(info != null ? info.level : -1), installStatus, String.valueOf(info != null ? info.originalLevel : -1), param);
    }

    @Override
    public final void reportVersionEvent(String packageName, String versionCode, String patchTime) {
        HashMap<String, String> param = new HashMap<>();
        param.put("d_param1", patchTime);
        // No update info is involved, so level and original level are -1 and the install type is
        // empty.
        this.report(packageName, "14", versionCode, String.valueOf(-1), "", String.valueOf(-1), param);
    }

    @Override
    public final void reportSilentUpdateAllowed(String packageName, AppUpdateInfo info) {
        // Nothing is reported without update info.
        if (info == null) return;
        HashMap<String, String> param = new HashMap<>();
        param.put("allowSiUpdate", Integer.toString(info.allowSiUpdate));
        this.report(packageName, "134", String.valueOf(info.vercode), String.valueOf(info.level), UpgradeUtils.getInstallType(info), String.valueOf(info.originalLevel), param);
    }

    @Override
    public final void reportDownloadResult(String packageName, AppUpdateInfo info, boolean downloadResult, String failedType, String reason, String source) {
        if (downloadResult) {
            // Success is reported only with update info, since the task reads its fields; the file
            // checks then run on the pool thread.
            if (info != null) {
                ThreadPool.getExecutor().execute(new DownloadResultReportTask(this, packageName, source, info));
            }

        } else {
            HashMap<String, String> param = new HashMap<>();
            param.put("failed_type", failedType);
            param.put("reason", reason);
            // Missing info gives an empty URL and patch version rather than skipping the report.
            param.put("download_url", info == null ? "" : info.durl);
            param.put("patch_type", info == null ? "" : info.getPatchVersion());
            Context context = ModuleBridge.instance.getContext();
            int networkType;
            if (context != null) {
                NetworkInfo activeNetworkInfo;
                try {
                    activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                } catch (Exception e) {
                    Logger.debugError("NetWorkHelperUtils", "getConnectionInfo ", e);
                    activeNetworkInfo = null;
                }
                if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    networkType = activeNetworkInfo.getType();
                } else {
                    networkType = -1;
                }
            } else {
                networkType = -1;
            }
            boolean isConnected = networkType != -1;
            // Same connectivity rule as request failures: connected sends event 106 now, otherwise
            // it is scheduled 30 seconds later.
            if (isConnected) {
                this.report(packageName, "106", String.valueOf(info != null ? info.vercode : -1), String.valueOf(info != null ? info.level : -1), UpgradeUtils.getInstallType(info), String.valueOf(info != null ? info.originalLevel : -1), param);
            } else {
                // offline: retry the report after a delay
                SelfReportImpl handler = this.selfReport;
                String versionCode = String.valueOf(info == null ? -1 : info.vercode);
                String updateLevel = String.valueOf(info == null ? -1 : info.level);
                String infoDigest = UpgradeUtils.getInstallType(info);
                String originalLevel = String.valueOf(info != null ? info.originalLevel : -1);
                if (!TextUtils.isEmpty("106")) {
                    Logger.debug("SelfReportImpl", "report origin:".concat("106"));
                    DelayedReportTask task = new DelayedReportTask(handler, "106", packageName, versionCode, updateLevel, infoDigest, originalLevel, param);
                    if (handler.enabled) {
                        handler.ensureExecutor();
                        handler.executor.schedule(task, 30L, TimeUnit.SECONDS);
                    }
                }
            }

        }
    }

    @Override
    public final void reportFailure(String packageName, AppUpdateInfo info, String failedType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("failed_type", failedType);
        param.put("reason", "");
        this.report(packageName, "107", String.valueOf(info == null ? -1 : info.vercode), String.valueOf(info == null ? -1 : info.level), UpgradeUtils.getInstallType(info), String.valueOf(info != null ? info.originalLevel : -1), param);
    }

    @Override
    public final void reportPushMessage(String packageName, String source, PushMsgInfo info) {
        HashMap<String, String> param = new HashMap<>();
        param.put("d_param1", source);
        // Level and original level are fixed at 10 and install type at "2"; the version comes from
        // the push message.
        this.report(packageName, "201", info.targetVersionCode, String.valueOf(10), "2", String.valueOf(10), param);
    }

    @Override
    public final void reportRequestTime(String packageName, long requestTime) {
        long currentTime = System.currentTimeMillis();
        HashMap<String, String> param = new HashMap<>();
        param.put("d_param1", String.valueOf(currentTime));
        // The request time goes in the version-code slot and the current time in d_param1; the
        // other slots are empty.
        this.report(packageName, "202", String.valueOf(requestTime), "", "", "", param);
    }

    @Override
    public final void reportPatchResult(String packageName, AppUpdateInfo info, String failedType, long executeTime) {
        HashMap<String, String> param = new HashMap<>();
        param.put("d_param1", failedType);
        // patch_type is added only when update info exists, while patch_time is always sent.
        if (info != null) {
            param.put("patch_type", info.getPatchVersion());
        }

        param.put("patch_time", String.valueOf(executeTime));
        this.report(packageName, "137", String.valueOf(info == null ? -1 : info.vercode), String.valueOf(info == null ? -1 : info.level), UpgradeUtils.getInstallType(info), String.valueOf(info == null ? -1 : info.originalLevel), param);
    }

    @Override
    public final void submitTask(final ImmediateReportTask receiver) {
        // While disabled the task is dropped rather than queued, so events submitted before
        // refreshReportSwitch enables reporting are lost.
        if (!this.selfReport.enabled) {
            return;
        }

        ReportScheduler reporter = this.selfReport;
        reporter.ensureExecutor();
        reporter.executor.execute(receiver);
    }

    public final void refreshReportSwitch() {
        ReportScheduler reporter = this.selfReport;
        // Reporting is turned off only overseas without the overseas switch; everywhere else it is
        // turned on.
        if (UpgradeUtils.isOverseas && !CancelableRunnableHelper.overSeaReportEnabled) {
            Logger.info("ReportBase", "it's overSea environment and close report");
            reporter.enabled = false;
        } else {
            reporter.enabled = true;
        }
    }
}
