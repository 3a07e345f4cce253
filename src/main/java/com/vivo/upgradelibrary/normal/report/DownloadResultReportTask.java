/*
 * Gathers facts about a finished download and reports them as event 13 through the reporter's
 * SelfReportImpl. Run on a pool thread, it looks up the file path for the package and checks
 * whether the file exists and passes verification against the update info. It then records that
 * result with the file's modification time, size, URLs, truncate time and patch version.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.PathBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.util.HashMap;

public final class DownloadResultReportTask implements Runnable {
    public final UpgradeReporter reporter;
    /**
     * Holds the package name passed in; it serves both as the key for PathManager.getFilePath and
     * as the package of the report.
     */
    public final String filePath;
    public final String downloadFrom;
    public final AppUpdateInfo updateInfo;

    public DownloadResultReportTask(UpgradeReporter reportManager, String packageName, String downloadFrom, AppUpdateInfo updateInfo) {
        this.reporter = reportManager;
        this.filePath = packageName;
        this.downloadFrom = downloadFrom;
        this.updateInfo = updateInfo;
    }

    @Override
    public final void run() {
        HashMap<String, String> param = new HashMap<>();
        PathManager pathManager = PathBridge.pathManager;
        String filePathWithLocation = pathManager.getFilePath(this.filePath, false);
        File file = new File(filePathWithLocation);
        param.put("downloadFrom", this.downloadFrom);
        param.put("requestTime", String.valueOf(this.updateInfo.requestTime));
        // Result codes: -1 when the file is missing, 1 when verifyFile returns an empty message, 0
        // when it returns any error text; an existing file whose check returns "size mismatch"
        // gives 0.
        int verifyResult = -1;
        if (file.exists()) {
            AppUpdateInfo info = this.updateInfo;
            String errMsg = PathManager.verifyFile(pathManager.getFilePath(this.filePath, false), info);
            boolean notEmpty = !TextUtils.isEmpty(errMsg);
            int bit = 0;
            if (!notEmpty) {
                bit = 1;
            }
            verifyResult = bit;
        }

        param.put("md5VerifyResult", String.valueOf(verifyResult));
        // For a missing file java.io.File returns 0 for both lastModified and length, so these
        // fields read "0".
        param.put("fileModifyTime", String.valueOf(file.lastModified()));
        param.put("fileSize", String.valueOf(file.length()));
        param.put("redirectUrl", this.updateInfo.redirectUrl);
        param.put("download_url", this.updateInfo.durl);
        param.put("d_param4", String.valueOf(this.updateInfo.truncateTime));
        param.put("patch_type", this.updateInfo.getPatchVersion());
        this.reporter.selfReport.report(this.filePath, "13", String.valueOf(this.updateInfo == null ? -1 : this.updateInfo.vercode), String.valueOf(this.updateInfo == null ? -1 : this.updateInfo.level), UpgradeUtils.getInstallType(this.updateInfo), String.valueOf(this.updateInfo != null ? this.updateInfo.originalLevel : -1), param);
    }
}
