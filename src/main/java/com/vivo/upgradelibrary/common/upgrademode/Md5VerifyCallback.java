/*
 * Receives the result of the downloaded-file hash check started by BaseUpgrade.startUpgrade. It
 * reports the outcome with file and update details, then routes the flow back into the same
 * upgrade object. An empty result sends the upgrade to prepareUpgrade, and any other result goes
 * to dealDownloadFileExist.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathBridge;
import com.vivo.upgradelibrary.common.report.ReportManager2;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * md5校验回调
 */
public final class Md5VerifyCallback {

  public final boolean forceRetry;
  public final BaseUpgrade upgrade;

  public Md5VerifyCallback(BaseUpgrade upgrade) {
    this.upgrade = upgrade;
    // Always false here, so a failed check makes prepareUpgrade run as a non-retry.
    this.forceRetry = false;
  }


  /**
   * 下载完成之后进行MD5效验
   */
  public final void onMd5Checked(String result) {
      Map<String, String> pramsMap = new HashMap<>();
      // Records 1 when the result is empty, meaning the check failed, and 0 otherwise.
      pramsMap.put("md5VerifyResult", String.valueOf(TextUtils.isEmpty(result) ? 1 : 0));
      // The file's lastModified time is 0 when the file does not exist, so the report can still be
      // built after a failed check.
      File file = new File(PathBridge.pathManager.getFilePath(upgrade.packageName, false));
      pramsMap.put("fileModifyTime", String.valueOf(file.lastModified()));
      pramsMap.put("download_url", upgrade.appUpdateInfo.durl);
      pramsMap.put("downloadFileSize", String.valueOf(upgrade.appUpdateInfo.size));

      ReportManager2 reportManager = ModuleBridge.instance.getReporter();
      // The report is sent before branching, so it goes out for both outcomes.
      reportManager.report(upgrade.packageName,
          "143", String.valueOf(upgrade.appUpdateInfo.vercode),
          String.valueOf(upgrade.appUpdateInfo.level),
          UpgradeUtils.getInstallType(upgrade.appUpdateInfo), String.valueOf(upgrade.appUpdateInfo.originalLevel),
          pramsMap);
    if (TextUtils.isEmpty(result)) {
      Logger.debug("BaseUpgrade", "doCheckBeforeDownload onMd5TaskCheckOver md5 is wrong");
      upgrade.prepareUpgrade(forceRetry);
    } else {
      Logger.debug("BaseUpgrade", "doCheckBeforeDownload onMd5TaskCheckOver md5 is right");
      // The non-empty result string is handed on unchanged.
      upgrade.dealDownloadFileExist(result);
    }
  }
}
