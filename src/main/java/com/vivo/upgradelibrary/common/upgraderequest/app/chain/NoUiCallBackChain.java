/*
 * Records the response in the registry, maps the server stat to a caller result and reports
 * statistics. Stat 200 gives result 2 and event "139". Stat 210 inspects any local file and gives
 * result 0, 7 or 8 with event "10". Any other stat gives result 3 and no event. Under silent
 * upgrade, a 210 response at level 10 then starts a silent upgrade. The step always returns true.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceHolder;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManagerHolder;
import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpdateInfoRegistryHolder;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;
import java.util.Map;

public final class NoUiCallBackChain implements UpgradeCheckChain {
    @Override
    public boolean check(
            AppUpdateInfo infoIn,
            ChainManagerBase chainManager) {
        Logger.info("NoUiCallBackChain", "NoUiCallBackChain work");
        Logger.info("NoUiCallBackChain", "doBeforeUpdate");
        // The registry is keyed by package name, so a newer response replaces an earlier one for
        // the same package.
        AppUpdateInfoRegistryHolder.manager.updateInfos.put(infoIn.getPkgName(), infoIn);
        // Both values keep -1 unless the 210 branch sets them. The 200 branch reports a fixed
        // reason of 2 instead.
        int md5VerifyResult = -1;
        int reasonCode = -1;
        if (infoIn.stat == 200) {
            Logger.info("NoUiCallBackChain", "now LATEST_VERSION , unRegisterAllSilentTiming ");
            chainManager.callResultToCaller(2, infoIn, 4);
            // 无更新 ，统计
            Map<String, String> params = new HashMap<String, String>();
            params.put("download_url", infoIn.durl);
            params.put("downloadFileSize", String.valueOf(infoIn.size));
            params.put("requestTime", String.valueOf(infoIn.requestTime));
            params.put("reasonCode", String.valueOf(2));
            ModuleBridge.instance.getReporter().report(infoIn.getPkgName(), "139", String.valueOf(infoIn.vercode), String.valueOf(infoIn.level), UpgradeUtils.getInstallType(infoIn), String.valueOf(infoIn.originalLevel), params);
        } else if (infoIn.stat == 210) {
            // 有更新 ， 检查本地文件
            PathManager pathManager = PathBridge.pathManager;
            // Only an existing file at this path is verified. If there is no file, the code skips
            // to result 0 with md5VerifyResult -1.
            if (pathManager.exists(pathManager.getFilePath(infoIn.getPkgName(), false))) {
                // MD5校验
                String verifyResult = PathManager.verifyFile(pathManager.getFilePath(infoIn.getPkgName(), false), infoIn);
                // An empty verification result means the file passed. That gives result 0 and
                // md5VerifyResult 1.
                if (TextUtils.isEmpty(verifyResult)) {
                    chainManager.callResultToCaller(0, infoIn, 4);
                    reasonCode = 0;
                    md5VerifyResult = 1;
                } else {
                    md5VerifyResult = 0;
                    String pkgName = infoIn.getPkgName();
                    SharedPreferenceManager upgradePreferences = SharedPreferenceHolder.instance;
                    int result;
                    // This branch runs only if the stored "clicked install" flag is true. It
                    // counts a failed install attempt before deciding whether to delete the file.
                    if (upgradePreferences.preferences != null
                            && upgradePreferences.preferences.getBoolean("vivo_upgrade_have_click_installed", false)) {
                        int errorTimes = upgradePreferences.preferences == null ? 0
                                : upgradePreferences.preferences.getInt("vivo_upgrade_install_error_times", 0);
                        SharedPreferences.Editor editor = upgradePreferences.preferences.edit();
                        editor.putInt("vivo_upgrade_install_error_times", errorTimes + 1);
                        editor.commit();
                        // errorTimes is the count before this increment. Counts 0, 1 and 2 delete
                        // the file, clear the flag and give result 0. From 3 on the file is kept
                        // and the result is 2. For example, the fourth failure reads 3, stores 4
                        // and yields reason 8.
                        if (errorTimes >= 0 && errorTimes < 3) {
                            pathManager.deleteFile(pathManager.getFilePath(pkgName, false));
                            Logger.info("NoUiCallBackChain", "error apk delete success");
                            SharedPreferences.Editor resetEditor = upgradePreferences.preferences.edit();
                            resetEditor.putBoolean("vivo_upgrade_have_click_installed", false);
                            resetEditor.commit();
                            result = 0;
                        } else {
                            result = 2;
                        }
                    } else {
                        // Without a recorded click, the flag is reset to false (when preferences
                        // exist) and the result is 1. Any earlier error count is left untouched.
                        if (upgradePreferences.preferences != null) {
                            SharedPreferences.Editor editor = upgradePreferences.preferences.edit();
                            editor.putBoolean("vivo_upgrade_have_click_installed", false);
                            editor.commit();
                        }
                        result = 1;
                    }
                    // Internal results map to caller results as 0 to 0, 1 to 7, and 2 to 8. The
                    // reason code mirrors the result that was sent.
                    if (0 == result) {
                        chainManager.callResultToCaller(0, infoIn, 4);
                        reasonCode = 0;
                    } else if (1 == result) {
                        Logger.info("NoUiCallBackChain", "apk already downloaded, md5 match.");
                        reasonCode = 7;
                        chainManager.callResultToCaller(7, infoIn, 4);
                    } else if (2 == result) {
                        Logger.info("NoUiCallBackChain", "silent install , delete error apk over max number.");
                        reasonCode = 8;
                        chainManager.callResultToCaller(8, infoIn, 4);
                    }
                }
            } else {
                // With no local file, the result is 0 and the MD5 result is -1.
                chainManager.callResultToCaller(0, infoIn, 4);
                reasonCode = 0;
                md5VerifyResult = -1;
            }

            // Event "10" is reported after the callback for every 210 response. It carries the
            // reason code and MD5 outcome chosen above.
            Map<String, String> params = new HashMap<String, String>();
            params.put("download_url", infoIn.durl);
            params.put("downloadFileSize", String.valueOf(infoIn.size));
            params.put("requestTime", String.valueOf(infoIn.requestTime));
            params.put("reasonCode", String.valueOf(reasonCode));
            params.put("md5VerifyResult", String.valueOf(md5VerifyResult));
            params.put("d_param4", infoIn.getPatchVersion());
            ModuleBridge.instance.getReporter().report(infoIn.getPkgName(), "10", String.valueOf(infoIn.vercode), String.valueOf(infoIn.level), UpgradeUtils.getInstallType(infoIn), String.valueOf(infoIn.originalLevel), params);

        } else {
            // Any stat other than 200 or 210 gives result 3, with no statistics event.
            chainManager.callResultToCaller(3, infoIn, 4);
        }

        if (UpgradeUtils.isSilentUpgradeEnabled()) {
            // This runs after the caller callback and reads the level as it is on infoIn at this
            // point. A 210 response at level 10 is the only case that starts the silent upgrade.
            if (infoIn.stat == 210 && infoIn.level == 10) {
                Logger.debug("NoUiCallBackChain", "push to download");
                UpgradeManagerHolder.noUiUpgradeManager.startSilentUpgrade(infoIn.getPkgName(), null, true, false);
            }
        }

        return true;
    }
}
