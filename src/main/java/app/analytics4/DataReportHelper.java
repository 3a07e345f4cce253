/*
 * Builds analytics values for the store. Small static lookups turn page ids, booleans, installer
 * packages, connection types and notification state into the string codes that reports expect.
 * reportLaunchSetting gathers many preference, storage, notification and default-handler readings
 * into one map and sends it as event "00107", then sends a desktop-folder report. It skips the
 * snapshot when a timestamp preference is judged to be from the same day, and reportSettingStatus
 * writes that timestamp only after handing the event to DataAnalyticsReporter. fillPageId reuses
 * getFirstSegment to tag a download with the first part of the current screen's page-visit code,
 * and reportMaterialYou sends a separate flag event.
 */
package app.analytics4;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.clean2.CleanNotifyHelper;
import app.install.ThirdApkInstallHelper;
import app.prefs.AppPrefs;
import app.prefs.AppSettingHelper;
import app.prefs.PrefsRegistry;
import app.cachestats.CacheStatsManager;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.autoupdate.AutoUpdateServerConfig;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition;
import com.vivo.appstore.download.auto.AutoDownloadHelper2;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.manager.NotifyChannelManager;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.AppSettingsUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.RedDotManager;
import com.vivo.appstore.utils.StorageTypeUtil;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.appstore.utils.SystemSettingUtils;
import upgrade.SelfUpgradeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataReportHelper {
    private static final String TAG = "DataReportHelp";

    /**
     * 上报的source规则统一
     * @param pageId 页面id
     * @return 上报的source
     */
    @Nullable
    public static String toSourceCode(int pageId) {
        // Only page ids 201 to 207 have a source, and the codes do not follow page order: 202
        // gives "5" while 203 gives "4". Any other id returns null, so callers must handle a
        // missing source.
        switch (pageId) {
            case 201:
                return "3";
            case 202:
                return "5";
            case 203:
                return "4";
            case 204:
                return "6";
            case 205:
                return "7";
            case 206:
                return "8";
            case 207:
                return "9";
            default:
                return null;
        }
    }


    /**
     * true 转为 "1"，false 转为 "0"
     */
    public static String boolToFlag(boolean state) {
        return state ? "1" : "0";
    }

    @Nullable
    public static String getReportCode(int pageID) {
        // Ids 16 and 17 fall through to the same code. Ids without a case reach the null return
        // below. Some codes have only three segments, and getFirstSegment turns those into null.
        switch (pageID) {
            case 15:
                return "058|002|01|010";
            case 16:
            case 17:
                return "099|008|01|010";
            case 18:
                return "006|003|01";
            case 19:
                return "007|003|01";
            case 21:
                return "015|001|01";
            case 22:
                return "009|006|01|010";
            case 23:
                return "010|006|01|010";
            case 25:
                return "016|001|01";
            case 102:
                return "093|004|01|010";
            case 107:
                return "096|002|01|010";
            case 73:
                return "076|002|01|010";
            case 91:
                return "031|005|01|010";
        }

        return null;
    }


    private static String buildSelfDownloadList() {
        // Holds one map per package from the download-state query. The list is serialised to JSON
        // and reported as selfdl_applist.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // Selects packages whose status is 1, 7, 10, 13 or 14, with each status passed as a
        // string.
        List<BaseAppInfo> downloadList = AutoDownloadHelper2.getPkgInfosByStatus(AppStoreApplication.getAppContext(),
                String.valueOf(1), String.valueOf(7),
                String.valueOf(10), String.valueOf(13),
                String.valueOf(14));
        for (BaseAppInfo packageFile : downloadList) {
            // The size check runs before each add, so the list stops at 51 entries: the 51st entry
            // is added while the size is 50, and a size of 51 then triggers the break.
            if (list.size() > 50) {
                break;
            }
            PackageInfo localInfo = ApkUtils.getPackageInfo(packageFile.getAppPkgName());
            HashMap<String, String> map = new HashMap<>();
            // Gives "1" when the package manager returns no info for the package and "2" when it
            // does.
            map.put("status", localInfo == null ? "1" : "2");
            map.put("package", packageFile.getAppPkgName());
            map.put("dl_status", String.valueOf(packageFile.getPackageStatus()));
            map.put("control", String.valueOf(packageFile.getStateCtrl().getOperareStatus()));
            list.add(map);
        }
        return JsonParserUtil.toJsonStringFromMapList(list);
    }

    public static String getPackageSource(String source) {
        // A null or empty installer gives "-1", the store's own package "1", the Google Play
        // package "2" and any other installer "0".
        if (TextUtils.isEmpty(source)) {
            return "-1";
        } else if ("com.vivo.appstore".equals(source)) {
            return "1";
        } else if ("com.android.vending".equals(source)) {
            return "2";
        } else {
            return "0";
        }
    }

    @Nullable
    public static String getFirstSegment(String reportCode) {
        if (TextUtils.isEmpty(reportCode)) {
            return null;
        }
        // The pipe is escaped because split takes a regex. Only four-part codes yield a segment:
        // "058|002|01|010" gives "058", while the three-part "006|003|01" gives null. split drops
        // trailing empty parts, so "a|b|c|" also gives null.
        String[] segments = reportCode.split("\\|");
        if (segments.length == 4) {
            return segments[0];
        }
        return null;
    }

    public static int getNetworkType() {
        int networkType = NetUtils.getConnectionType(AppStoreApplication.getStaticContext());
        int netType;
        // Swaps connection codes 0 and 1 and folds every other value into 2. For example, 1
        // becomes 0 and 0 becomes 1.
        switch (networkType) {
            case 1:
                netType = 0;
                break;
            case 0:
                netType = 1;
                break;
            default:
                netType = 2;
                break;
        }
        return netType;
    }

    public static String getNotifyStatus() {
        // The enabled check is only made on API 24 and up. Older releases report "-1" instead of a
        // 1/0 flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return GeneralUtils.areNotificationsEnabled2(AppStoreApplication.getStaticContext()) ? "1" : "0";
        }
        return "-1";
    }

    @WorkerThread
    private static void reportSettingStatus(AppPrefs prefs) {
        boolean isWifiMobileModeAvailable = SelfUpgradeHelper.isWifiMobileModeAvailable();
        boolean userWifiMobileSwitch = prefs.getBoolean3("AUTO_MOBILE_UPDATE_USER_SWITCH", false);
        long availableSize = StorageUtil.getAvailableExternalSpace();
        // The value is -1 when the Wi-Fi/mobile self-upgrade mode is unavailable. Otherwise it is
        // 1 or 0 from the user's switch.
        int autoUpdate = isWifiMobileModeAvailable ? (userWifiMobileSwitch ? 1 : 0) : -1;
        AppPrefs spaceNotEnoughPrefs = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data");
        CleanNotifyHelper cleanNotifyHelper = CleanNotifyHelper.INSTANCE;
        boolean gcCleanSwitch = cleanNotifyHelper.isGcMainSwitchOn();
        boolean spaceNotEnoughSwitch = cleanNotifyHelper.isSneMainSwitchOn();
        boolean garbageMainSwitch = spaceNotEnoughPrefs.getBoolean3("KEY_RUBBISH_CLEAN_NOTIFY_USER_SWITCH", true);
        boolean spaceLessMainSwitch = spaceNotEnoughPrefs.getBoolean3("KEY_SPACE_NOT_ENOUGH_NOTIFY_USER_SWITCH", true);

        boolean isRecommendSwitchOpen;
        // Recommendation counts as on for every user except old users who need compliance. For
        // those users the stored personal-recommend choice is used.
        boolean isOldUserNeedCompliance = PrivacyManager.isOldUserNeedCompliance();
        if (isOldUserNeedCompliance) {
            isRecommendSwitchOpen = prefs.getBoolean3("KEY_PERSONAL_RECOMMEND_SWITCH", false);
        } else {
            isRecommendSwitchOpen = true;
        }
        // The version is -1 when no local config version is stored.
        long version = PrefsRegistry.getDefaultPrefs().getLong("KEY_LOCAL_CONFIG_VERSION", -1L);
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        // space_less_status and rubbish_status report "1" only when both the CleanNotifyHelper
        // main switch and the matching user preference are on. selfdl_applist runs the
        // download-state query while the chain is being built.
        dataAnalyticsMap.putKeyValue("update_status", boolToFlag(prefs.getBoolean3("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true))).
                putKeyValue("status", boolToFlag(prefs.getBoolean3("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", false))).
                putKeyValue("netcount", String.valueOf(AppSettingHelper.getMobileDownMaxSize())).
                putKeyValue("delete_status", boolToFlag(prefs.getBoolean3("com.vivo.appstore.KEY_DELETE_PACKAGE_AFTER_INSTALL", true))).
                putKeyValue("nopic", boolToFlag(prefs.getBoolean3("com.vivo.appstore.KEY_SAVE_DATA_PATTERN", false))).
                putKeyValue("space_clean", (boolToFlag(prefs.getBoolean3("com.vivo.appstore.KEY_NEW_MSG_SPACE_CLEAN_REMIND", true)))).
                putKeyValue("msg_status", boolToFlag(prefs.getBoolean3("com.vivo.appstore.KEY_OPEN_PUSH", true))).
                putKeyValue("autoupdt_status", String.valueOf(autoUpdate)). // 应用自升级
                putKeyValue("folder_status", String.valueOf(DesktopFolderHelper.getReportDesktopFolderStatus())).
                putKeyValue("datalimit_status", AppSettingsUtils.isMobileTrafficSwitchOn() ? "1" : "0").
                putKeyValue("wifi_status", boolToFlag(prefs.getBoolean3("KEY_IS_AUTO_WIFI_DOWNLOAD", false))). // WLAN下自动下载开关
                putKeyValue("notifi_status", getNotifyStatus()).
                putKeyValue("server_switch", String.valueOf(PrefsRegistry.getDefaultPrefs() // 服务器下发控制开关
                        .getLong("KEY_SERVER_SWITCH_FLAG", 61014384L))).
                putKeyValue("wifi_flow_status", PrefsRegistry.getDefaultPrefs()
                        .getBoolean3("WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE_USER_SWITCH", true) ? "1" : "0").
                putKeyValue("selfdl_applist", buildSelfDownloadList()).
                putKeyValue("freess", String.valueOf(availableSize)).putKeyValue("intercept_status",
                PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore() ? "1" : "0").
                putKeyValue("space_less_status", (spaceNotEnoughSwitch && spaceLessMainSwitch) ? "1" : "0").
                putKeyValue("rubbish_status", (gcCleanSwitch && garbageMainSwitch) ? "1" : "0").
                putKeyValue("upgrade_type", SelfUpgradeHelper.getCurrentModeCode()).
                putKeyValue("autoupdate_type", String.valueOf(AutoUpdateServerConfig.getType())).
                putKeyValue("recommend_status", isRecommendSwitchOpen ? "1" : "0"). // 个性化推荐开关
                putKeyValue("cache_size", String.valueOf(CacheStatsManager.Companion.getInstance().getTotalSize())). // 缓存大小
                putKeyValue("api_version", String.valueOf(version));
        // Device and default-handler details, such as memory, storage type, red-dot JSON and
        // protocol info, are only added when the user-experience switch is on.
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            dataAnalyticsMap.putKeyValue("set_default_type", PackagePreferredUtils
                    .getDeepLinkSetDefaultType("market://details")).
                    putKeyValue("red_dot", RedDotManager.getInstance().getRedDotJson()).
                    putKeyValue("sys_run_memory", String.valueOf(StorageUtil.getTotalMemory())).
                    putKeyValue("sys_phone_storage", String.valueOf(StorageUtil.getStorageFreeSize())).
                    putKeyValue("sys_storage_type", String.valueOf(StorageTypeUtil.INSTANCE.getStorageType())).
                    putKeyValue("protocol_info", PackagePreferredUtils.getDefaultProtocolInfoList()).
                    putKeyValue("install_protocol_info", ThirdApkInstallHelper.INSTANCE.getSetDefaultInfoJson()).
                    putKeyValue("notice_fold_status",
                            PrefsRegistry.getDefaultPrefs().getBoolean3("NOTIFY_FORCE_COLLAPSE_STATUS", false) ? "1" : "0");
        }
        // Stores the current red-dot display count on every settings report, whether or not
        // red_dot was added above.
        PrefsRegistry.getDefaultPrefs().putInt3("KEY_LAST_REPORT_RED_DOT_NUM", RedDotManager.getInstance().getDisplayNum(0));
        // Channel status is read only on Oreo or later. Earlier releases report "-1".
        if (GeneralUtils.isAndroidOreoOrLater()) {
            dataAnalyticsMap.putKeyValue("notice_status", NotifyChannelManager.getInstance().getChannelsStatus());
        } else {
            dataAnalyticsMap.putKeyValue("notice_status", String.valueOf(-1));
        }
        dataAnalyticsMap.putKeyValue("desktop_dynamic_icon",
                DesktopFolderCondition.isLauncherSupportCached() ? "1" : "0");
        dataAnalyticsMap.putKeyValue("system_intercept", SystemSettingUtils.isExChannel() ? "1" : "0");
        DataAnalyticsReporter.reportEventInternal("00107", true, dataAnalyticsMap);
        // Written after the report call, so the timestamp only changes once the event has been
        // handed over. An exception before this line leaves the previous time in place.
        prefs.putLong2("com.vivo.appstore.KEY_LAST_TIME_REPORT_SETTING_STATUS", System.currentTimeMillis());
    }

    @WorkerThread
    public static void reportLaunchSetting(AppPrefs prefs, boolean isAgree) {
        AppLog.logDebugObjects(TAG, "reportLaunchSetting fromAgreePrivacy", isAgree);
        // Checks the same key that reportSettingStatus writes at its end.
        boolean isSameDayPref = GeneralUtils.isSameDayPref("com.vivo.appstore.KEY_LAST_TIME_REPORT_SETTING_STATUS");
        // A repeat on the same day is skipped unless the call comes from agreeing to the privacy
        // terms. In that case a fresh snapshot is forced.
        if (isSameDayPref && !isAgree) {
            AppLog.logDebugWithTag(TAG, "reportLaunchSetting had reported");
            return;
        }
        reportSettingStatus(prefs);
        DataAnalyticsReporter.reportDesktopFolderStatus();
    }

    public static void reportMaterialYou() {
        Context context = AppStoreApplication.getStaticContext();
        // Nothing is sent when no context is available or Material You is off. Only the enabled
        // state produces an event.
        if (context != null) {
            boolean isMaterialYouEnabled = MaterialYouUtil.isMaterialYouEnabled(context);
            if (isMaterialYouEnabled) {
                AppLog.logDebugWithTag(TAG, "reportMaterialYou material_you");
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                map.putKeyValue("material_you", "1");
                DataAnalyticsReporter.reportEventInternal("00387|010",
                        false, map);
            }
        }
    }

    /**
     * 设置开始下载页的pageId
     */
    public static void fillPageId(BaseAppInfo baseAppInfo) {
        // Leaves the info untouched when it is null or already has a page id, so the first
        // recorded page is kept.
        if (baseAppInfo == null || !TextUtils.isEmpty(baseAppInfo.getPageId())) {
            return;
        }
        Activity activity = LocalActivityManager.getInstance().getCurrentActivity();
        // Only BaseActivity screens supply a page-visit code. The stored id is that code's first
        // segment, or null when the code is not four parts.
        if (activity instanceof BaseActivity) {
            baseAppInfo.setPageId(getFirstSegment(
                    ((BaseActivity) activity).getPageVisitEventId()));
        }
    }

}
