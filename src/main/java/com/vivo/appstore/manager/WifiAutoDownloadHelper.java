/*
 * Decides whether a download task marked for Wi-Fi may start automatically on mobile data, and
 * stores the JSON settings that tune this. checkAutoDownloadOnMobile runs a chain of gates in
 * order: task type, two auto-download switches, a user preference, the task-category scene and the
 * APK size limit. The first gate that fails logs and returns false. The settings are parsed once
 * from default preferences into configCache, which saveConfig replaces and persists, and each
 * setting has a default for when no config exists.
 */
package com.vivo.appstore.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.event.DownloadTaskType;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.TaggedValue;
import com.vivo.appstore.model.jsondata.WifiAutoDownloadJsonConfigEntity;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WifiAutoDownloadHelper {
    /**
     * Null until a stored JSON string parses or saveConfig runs; while it stays null, getConfig
     * reads the preference again on each call.
     */
    private static WifiAutoDownloadJsonConfigEntity configCache;

    /**
     * 检查wifi类型的任务是否能够在移动网络自动下载
     */
    public static boolean checkAutoDownloadOnMobile(BaseAppInfo appInfo, int period) {
        // period is only logged and does not affect the result.
        if (appInfo == null) {
            AppLog.logDebugWithTag("AppStore.WifiAutoDownloadJsonConfigHelper", "appInfo == null");
            return false;
        }
        String appPkgName = appInfo.getAppPkgName();
        AppLog.logDebugObjects("AppStore.WifiAutoDownloadJsonConfigHelper",
                "checkWifiTaskAutoDownloadOnMobile start type", period);
        // Tasks for which isTaskType(2L) is true are rejected before any switch is read.
        boolean isTypeMeet = !appInfo.isTaskType(2L);
        if (!isTypeMeet) {
            AppLog.logDebugWithTag("AppStore.WifiAutoDownloadJsonConfigHelper",
                    "checkWifiTaskAutoDownloadOnMobile is MOBILE_THRESHOLD_TASK_TYPE");
            return false;
        }

        // 自动下载是否打开
        boolean autoDownload = AutoDownloadHelper.isSwitchOn(4L);
        if (!autoDownload) {
            AppLog.logDebugObjects("AppStore.WifiAutoDownloadJsonConfigHelper", "autoDownload is not meet",
                    appPkgName);
            return false;
        }

        // wifi任务自动下载服务开关
        boolean serverSwitch = AutoDownloadHelper.isSwitchOn(32768L);
        if (!serverSwitch) {
            AppLog.logDebugObjects("AppStore.WifiAutoDownloadJsonConfigHelper",
                    "wifiTaskAutoDownloadServerSwitch is not meet", appPkgName);
            return false;
        }

        // wifi任务自动下载用户开关
        boolean userSwitch =
                PrefsRegistry.getDefaultPrefs().getBoolean("WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE_USER_SWITCH", true);
        // A missing preference counts as on, so only an explicit false blocks.
        if (!userSwitch) {
            AppLog.logDebugObjects("AppStore.WifiAutoDownloadJsonConfigHelper",
                    "wifiAutoDownloadUserSwitch is not meet", appPkgName);
            return false;
        }

        // wifi自动下载任务类别
        boolean taskType = isTaskTypeMeet(appInfo);
        if (!taskType) {
            AppLog.logDebugObjects("AppStore.WifiAutoDownloadJsonConfigHelper", "wifi task type is not meet",
                    appPkgName);
            return false;
        }

        // wifi任务自动下载包大小限制
        int packageVolume = getPackageVolumeLimit();
        long apkSize = appInfo.getTotalSizeByApk();
        AppLog.logDebugObjects("AppStore.WifiAutoDownloadJsonConfigHelper",
                "checkWifiTaskAutoDownloadOnMobile apkSize", apkSize,
                "packageVolume", packageVolume, appPkgName);
        // Example with no config: an APK size of 104857600 is within 157286400 and passes, while
        // 209715200 fails.
        boolean isVolumeMeet = apkSize <= packageVolume;
        if (!isVolumeMeet) {
            AppLog.logDebugObjects("AppStore.WifiAutoDownloadJsonConfigHelper",
                    "apk size > PackageVolume, so is not meet", appPkgName);
            return false;
        }
        AppLog.logDebugObjects("AppStore.WifiAutoDownloadJsonConfigHelper",
                "checkWifiTaskAutoDownloadOnMobile meet", appPkgName);
        return true;
    }

    @NonNull
    private static List<Integer> getAutoDownloadScenes() {
        WifiAutoDownloadJsonConfigEntity config = getConfig();
        // Defaults to scenes 1 and 3 without a config. Each entry is trimmed, so "1, 3" yields 1
        // and 3; an entry that still does not parse is logged and skipped.
        String autoDownloadScene = "1,3";
        if (config != null) {
            autoDownloadScene = config.getAutoDownloadScene();
        }
        AppLog.logDebugObjects("AppStore.WifiAutoDownloadJsonConfigHelper", "autoDownloadScene", autoDownloadScene);
        // An empty setting splits into one empty entry that fails to parse, leaving an empty list,
        // so no scene is enabled.
        String[] typeStrings = autoDownloadScene.trim().split(",");
        List<Integer> scenes = new ArrayList<>();
        for (String type : typeStrings) {
            try {
                scenes.add(Integer.parseInt(type.trim()));
            } catch (NumberFormatException e) {
                AppLog.logThrowable("AppStore.WifiAutoDownloadJsonConfigHelper", e);
            }
        }
        return scenes;
    }

    /**
     * Synchronized so concurrent first calls parse the preference only once; a missing or empty
     * string leaves the cache null.
     */
    public synchronized static WifiAutoDownloadJsonConfigEntity getConfig() {
        if (configCache == null) {
            String configStr =
                    PrefsRegistry.getDefaultPrefs().getString("wifi_task_auto_download_on_mobile_config",
                            null);
            if (!TextUtils.isEmpty(configStr)) {
                configCache = JsonUtil.fromJsonSafely(configStr, WifiAutoDownloadJsonConfigEntity.class);
            }
        }
        return configCache;
    }

    /**
     * 根据业务类型、下载来源以及是否已安装判断任务类别
     */
    private static DownloadTaskType resolveTaskType(int appBuz, int downloadSourceType, boolean isUpdateApp) {
        // An installed package is an update task whatever its business value or source.
        if (isUpdateApp) {
            return DownloadTaskType.UPDATE_TASK;
        }
        // Example: appBuz 3 with source 0, not installed, yields
        // NON_INSTALL_ALL_AND_COMMERCIALIZATION; appBuz 0 with source 2 yields
        // INSTALL_ALL_AND_NON_COMMERCIALIZATION.
        if (appBuz > 0) {
            if (downloadSourceType == 0) {
                return DownloadTaskType.NON_INSTALL_ALL_AND_COMMERCIALIZATION;
            }
            return DownloadTaskType.INSTALL_ALL_AND_COMMERCIALIZATION;
        }
        if (downloadSourceType == 0) {
            return DownloadTaskType.NON_INSTALL_ALL_AND_NON_COMMERCIALIZATION;
        }
        return DownloadTaskType.INSTALL_ALL_AND_NON_COMMERCIALIZATION;
    }

    @NonNull
    public static DownloadTaskType getTaskType(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return DownloadTaskType.OTHER;
        }
        // Install state comes from PackageCacheManager's map, so before its scan merges, a package
        // counts as not installed.
        Map<String, TaggedValue> packageInfos = PackageCacheManager.getInstance().getPackageInfos();
        return resolveTaskType(
                appInfo.getStateCtrl().getAppBuz(),
                appInfo.getStateCtrl().getDownloadSourceType(),
                packageInfos.containsKey(appInfo.getAppPkgName())
        );
    }

    /**
     * wifi任务自动下载包大小限制
     */
    public static int getPackageVolumeLimit() {
        // The default 157286400 is 150 × 1048576. A configured volume is scaled the same way, e.g.
        // 200 gives 209715200, computed as a long and capped at Integer.MAX_VALUE.
        WifiAutoDownloadJsonConfigEntity config = getConfig();
        if (config == null) {
            return 157286400;
        }
        return (int) Math.min((long) config.getPackageVolume() * 1048576, Integer.MAX_VALUE);
    }

    public static int getWifiThreshold() {
        WifiAutoDownloadJsonConfigEntity config = getConfig();
        if (config == null) {
            return AppConstants.getPageLimit();
        }
        return config.getWifiThreshold();
    }

    public static boolean isSceneEnabled(int scene) {
        List<Integer> scenes = getAutoDownloadScenes();
        // The scene list is rebuilt from the config on every call.
        return scenes.contains(scene);
    }

    /**
     * wifi下载任务自动下载类别是否满足要求
     * @return 若满足自动下载条件，返回true；否则，返回false
     */
    public static boolean isTaskTypeMeet(BaseAppInfo appInfo) {
        // Passes only when the task type's value is in the configured scene list, which is 1 and 3
        // by default.
        return isSceneEnabled(getTaskType(appInfo).value());
    }

    public static void saveConfig(WifiAutoDownloadJsonConfigEntity configEntity) {
        // Null is ignored; otherwise the cache is replaced first, then the entity is written back
        // as JSON under the key getConfig reads.
        if (configEntity == null) {
            return;
        }
        configCache = configEntity;
        PrefsRegistry.getDefaultPrefs()
                .putString("wifi_task_auto_download_on_mobile_config", JsonUtil.toJsonSafely(configCache));
    }
}
