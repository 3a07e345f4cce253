package com.vivo.upgradelibrary.common.report;

import com.vivo.upgradelibrary.common.bean.PushMsgInfo;
import com.vivo.upgradelibrary.normal.report.ImmediateReportTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;

/** The upgrade events the library reports. */
public interface ReportManager2 {
    void report(String packageName, String event, String versionCode, String updateLevel, String infoDigest,
            String originalLevel, HashMap<String, String> param);

    void reportRequestFailed(String packageName, AppUpdateInfo info, String errMsg, String reqUrl);

    void reportInstallResult(String packageName, String errorCode, String errorMsg);

    void reportVersionEvent(String packageName, String versionCode, String patchTime);

    void reportSilentUpdateAllowed(String packageName, AppUpdateInfo info);

    void reportDownloadResult(String packageName, AppUpdateInfo info, boolean downloadResult, String failedType,
            String reason, String source);

    void reportFailure(String packageName, AppUpdateInfo info, String failedType);

    void reportPushMessage(String packageName, String source, PushMsgInfo info);

    void reportRequestTime(String packageName, long requestTime);

    void reportPatchResult(String packageName, AppUpdateInfo info, String failedType, long executeTime);

    void submitTask(ImmediateReportTask receiver);

    default void report(String packageName, String event, String versionCode, String updateLevel,
            String infoDigest, String originalLevel, java.util.Map<String, String> param) {
        report(packageName, event, versionCode, updateLevel, infoDigest, originalLevel,
                param == null ? null : new HashMap<>(param));
    }

    /** A light check stopped before its request: reported as a failure of that kind. */
    default void report(String packageName, AppUpdateInfo info, String reason, String extra) {
        reportFailure(packageName, info, reason);
    }
}
