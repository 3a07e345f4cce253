/*
 * Rewrites the update's download file name and adjusts its update level before later chain steps
 * read them. The name is built from the host package and the update's package, with a ".patch" or
 * ".apk" suffix. When silent upgrade is enabled, level 10 survives only if every condition holds:
 * low power mode and the sic condition do not block it, the needed install permission is held, the
 * patch is under 10 MiB, and the connected network fits silentUpgradeNetConfig. A failed check
 * turns the level into -1, and any other level also becomes -1. The step always returns true, so
 * it never stops the chain.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.PatchSizeOverLimitTask;
import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

public final class AdjustUpdateLevelChain implements UpgradeCheckChain {
    @Override
    public boolean check(
            AppUpdateInfo infoIn,
            ChainManagerBase chainManager) {
        // 无论是否做自升级，都要做APK命名适配
        final String srcPkgName = infoIn.getPkgName();
        StringBuilder filename = new StringBuilder();
        AppInfoProvider provider = AppInfoHolder.instance;
        String targetPkgName = provider.getPackageName();
        // For a cross-package update the name is host, underscore, source: host "a.b" with source
        // "c.d" gives "a.b_c.d". The same package gives just "c.d".
        if (!targetPkgName.equals(srcPkgName)) {
            filename.append(targetPkgName)
                    .append("_")
                    .append(srcPkgName);
        } else {
            filename.append(srcPkgName);
        }
        Logger.info("ExtendUtils", "adjustUpdateLevel original doDownload filename is " + infoIn.filename);
        // A null or empty patch field selects ".apk", so "c.d" becomes "c.d.apk". Any non-empty
        // patch gives "c.d.patch".
        if (!TextUtils.isEmpty(infoIn.patch)) {
            filename.append(".patch");
        } else {
            filename.append(".apk");
        }
        // The name is overwritten whatever happens to the level below, including when silent
        // upgrade is disabled.
        infoIn.filename = filename.toString();
        Logger.info("ExtendUtils", "adjustUpdateLevel adjust doDownload filename is " + infoIn.filename);


        // The level is changed only in this local copy and written back once at the end.
        int level = infoIn.level;
        if (UpgradeUtils.isSilentUpgradeEnabled()) {
            // 手机处于省电模式下不做静默升级
            if (level == 10
                    && DeviceUtils.isLowPowerMode(ModuleBridge.instance.getContext())
                    && (infoIn.sic == null || infoIn.sic.condition)) {
                // This path runs only when sic is null or sic.condition is true. When
                // sic.condition is false, low power mode is ignored and the level-10 checks below
                // still run.
                level = -1;
                Logger.debug("ResponseChain", "adjustUpdateLevel check by push but is low power mode");
            } else if (level == 10) {
                ModuleBridge bridge = ModuleBridge.instance;
                boolean levelMatched = true;
                // A cross-package install needs INSTALL_PACKAGES granted to the host package. If
                // checking the permission throws, granted stays false and the level is rejected.
                if (!targetPkgName.equals(srcPkgName)) {
                    //跨包
                    Context context = bridge.getContext();
                    boolean granted = false;
                    try {
                        int permission = context.getPackageManager().checkPermission(
                                "android.permission.INSTALL_PACKAGES", context.getPackageName());
                        granted = permission == PackageManager.PERMISSION_GRANTED;
                    } catch (Exception e) {
                    }
                    if (!granted) {
                        levelMatched = false;
                        Logger.debug("ExtendUtils", "adjustLightDownloadLevel has no install package permission");
                    }
                } else {
                    // When the update is for the host package itself, the silent-permission check
                    // is used instead.
                    if (!UpgradeUtils.hasSilentPermission(bridge.getContext())) {
                        levelMatched = false;
                        Logger.debug("ExtendUtils", "adjustLightDownloadLevel has no silent permission");
                    }
                }
                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A patch of exactly that size
                // already counts as over the limit.
                final int patchSizeOverLimitSize = 10 * 1024 * 1024;
                // The size is checked only after the permission checks pass. The
                // PatchSizeOverLimitTask runs asynchronously on the thread pool, so this step does
                // not wait for it.
                if (levelMatched && infoIn.patchSize >= patchSizeOverLimitSize) {
                    Logger.debug("ExtendUtils", "adjustLightDownloadLevel patchSize over limit");
                    levelMatched = false;
                    ThreadPool.getExecutor().execute(new PatchSizeOverLimitTask());
                }


                if (levelMatched) {
                    // A config of 0 accepts any network, so the network lookup is skipped and the
                    // level stays matched.
                    if (infoIn.silentUpgradeNetConfig == 0) {
                        // wifi _ mobile
                        Logger.debug("ExtendUtils", "adjustLightDownloadLevel netConfig is wifi and mobile");
                    } else {
                        Context context = bridge.getContext();
                        // The value -1 stands for no context or no connected network. Neither
                        // mismatch branch fires in that case, so the level stays matched.
                        int networkType = -1;
                        if (context != null) {
                            NetworkInfo activeNetworkInfo;
                            try {
                                activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                                        .getActiveNetworkInfo();
                            } catch (Exception e) {
                                Logger.debug("NetWorkHelperUtils", "getConnectionInfo ", e);
                                activeNetworkInfo = null;
                            }
                            if (activeNetworkInfo != null
                                    && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                networkType = activeNetworkInfo.getType();
                            }
                        }
                        // Network types follow ConnectivityManager: 1 is Wi-Fi and 0 is mobile.
                        // Wi-Fi is rejected unless the config is 1, and mobile is rejected unless
                        // it is 2. For example, config 2 on Wi-Fi gives a mismatch and a report.
                        if (networkType == 1 && infoIn.silentUpgradeNetConfig != 1) {
                            // mobile
                            Logger.debug("ExtendUtils", "adjustLightDownloadLevel netConfig is not wifi");
                            levelMatched = false;
                            if (UpgradeUtils.isSilentUpgradeEnabled()) {
                                bridge.getReporter().
                                        report("", infoIn, "network wifi not match", "");
                            }
                        } else if (networkType == 0 && infoIn.silentUpgradeNetConfig != 2) {
                            // wifi
                            Logger.debug("ExtendUtils", "adjustLightDownloadLevel netConfig is not mobile");
                            levelMatched = false;
                            if (UpgradeUtils.isSilentUpgradeEnabled()) {
                                bridge.getReporter().
                                        report("", infoIn, "network traffic not match", "");
                            }
                        }
                    }
                }

                if (!levelMatched) {
                    // silent upgrade still enabled: no upgrade, otherwise normal level
                    level = UpgradeUtils.isSilentUpgradeEnabled() ? -1 : 1;
                }
            } else {
                Logger.debug("ResponseChain", "adjustUpdateLevel check by push but level is not LEVEL_LIGHT_SILENT_UPGRADE");
                // Under silent upgrade, any level other than 10 is dropped to -1.
                level = -1;
            }
        }
        infoIn.level = level;
        return true;
    }
}
