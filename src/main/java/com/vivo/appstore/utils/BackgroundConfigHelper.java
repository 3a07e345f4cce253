/*
 * Persists a server-delivered configuration entity into preference stores and pushes parts of it
 * into other managers, fetches that entity over HTTP, and decides when fetching is allowed and
 * when the daily fetch alarm fires. fetchConfig sends the key list from buildConfigKeys plus the
 * stored preinstalled-config version, and hands the parsed entity to applyConfiguration.
 * applyConfiguration in turn calls updateStoreDefault and handlePreInstalledConfig. Request
 * throttling lives in one JSON record in the default prefs; loadRequestConfig reads it, while
 * tryMarkConfigRequest and updateStoreDefault each write it back. scheduleConfigAlarm reuses or
 * recomputes a stored trigger time and always cancels the previous alarm before registering a
 * daily repeating one.
 */
package com.vivo.appstore.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.CountryBlockDialogActivity;
import app.config.AppContext;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.http.ResponseWrapper;
import com.vivo.appstore.http.request.RequestBuilder;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.AgreementConfigManager;
import com.vivo.appstore.manager.CountryBlockManager;
import com.vivo.appstore.manager.PreAppDeleteManager;
import com.vivo.appstore.manager.PriorityDownloadManager;
import com.vivo.appstore.manager.WifiAutoDownloadManager;
import com.vivo.appstore.model.RequestExecutor;
import com.vivo.appstore.model.analytics.ComplianceTracker;
import com.vivo.appstore.model.jsondata.AgreementConfigEntity;
import com.vivo.appstore.model.jsondata.BeanCanRequestConfig;
import com.vivo.appstore.model.jsondata.ConfigData;
import com.vivo.appstore.model.jsondata.PreAppDeleteInfo;
import com.vivo.appstore.model.jsondata.PriorityDownloadConfigEntity;
import com.vivo.appstore.model.jsondata.WifiAutoDownloadJsonConfigEntity;
import com.vivo.appstore.model.parser.ConfigParser;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import app.notify5.ActionExpandTool;
import app.notify4.NoticeConfigHelper;
import com.vivo.appstore.selfupgrade.SelfUpgradeManager;
import com.vivo.appstore.service.BackgroundService;
import com.vivo.appstore.space.config.SpaceThresholdConfig;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.storage.PrefsEditor;
import com.vivo.appstore.brarerix.BrareRixConfig;
import com.vivo.appstore.thread.BackgroundExecutor;
import com.vivo.customcenter.YzfswjSDKManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Holds only static methods and constants and keeps no fields of its own, so all state it depends
 * on lives in preference stores, system settings and the managers it calls.
 */
public class BackgroundConfigHelper {
    /**
     * Settings.Global key read by isRomSupportSetDefault; a nonzero value means the ROM supports
     * the store-default flag, and an absent key reads as 0.
     */
    private static final String SYSTEM_ROM_SUPPORT_COMMIT_PARAMS = "rom_support_set_appstore_default";
    /**
     * Settings.Global key that updateStoreDefault fills with the description string, only when the
     * ROM reports three-intercepts support.
     */
    private static final String INTERCEPT_DIALOG_GUIDE_DESCRIPTION_PARAMS = "three_intercepts_dialog_guide_description";
    /**
     * Settings.Global key that updateStoreDefault fills with an icon style of 0 or 1, under the
     * same three-intercepts condition as the description.
     */
    private static final String INTERCEPT_DIALOG_GUIDE_IMAGE_URL_PARAMS = "three_intercepts_pic_show";
    /**
     * Read from Settings.System, not Settings.Global, by isRomSupportThreeIntercepts.
     */
    private static final String ROM_SUPPORT_THREE_INTERCEPTS_PARAMS = "three_intercepts_rom_support";
    /**
     * Read from Settings.System by isRomSupportEnhance; any nonzero value counts as supported.
     */
    private static final String ROM_ENHANCE_PARAMS = "setting_vivo_store_enhance";
    /**
     * Settings.Global key that receives the 0/1 store-default status when any one of the three ROM
     * support checks passes.
     */
    private static final String SYSTEM_ROM_SUPPORT_SET_PARAMS = "set_appstore_default";
    private static final String TAG = "BackgroundConfigHelper";

    /**
     * 将服务端下发的配置保存到本地
     */
    public static void applyConfiguration(final ConfigData.ConfigEntity entity) {
        // A null entity returns before any preference is touched, so every previously stored value
        // stays in force.
        if (entity == null) {
            LogUtils.warn(TAG, "updateConfiguration entity is null");
            return;
        }
        PrefsEditor prefsEditor = PrefsRegistry.getDefaultPrefs();
        // greyMark is overwritten only when non-empty; an empty or missing value keeps whatever
        // was stored before.
        if (!TextUtils.isEmpty(entity.greyMark)) {
            prefsEditor.putString("KEY_GREY_MARK", entity.greyMark);
        }
        // This version is the local side of the comparison in canPullConfig, which checks it
        // against the push-delivered version.
        prefsEditor.putLong("KEY_LOCAL_CONFIG_VERSION", entity.configVer);
        // Stored as a number of days; canPullConfig converts it to milliseconds to decide how long
        // an unchanged push version blocks a pull.
        prefsEditor.putInt("KEY_PUSH_CONFIG_VER_VALIDITY", entity.pushConfigVerValidity);
        prefsEditor.putBoolean("DESKTOP_FOLDER_SERVER_SWITCH", entity.folderSwitch);
        // The old flag is read before it is overwritten so that a change can be detected. On first
        // run the default 1 is returned, so any server value other than 1 counts as a change.
        long oldSwitchFlag = prefsEditor.getLong("KEY_SERVER_SWITCH_FLAG", 1L);
        prefsEditor.putLong("KEY_SERVER_SWITCH_FLAG", entity.switchFlag);
        if (oldSwitchFlag != entity.switchFlag) {
            UpdateController.getInstance().onSwitchFlagChanged();
        }
        // Legacy mode is derived from the previously stored flag, not the new one. With the
        // first-run default of 1, 1 & 0x400000 is 0, which differs from the mask, so legacy mode
        // becomes true.
        boolean isOldWebViewSwitch = (oldSwitchFlag & 0x400000L) != 0x400000L;
        PrefsEditor.setLegacyMode(isOldWebViewSwitch);
        prefsEditor.putString("KEY_HTTP_MONITOR_PING_SERVER_CONFIG", entity.netWorkMonitorJsonConfig);
        // This check runs after the new switch flag has been written just above.
        prefsEditor.putBoolean("KEY_HIDE_DOWNLOAD_EASY_SHUTTLE_BUTTON",
                FlagUtils.isSwitchOn(16384L));
        prefsEditor.putBoolean("KEY_RECOMMEND_SWITCH", entity.interceptSwitch);
        prefsEditor.putBoolean("KEY_RECOMMEND_ANTIVIRUS_SWITCH", entity.interceptAntivirusSwitch);
        prefsEditor.putString("KEY_RECOMMEND_INTERCEPT_FREQUENCY", entity.interceptFrequency);
        // A null list leaves the stored value untouched. Otherwise each entry is followed by '#',
        // so ["a","b"] becomes "a#b#", and an empty list stores "". trim removes only surrounding
        // whitespace, so the trailing '#' remains.
        if (entity.interceptWhiteList != null) {
            StringBuilder listBuilder = new StringBuilder();
            for (String intercept : entity.interceptWhiteList) {
                LogUtils.debug(TAG, "interceptAppName:" + intercept);
                listBuilder.append(intercept).append("#");
            }
            LogUtils.debug(TAG, "interceptWhiteList : " + listBuilder.toString().trim());
            prefsEditor.putString("KEY_RECOMMEND_LIST", listBuilder.toString().trim());
        }
        // Built the same way as the white list: each entry followed by '#', nothing written when
        // the list is null.
        if (entity.interceptBlackList != null) {
            StringBuilder listBuilder = new StringBuilder();
            for (String blackRes : entity.interceptBlackList) {
                LogUtils.debug(TAG, "blackRes:" + blackRes);
                listBuilder.append(blackRes).append("#");
            }
            LogUtils.debug(TAG, "interceptBlackList : " + listBuilder.toString().trim());
            prefsEditor.putString("KEY_RECOMMEND_BLACK_LIST", listBuilder.toString().trim());
        }
        String status = entity.downloadStatus;
        // A null status leaves the stored value alone. Otherwise the value is wrapped so every
        // entry, the first and last included, sits between commas, e.g. "1,2" becomes ",1,2,". An
        // empty string is stored as "" because wrapWithDelimiter returns empty input unchanged.
        if (status != null) {
            final String appendDownloadStatus = wrapWithDelimiter(status, ",");
            LogUtils.debug(TAG, "downloadStatus : " + entity.downloadStatus);
            LogUtils.debug(TAG, "appendDownloadStatus : " + appendDownloadStatus);
            prefsEditor.putString("KEY_FILTER_DOWNLOAD_STATUS", appendDownloadStatus);
        }

        String filter = entity.filterPageId;
        // Same wrapping as the download status, e.g. "home" becomes ",home,"; a null id list skips
        // the write.
        if (filter != null) {
            final String appendFilterPageId = wrapWithDelimiter(filter, ",");
            LogUtils.debug(TAG, "filterPageId : " + entity.filterPageId);
            LogUtils.debug(TAG, "appendFilterPageId : " + appendFilterPageId);
            prefsEditor.putString("KEY_FILTER_PAGE_ID", appendFilterPageId);
        }

        prefsEditor.putBoolean("KEY_DIRECT_JUMP_2_GP_SWITCH", entity.gpSwitch);
        prefsEditor.putBoolean("KEY_REPORT_INSTALL_SRC", entity.reportSrc);

        // 限温配置项 start
        int lockUpTemp = entity.t;
        // The temperature and power limits below are stored only when positive, so a zero (a field
        // the server omitted) keeps the earlier value.
        if (lockUpTemp > 0) {
            prefsEditor.putInt("key_lock_up_temp", lockUpTemp);
        }

        int unLockUpTemp = entity.t2;
        if (unLockUpTemp > 0) {
            prefsEditor.putInt("key_unlock_up_temp", unLockUpTemp);
        }

        int lockLowerPower = entity.power;
        if (lockLowerPower > 0) {
            prefsEditor.putInt("key_lock_lower_power", lockLowerPower);
        }

        int unLockLowerPower = entity.power2;
        if (unLockLowerPower > 0) {
            prefsEditor.putInt("key_unlock_lower_power", unLockLowerPower);
        }

        long upNet = entity.upNet;
        // Unlike the temperature limits, zero is accepted here; only a negative value keeps the
        // old one.
        if (upNet >= 0) {
            prefsEditor.putLong("key_up_net", upNet);
        }

        // An empty value actively clears the window by storing "". A non-empty value is stored
        // trimmed, and only if parseTimeRange accepts it: " 20~7 " is stored as "20~7", while
        // "25~7" is rejected and the old window stays.
        if (TextUtils.isEmpty(entity.unAutoTime)) {
            prefsEditor.putString("key_un_auto_time", "");
        } else {
            int[] unAutoTime = parseTimeRange(entity.unAutoTime);
            if (unAutoTime != null) {
                prefsEditor.putString("key_un_auto_time", entity.unAutoTime.trim());
            }
        }

        // These counters accept zero as a real setting; only negative values are ignored.
        int upLock = entity.upLock;
        if (upLock >= 0) {
            prefsEditor.putInt("key_up_lock_times", upLock);
        }

        int uAutoTimes = entity.uAutoTimes;
        if (uAutoTimes >= 0) {
            prefsEditor.putInt("key_u_auto_times", uAutoTimes);
        }

        // Empty clears the stored list. Otherwise it is validated with parseIntList and stored
        // exactly as received (untrimmed): "1,13,20" is kept, while "1,x" or "1,30" is rejected
        // and leaves the previous value.
        if (TextUtils.isEmpty(entity.peakCut)) {
            prefsEditor.putString("key_peak_cut", "");
        } else {
            List<Integer> peakCuts = parseIntList(entity.peakCut);
            if (peakCuts != null) {
                prefsEditor.putString("key_peak_cut", entity.peakCut);
            }
        }

        // The range and delay accept zero; a negative value skips the write.
        int cutRange = entity.cutRange;
        if (cutRange >= 0) {
            prefsEditor.putInt("key_cut_range", cutRange);
        }

        int cutDelayMin = entity.cutDelayMin;
        if (cutDelayMin >= 0) {
            prefsEditor.putInt("cut_delay_min", cutDelayMin);
        }
        // end

        // 下载置顶
        if (!TextUtils.isEmpty(entity.priorityDownloadJsonConfig)) {
            // Each JSON sub-config below is parsed or forwarded only when its string is non-empty.
            // The parsed entity goes straight to its manager, and the debug log then reads the
            // value back from that manager.
            PriorityDownloadConfigEntity configEntity = JsonUtils.fromJson(entity.priorityDownloadJsonConfig,
                    PriorityDownloadConfigEntity.class);
            PriorityDownloadManager.setConfig(configEntity);
            LogUtils.debugAll(TAG, "priorityDownloadJsonConfig", PriorityDownloadManager.getConfig());
        }

        if (!TextUtils.isEmpty(entity.wifiAutoDownloadJsonConfig)) {
            WifiAutoDownloadJsonConfigEntity configEntity = JsonUtils.fromJson(
                    entity.wifiAutoDownloadJsonConfig, WifiAutoDownloadJsonConfigEntity.class);
            WifiAutoDownloadManager.setConfig(configEntity);
            LogUtils.debugAll(TAG, "wifiAutoDownloadJsonConfig", WifiAutoDownloadManager.getConfig());
        }

        // Unlike the two configs above, this one is passed to its helper as the raw JSON string.
        if (!TextUtils.isEmpty(entity.noticeImportanceJsonConfig)) {
            NoticeConfigHelper.getInstance().updateImportanceConfig(entity.noticeImportanceJsonConfig);
            LogUtils.debugAll(TAG, "noticeImportanceJsonConfig", entity.noticeImportanceJsonConfig);
        }

        // Written on every call, so a missing field overwrites the earlier flag with 0.
        prefsEditor.putLong("KEY_PEAK_CUT_FLAG", entity.cutPeakConfigFlag);

        // The push time is kept when absent, but the interval on the next line is always written.
        if (!TextUtils.isEmpty(entity.downloadRecPushTime)) {
            prefsEditor.putString("KEY_APP_DOWNLOAD_RECOMMEND_TIME", entity.downloadRecPushTime);
        }
        prefsEditor.putInt("KEY_APP_DOWNLOAD_RECOMMEND_TIME_INTERVAL", entity.downloadRecPushInterval);
        // Handed to SelfUpgradeManager as a raw string, only when present.
        if (!TextUtils.isEmpty(entity.autoUpgradeJsonConfig)) {
            SelfUpgradeManager.updateAutoUpgradeConfig(entity.autoUpgradeJsonConfig);
        }

        prefsEditor.putString("KEY_EXTERNAL_SILENT_DOWNLOAD_ALLOW_LIST", entity.silentDownloadAllowList);
        prefsEditor.putString("KEY_EXTERNAL_SILENT_INSTALL_ALLOW_LIST", entity.silentInstallAllowList);

        // Only the exact, case-sensitive string "true" maps to status 1; null or anything else
        // gives 0. The work runs on a background executor, so it finishes after this method
        // returns. It stamps today's update time, which makes tryMarkConfigRequest refuse further
        // requests for the rest of the day.
        updateStoreDefault(AppStoreApplication.getAppContext(), "true".equals(entity.clientAppstoreDefault) ? 1 : 0,
                entity.interceptPopupCw);

        prefsEditor.putString("KEY_SERVER_TERM_OF_USE_URL", entity.serverTermOfUseUrl);

        // Stored in List.toString form, so [1, 2] becomes the text "[1, 2]"; a null list keeps the
        // old value.
        ArrayList<Integer> appStatus = entity.appStatus;
        if (appStatus != null) {
            prefsEditor.putString("KEY_UPLOAD_PKG_STATUS_LIST", appStatus.toString());
        }

        prefsEditor.putInt("KEY_GAME_ORDER_FIND_FREQUENCY", entity.reservationGamePollingInterval);
        LogUtils.debug(TAG, "put sharedpreferences deskSwitch:" + entity.deskSwitch);
        // deskSwitch must be a decimal integer. Text such as "on" fails parsing, is logged, and
        // leaves the previous value stored.
        if (entity != null && !TextUtils.isEmpty(entity.deskSwitch)) {
            try {
                prefsEditor.putInt("KEY_UPDATE_DESK_SWITCH",
                        Integer.parseInt(entity.deskSwitch));
            } catch (NumberFormatException e) {
                LogUtils.warn(TAG, "deskSwitch String parse with exception:" + e.toString());
            }
        }
        // 桌面文件夹图标个数，只支持4或9
        int deskTopIconNum = entity.deskTopIconNum;
        // Any value other than 4 is stored as 9, including 0 from an omitted field.
        prefsEditor.putInt("KEY_DESKTOP_FOLDER_ICON_NUM", deskTopIconNum == 4 ? 4 : 9);
        // 垃圾清理配置项
        PrefsEditor editor = Prefs.getByName("com.vivo.appstore_clean_data");
        // The cleanup-notification settings from here on go to a separate named store through
        // editor, not the default prefs. Boolean.parseBoolean yields true only for "true" in any
        // letter case, so "yes" or "1" stores false.
        if (!TextUtils.isEmpty(entity.rubbishNoticeSwitch)) {// 垃圾清理开关
            try {
                editor.putBoolean("KEY_RUBBISH_CLEAN_NOTIFY_SERVER_SWITCH", Boolean.parseBoolean(entity.rubbishNoticeSwitch));
                LogUtils.debugAll(TAG, "AppStore.Clean.", "rubbishNoticeSwitch", entity.rubbishNoticeSwitch);
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
        }

        // Parsed the same way as the rubbish switch and skipped when empty.
        if (!TextUtils.isEmpty(entity.spaceNoticeSwitch)) {// 空间不足开关
            try {
                editor.putBoolean("KEY_SPACE_NOT_ENOUGH_NOTIFY_SERVER_SWITCH", Boolean.parseBoolean(entity.spaceNoticeSwitch));
                LogUtils.debugAll(TAG, "AppStore.Clean.", "spaceNoticeSwitch", entity.spaceNoticeSwitch);
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
        }

        // Written on every call, so an omitted field turns scanning off.
        editor.putBoolean("KEY_ENABLE_SPACE_SCANNING_SWITCH", entity.enableSpaceScanning);

        // Thresholds and time ranges are stored as received, as strings, with no validation here.
        if (!TextUtils.isEmpty(entity.cleanupNoticeThreshold)) {// 垃圾清理阈值
            editor.putString("KEY_RUBBISH_CLEAN_THRESHOLD_VALUES", entity.cleanupNoticeThreshold);
            LogUtils.debugAll(TAG, "AppStore.Clean.", "cleanupNoticeThreshold", entity.cleanupNoticeThreshold);
        }

        if (!TextUtils.isEmpty(entity.spaceNoticeThreshold)) {// 空间不足阈值
            editor.putString("KEY_SPACE_NOT_ENOUGH_THRESHOLD_VALUES", entity.spaceNoticeThreshold);
            LogUtils.debugAll(TAG, "AppStore.Clean.", "spaceNoticeThreshold", entity.spaceNoticeThreshold);
        }

        int notClickNoticeInterval = entity.notClickNoticeInterval;
        // This and the following integer settings in the clean store are written only when
        // positive.
        if (notClickNoticeInterval > 0) {// 无点击后再次发送通知的间隔
            editor.putInt("KEY_NOTIFY_NOT_CLICK_NEXT_SEND_INTERVAL", notClickNoticeInterval);
            LogUtils.debugAll(TAG, "AppStore.Clean.", "notClickNoticeInterval", entity.notClickNoticeInterval);
        }

        if (!TextUtils.isEmpty(entity.rubbishNoticeTime)) {// 垃圾清理通知发送时间范围
            editor.putString("KEY_RUBBISH_NOTIFY_TIME", entity.rubbishNoticeTime);
            LogUtils.debugAll(TAG, "AppStore.Clean.", "rubbishNoticeTime", entity.rubbishNoticeTime);
        }

        if (!TextUtils.isEmpty(entity.spaceNoticeTime)) {// 空间不足通知时间范围
            editor.putString("KEY_SPACE_NOT_ENOUGH_NOTIFY_TIME", entity.spaceNoticeTime);
            LogUtils.debugAll(TAG, "AppStore.Clean.", "spaceNoticeTime", entity.spaceNoticeTime);
        }

        int cachePeriod = entity.cachePeriod;
        if (cachePeriod > 0) {// 垃圾缓存计算周期
            editor.putInt("KEY_TRASH_SIZE_PERIOD_TIME", cachePeriod);
            LogUtils.debugAll(TAG, "AppStore.Clean.", "cachePeriod", entity.cachePeriod);
        }

        int noticeElectricLimit = entity.noticeElectricLimit;
        if (noticeElectricLimit > 0) {// 通知发送电量限制
            editor.putInt("KEY_BATTERY_THRESHOLD_FOR_NOTICE_SEND", noticeElectricLimit);
            LogUtils.debugAll(TAG, "AppStore.Clean.", "noticeElectricLimit", entity.noticeElectricLimit);
        }
        // end
        final int topAppMaxTimes = entity.topAppMaxTimes;
        // The top-app limits keep their old values when the server sends zero or an empty string.
        if (topAppMaxTimes > 0) {
            prefsEditor.putInt("KEY_TOP_APP_MAX_TIMES", topAppMaxTimes);
        }
        if (!TextUtils.isEmpty(entity.topAppInterval)) {
            prefsEditor.putString("KEY_TOP_APP_INTERVAL", entity.topAppInterval);
        }
        if (!TextUtils.isEmpty(entity.topAppSendTime)) {
            prefsEditor.putString("KEY_TOP_APP_SEND_TIME", entity.topAppSendTime);
        }
        if (!TextUtils.isEmpty(entity.updateAppSendTime)) {
            prefsEditor.putString("KEY_UPDATE_APP_SEND_TIME", entity.updateAppSendTime);
        }
        // 隐私协议相关
        prefsEditor.putString("KEY_PRIVACY_POLICY_URL", entity.privacyPolicyUrl);
        // desktopPrivacy is serialized back to JSON text so it can be stored as a single string
        // preference.
        prefsEditor.putString("KEY_DESKTOP_NEED_SHOW_PRIVACY_VERSION_ARRAY", JsonUtils.toJson(entity.desktopPrivacy));
        // The old compliance values are read before being overwritten so they can be compared
        // below. A negative value from the server means leave unchanged and skip the write.
        int originOldUser = prefsEditor.getInt("KEY_NEED_COMPLIANCE_OLD_USER", 0);
        int originOsUpgrade = prefsEditor.getInt("KEY_NEED_COMPLIANCE_OLD_USER_OS_UPGRADE", 0);
        if (entity.needComplianceOldUser >= 0) {
            prefsEditor.putInt("KEY_NEED_COMPLIANCE_OLD_USER", entity.needComplianceOldUser);
            LogUtils.debugAll(TAG, "updateConfiguration  needComplianceOldUser:", originOldUser, entity.needComplianceOldUser);
        }
        if (entity.needComplianceOsUpgrade >= 0) {
            prefsEditor.putInt("KEY_NEED_COMPLIANCE_OLD_USER_OS_UPGRADE", entity.needComplianceOsUpgrade);
            LogUtils.debugAll(TAG, "updateConfiguration  needComplianceOsUpgrade:", originOsUpgrade, entity.needComplianceOsUpgrade);
        }
        // onComplianceChanged fires at most once per call even if both values change. For example,
        // old 0/0 and new 1/1 takes only the first branch. If only the OS-upgrade value changes,
        // the else branch fires.
        if (entity.needComplianceOldUser >= 0 && entity.needComplianceOldUser != originOldUser) {
            ComplianceTracker.onComplianceChanged();
        } else if (entity.needComplianceOsUpgrade >= 0 && entity.needComplianceOsUpgrade != originOsUpgrade) {
            ComplianceTracker.onComplianceChanged();
        }
        // Written unconditionally, like the switch flag near the top, but without change
        // detection.
        prefsEditor.putLong("KEY_TECH_SWITCH_FLAG", entity.techSwitchFlag);
        // 同步服务器预约开关配置项
        prefsEditor.putBoolean("KEY_UPDATE_MY_ORDER_PER_DAY_SWITCH", entity.updateMyOrderPerDay);
        // 桌面相关
        if (!TextUtils.isEmpty(entity.deskIsShowSize)) {
            // Each desktop display option is parsed by BoolUtils.parse with true as the second
            // argument; an empty string skips the write and keeps the old option.
            prefsEditor.putBoolean("KEY_DESKTOP_IS_SHOW_SIZE", BoolUtils.parse(entity.deskIsShowSize, true));
        }
        if (!TextUtils.isEmpty(entity.deskIsShowNum)) {
            prefsEditor.putBoolean("KEY_DESKTOP_IS_SHOW_NUM", BoolUtils.parse(entity.deskIsShowNum, true));
        }
        if (!TextUtils.isEmpty(entity.deskIsShowSpaceDialog)) {
            prefsEditor.putBoolean("KEY_DESKTOP_IS_SHOW_SPACE_DIALOG", BoolUtils.parse(entity.deskIsShowSpaceDialog, true));
        }
        if (!TextUtils.isEmpty(entity.deskDialogThreshold)) {
            prefsEditor.putString("KEY_DESKTOP_SPACE_DIALOG_THRESHOLD", entity.deskDialogThreshold);
        }
        // The V2 threshold string is handed to SpaceThresholdConfig rather than stored here.
        if (!TextUtils.isEmpty(entity.spaceThresholdV2)) {
            SpaceThresholdConfig.update(entity.spaceThresholdV2);
        }

        // These four integers are written unconditionally, so an omitted field stores 0 over the
        // previous value.
        prefsEditor.putInt("KEY_UNCOMMONLY_USED_APP_DATE", entity.unCommonlyUsedAppDate);
        prefsEditor.putInt("KEY_TASK_OVERDUE_TIME", entity.taskOverdueTime);
        prefsEditor.putInt("KEY_PRELOAD_CACHE_SPACE_THRESHOLD", entity.preloadCacheSpaceThreshold);
        prefsEditor.putInt("KEY_APP_LAST_USE_INTERVAL", entity.appLastUseInterval);

        // Pause count and breakpoint-resume switch are written every time, with no range check.
        prefsEditor.putInt("KEY_SERVER_PASSIVE_PAUSE_TIMES", entity.passivePauseTimes);
        prefsEditor.putBoolean("KEY_SERVER_IS_BREAKPOINT_RESUME", entity.isBreakpointResume);
        // wifi自动下载弹窗开关
        prefsEditor.putBoolean("KEY_WIFI_NET_SHOW_WIFI_AUTO_DIALOG", entity.wifiNetPopWifiAutoDialog);
        // Both Wi-Fi auto-download dialog switches are overwritten on every call.
        prefsEditor.putBoolean("KEY_DESKTOP_SHOW_WIFI_AUTO_DIALOG", entity.desktopPopWifiAutoDialog);
        // 批量下载展示弹窗提示
        prefsEditor.putInt("KEY_DL_NUM_SHOW_NOT_NET_TIPS", entity.dlNumShowNetTips);
        prefsEditor.putInt("KEY_CANCEL_TIME_CEILING", entity.cancelTimeCeiling);

        // 外链直跳策略
        BrareRixConfig.setDownloadGuide(entity.downloadGuide);
        // The outbound-link strategy values are staged on BrareRixConfig by four setters, and save
        // is called last with the application context.
        BrareRixConfig.setGuideCopywriting(entity.dgCopywriting);
        BrareRixConfig.setHalfScreen(entity.halfScreen);
        BrareRixConfig.setDeepLinkReportSwitch(entity.deepLinkReportSwitch);
        BrareRixConfig.save(AppStoreApplication.getAppContext());

        // 安装失败相关配置
        prefsEditor.putString("KEY_INSTALL_FAILED_WHITE_LIST", entity.installFailedWhiteList);
        // The install-failure settings are all written unconditionally, and the combined debug
        // line logs every one of them together.
        prefsEditor.putBoolean("KEY_REPORT_INSTALL_FAIL_SRC", entity.reportInstallFail);
        prefsEditor.putBoolean("KEY_THIRD_CLEAN_UP", entity.thirdCleanUp);
        prefsEditor.putBoolean("KEY_THIRD_APP_REC", entity.thirdAppRecommend);
        prefsEditor.putBoolean("KEY_INSTALL_FAILED_WHITE_LIST_SWITCH", entity.failedWhiteListSwitch);
        prefsEditor.putBoolean("KEY_INSTALL_FAILED_SWITCH", entity.installFailSwitch);
        LogUtils.debugAll("ThirdInstallFail." + TAG, "reportInstallFail=", entity.reportInstallFail, "thirdCleanUp=", entity.thirdCleanUp,
                "thirdAppRecommend=", entity.thirdAppRecommend, "failedWhiteListSwitch="
                        , entity.failedWhiteListSwitch, "installFailedWhiteList=", entity.installFailedWhiteList,
                "installFailSwitch=", entity.installFailSwitch);
        // The attach delay and minimum count accept any value, zero included.
        prefsEditor.putInt("KEY_ATTACH_SHOW_DELAY", entity.attachShowDelay);
        prefsEditor.putInt("KEY_SHOW_ATTACH_MIN_COUNT", entity.showAttachMinCount);
        // Both launch-info intervals are stored only when positive, so zero keeps the prior
        // interval.
        int getLaunchInfoIntervalTime = entity.getLaunchInfoIntervalTime;
        if (getLaunchInfoIntervalTime > 0) {
            prefsEditor.putInt("KEY_GET_LAUNCH_INFO_INTERVAL_TIME", getLaunchInfoIntervalTime);
        }
        int reportLaunchInfoIntervalTime = entity.reportLaunchInfoIntervalTime;
        if (reportLaunchInfoIntervalTime > 0) {
            prefsEditor.putInt("KEY_REPORT_LAUNCH_INFO_INTERVAL_TIME", reportLaunchInfoIntervalTime);
        }

        // Kept as a long, stored only when positive.
        long requestTemplatesIntervalTime = entity.requestTemplatesIntervalTime;
        if (requestTemplatesIntervalTime > 0) {
            prefsEditor.putLong("KEY_TEMPLATE_INFO_REQUEST_INTERVAL_TIME", requestTemplatesIntervalTime);
        }
        // The template network permissions are overwritten on every call.
        prefsEditor.putBoolean("KEY_CAN_USE_WIFI_DOWNLOAD_TEMPLATE", entity.canWifiRequestTemplates);
        prefsEditor.putBoolean("KEY_CAN_USE_MOBILE_DOWNLOAD_TEMPLATE", entity.canMobileRequestTemplates);
        // The keep-alive time and pre-connect URL below keep old values when zero or empty.
        long keepAliveTime = entity.keepAliveTime;
        if (keepAliveTime > 0) {
            prefsEditor.putLong("KEY_KEEP_ALIVE_TIME", keepAliveTime);
        }
        if (!TextUtils.isEmpty(entity.preConnectUrl)) {
            prefsEditor.putString("KEY_PRE_CONNECT_URL", entity.preConnectUrl);
        }
        // Stored only when positive.
        int noNetOneKeyDlTime = entity.noNetOneKeyDlTime;
        if (noNetOneKeyDlTime > 0) {
            prefsEditor.putInt("KEY_NO_NET_ONE_KEY_DL_TIME", noNetOneKeyDlTime);
        }
        // Both strings are stored as received, including null when the field is absent.
        prefsEditor.putString("KEY_RESERVE_UPDATE_CONFIG", entity.reserveUpdateConfig);
        prefsEditor.putString("KEY_NOTICE_TYPE_AUTO_DL_LIST", entity.noticeAutoDlList);
        // The expand list is forwarded even when null; ActionExpandTool decides how to handle it.
        ActionExpandTool.instance.updateConfig(entity.noticeActionExpandList);
        prefsEditor.putInt("KEY_DOWNLOAD_BUTTON_MODE", entity.downloadButtonMode);
        // The icon interval and space warning threshold below both skip non-positive values.
        int iconDownloadIntervalTime = entity.IconDownloadIntervalTime;
        if (iconDownloadIntervalTime > 0) {
            prefsEditor.putInt("KEY_DOWNLOAD_ICON_INTERVAL_TIME", iconDownloadIntervalTime);
        }
        int spaceWarningThreshold = entity.spaceWarningThreshold;
        if (spaceWarningThreshold > 0) {
            prefsEditor.putInt("KEY_SPACE_WARNING_THRESHOLD", spaceWarningThreshold);
        }
        // 服务端协议配置
        if (!TextUtils.isEmpty(entity.agreementConfig)) {
            // The current agreement config is read before the new one is set, so the comparison
            // uses the previous values. A higher privacyVersion, e.g. 2 to 3, or a new display
            // version above the old userVersion triggers onAgreementVersionChanged. setConfig is
            // called with the parsed result even when parsing returned null.
            AgreementConfigEntity oldEntity = AgreementConfigManager.getInstance().getConfig();
            AgreementConfigEntity newEntity = JsonUtils.fromJson(entity.agreementConfig,
                    AgreementConfigEntity.class);
            if (newEntity != null) {
                if (oldEntity.privacyVersion < newEntity.privacyVersion
                        || hasNewDisplayVersion(oldEntity, newEntity)) {
                    // 隐私协议版本升级或有新的展示版本
                    UpdateController.getInstance().onAgreementVersionChanged();
                }
            }
            AgreementConfigManager.getInstance().setConfig(newEntity);
        }
        // Runs after every preference above has been written, and receives an entity that is
        // already known to be non-null.
        handlePreInstalledConfig(entity);

        //第三方垃圾清理-发送通知延时时间
        prefsEditor.putInt("KEY_THIRD_CLEAN_NOTICE_DELAY_TIME", entity.thirdCleanNoticeDelayTime * 1000);
        //第三方垃圾清理-空间阈值
        prefsEditor.putInt("KEY_THIRD_SPACE_THRESHOLD", entity.thirdSpaceThreshold);
        //第三方垃圾清理-空间检测时间
        prefsEditor.putString("KEY_THIRD_SPACE_TIME", entity.thirdSpaceTime);
        // The third-party cleanup delay just above is stored multiplied by 1000, so a server value
        // of 5 becomes 5000. This switch and the other third-party settings are written
        // unconditionally.
        prefsEditor.putBoolean("KEY_THIRD_REC_OTHER_SWITCH", entity.thirdRecOtherSwitch);
        //第三方垃圾清理-GP拉起三方APP清理开关
        prefsEditor.putBoolean("KEY_THIRD_GP_CLEAN_UP_SWITCH", entity.gpThirdCleanup);
        // Like the surrounding flags, written every call with no validation.
        prefsEditor.putBoolean("KEY_CAN_USE_VLEX", entity.useVlex);
        // HttpDns服务商
        prefsEditor.putInt("KEY_HTTP_DNS_COMPANY", entity.httpDnsCompany);
        // Referrer信息备份距离当前的间隔时间
        prefsEditor.putInt("KEY_CONFIG_REFERRER_BACKUP_TIME_INTERVAL", entity.referrerBackupTime);
        // The referrer allow list is stored as JSON text, or as null when the server omits it.
        ArrayList<String> referrerWhiteList = entity.writeReferrerAllowList;
        prefsEditor.putString("KEY_CONFIG_WRITE_REFERRER_ALLOWLIST",
                referrerWhiteList != null ? JsonUtils.toJson(referrerWhiteList) : null);
        // 从服务器获取重设参数的开关
        prefsEditor.putBoolean("RESET_MARKET_PREFERRED_SWITCH", entity.resetDeepLinkPreferred);
        // 默认复选框回显选项开关
        PopupUtils.setShowDefaultTickOption(entity.showDefaultTickOption);
        //弹窗展示间隔
        int popupInterval = entity.popupInterval;
        // Both popup intervals below are forwarded only when positive, so zero keeps PopupUtils'
        // existing interval.
        if (popupInterval > 0) {
            PopupUtils.setPopupInterval(popupInterval);
        }
        //第三方跳转弹窗展示间隔
        int thirdPopupInterval = entity.thirdPopupInterval;
        if (thirdPopupInterval > 0) {
            PopupUtils.setThirdPopupInterval(thirdPopupInterval);
        }
        //第三方跳转弹窗包名黑名单
        PopupUtils.setThirdPopupBlackList(entity.thirdPopupBlackList);
        // The black list and default text are forwarded as received, even when null.
        PopupUtils.setDefaultCw(entity.setDefaultCw);
        // 屏蔽国家码
        prefsEditor.putString("KEY_BLOCK_COUNTRY_CODE", entity.blockCountryCode);
        // The manager is updated before the dialog is shown or closed, so the dialog sees the new
        // code. An empty code closes any showing block dialog. A non-empty one asks the dialog to
        // appear over the current top activity.
        CountryBlockManager.getInstance().setBlockCountryCode(entity.blockCountryCode);
        if (TextUtils.isEmpty(entity.blockCountryCode)) {
            CountryBlockDialogActivity.finishIfShowing();
        } else {
            CountryBlockDialogActivity.showIfNeeded(LocalActivityManager.getInstance().getTopActivity());
        }
    }

    /**
     * 从服务器获取config，并将config转为configEntity，执行updateConfiguration
     */
    public static void fetchConfig(Context mContext, String resPath) {
        // A null context or empty path returns without sending anything.
        LogUtils.debugAll(TAG, "getConfig", resPath);
        if (mContext == null || TextUtils.isEmpty(resPath)) {
            LogUtils.debug(TAG, "getConfig context == null or url is empty");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // confKeys tells the server which fields to return. ver carries the stored
        // preinstalled-config version, defaulting to 0, the same value handlePreInstalledConfig
        // compares against.
        params.put("confKeys", buildConfigKeys());
        params.put("ver", String.valueOf(
                PrefsRegistry.getDefaultPrefs().getInt("KEY_PRE_INSTALLED_CONFIG_VERSION", 0)));
        RequestBuilder<ResponseWrapper<ConfigData.ConfigEntity>> requestBuilder = new RequestBuilder<>(resPath);
        requestBuilder.setParams(params);
        requestBuilder.setParser(new ConfigParser());
        // The request is asynchronous. Only a non-null response with non-null data reaches
        // applyConfiguration, and the error and complete handlers do nothing, so a failed fetch
        // leaves the previous configuration in place.
        RequestExecutor.request(requestBuilder.build())
                .subscribe(new CommonAndroidSubscriber<ResponseWrapper<ConfigData.ConfigEntity>>(){

                    @Override
                    protected void next(ResponseWrapper<ConfigData.ConfigEntity> response) {
                        if (response != null) {
                            ConfigData.ConfigEntity newEntity = response.getData();
                            if (newEntity != null) {
                                LogUtils.debugAll(TAG, newEntity);
                                applyConfiguration(newEntity);
                            }
                        }
                    }

                    @Override
                    protected void error(Throwable throwable) {
                    }

                    @Override
                    protected void complete() {
                    }
                });
    }

    /**
     * 获取下一次设置定时器的时间。
     * 第二天凌晨1-3点钟之间随机
     */
    public static long getNextConfigAlarmTime() {
        // The result is tomorrow at 01:00:00 plus a random offset in [0, 7200000) ms, that is,
        // before 03:00. For example, a call at 14:30 on day D yields a time between 01:00 and
        // 03:00 on day D+1.
        long now = System.currentTimeMillis();
        Calendar tempSignTime = Calendar.getInstance();
        tempSignTime.setTimeInMillis(now);
        tempSignTime.set(Calendar.HOUR_OF_DAY, 1); // 每天的1点钟
        tempSignTime.set(Calendar.MINUTE, 0);
        tempSignTime.set(Calendar.SECOND, 0);
        // Calendar.add rolls over month and year boundaries, so a call on 31 December lands on 1
        // January.
        tempSignTime.add(Calendar.DAY_OF_YEAR, 1); //加1天

        // 随机 2 小时
        return tempSignTime.getTimeInMillis() + (new Random().nextInt(7200000));
    }

    /**
     * 字符串转为时间区间, 如"20~7"->{20,7};
     *
     * @param timeRangeStr 时间区间字符串，格式如：20~7
     * @return {s, e}，格式不合法时返回null
     */
    public static int[] parseTimeRange(String timeRangeStr) {
        // Requires exactly two '~'-separated integers, each from 0 to 24 inclusive; start may
        // exceed end, as in "20~7" giving {20, 7}. "20~" splits to one part because String.split
        // drops trailing empty strings, so it returns null. Spaces around '~' make parseInt throw,
        // which also returns null.
        if (TextUtils.isEmpty(timeRangeStr)) {
            return null;
        }
        timeRangeStr = timeRangeStr.trim();
        String[] split = timeRangeStr.split("~");
        if (split.length != 2) {
            return null;
        }
        try {
            int startHour = Integer.parseInt(split[0]);
            int endHour = Integer.parseInt(split[1]);
            if (startHour < 0 || startHour > 24 || endHour < 0 || endHour > 24) {
                return null;
            }
            return new int[]{startHour, endHour};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // 当天已更新过配置则不再请求，当天请求次数不超过3次
    public static boolean tryMarkConfigRequest() {
        // Refuses when the config was already applied today. Otherwise it allows up to three
        // requests per day: once count reaches 3 after a request earlier today, it refuses. If the
        // last request was on an earlier day, the count restarts at 0 and becomes 1. The record is
        // saved even when the request is refused.
        BeanCanRequestConfig requestConfig = loadRequestConfig();
        long time = System.currentTimeMillis();
        boolean canRequest = true;
        if (ValueUtils.isToday(requestConfig.updateConfigTime)) {
            canRequest = false;
        } else if (ValueUtils.isToday(requestConfig.lastRequestConfigTime)) {
            if (requestConfig.requestCount >= 3) {
                canRequest = false;
            }
        } else {
            requestConfig.requestCount = 0;
        }
        if (canRequest) {
            requestConfig.lastRequestConfigTime = time;
            ++requestConfig.requestCount;
        } else {
            // The log reason is chosen by count alone: a count of 3 or more reports the count,
            // anything else reports the already-updated-today case.
            boolean reachMaxCount = requestConfig.requestCount >= 3;
            if (reachMaxCount) {
                LogUtils.info(TAG, "cannot request config for count:" + requestConfig.toString());
            } else {
                LogUtils.info(TAG, "cannot request config for time:" + requestConfig.toString());
            }
        }
        // Writing back on every call persists the incremented count and request time that the next
        // call reads through loadRequestConfig.
        String json = JsonUtils.toJson(requestConfig);
        if (json != null) {
            PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_SET_STORE_DEFEAULT", json);
        }
        return canRequest;
    }

    public static boolean canPullConfig() {
        // Both versions default to -1, so before either is stored they compare equal and the
        // validity window decides. Any difference allows a pull at once.
        long apiConfigVersion = PrefsRegistry.getDefaultPrefs().getLong("KEY_LOCAL_CONFIG_VERSION", -1);
        long pushConfigVersion = PrefsRegistry.getDefaultPrefs().getLong("KEY_PUSH_CONFIG_VERSION", -1);
        boolean canPullConfig;
        if (apiConfigVersion != pushConfigVersion) {// 有变化
            canPullConfig = true;
        } else {// 相同
            long pushConfigVersionSaveTime = Prefs
                    .getDefault().getLong("KEY_PUSH_CONFIG_VERSION_SAVE_TIME", 0);
            int originConfigVerValidity = PrefsRegistry.getDefaultPrefs().getInt("KEY_PUSH_CONFIG_VER_VALIDITY", 0);
            // 24L forces long arithmetic. A validity of 30 days is 2592000000 ms, which would
            // overflow int. A validity of 0 gives a window of 0, so a pull is allowed whenever the
            // save time is not in the future.
            long filterTime = originConfigVerValidity * 24L * 60 * 60 * 1000;
            canPullConfig = System.currentTimeMillis() - pushConfigVersionSaveTime >= filterTime;
        }
        LogUtils.debug(TAG, "apiConfigVersion:" + apiConfigVersion + ",pushConfigVersion:" + pushConfigVersion
                + ",canPullConfig-->" + canPullConfig);
        return canPullConfig;
    }

    /**
     * Splits on commas and requires every token to be an integer from 0 to 24. "1,,3" fails on the
     * empty token and returns null, while "1,2," passes as [1, 2] because split drops trailing
     * empty strings. Spaces after commas make parseInt throw, giving null.
     */
    public static List<Integer> parseIntList(String timeRangeStr) {
        if (TextUtils.isEmpty(timeRangeStr)) {
            return null;
        }
        timeRangeStr = timeRangeStr.trim();
        String[] split = timeRangeStr.split(",");
        try {
            List<Integer> cuts = new ArrayList<>();
            for (String s : split) {
                int hour = Integer.parseInt(s);
                if (hour < 0 || hour > 24) {
                    return null;
                }
                cuts.add(hour);
            }
            return cuts;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns a fresh default record when nothing is stored or the stored JSON does not parse, so
     * callers always receive a non-null object.
     */
    private static BeanCanRequestConfig loadRequestConfig() {
        String json = PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_SET_STORE_DEFEAULT", "");
        BeanCanRequestConfig requestConfig = null;
        if (!TextUtils.isEmpty(json)) {
            requestConfig = JsonUtils.fromJson(json, BeanCanRequestConfig.class);
        }
        if (requestConfig == null) {
            requestConfig = new BeanCanRequestConfig();
        }
        return requestConfig;
    }

    /**
     * An absent setting reads as 0 and counts as unsupported.
     */
    public static boolean isRomSupportSetDefault(Context context) {
        boolean res = Settings.Global.getInt(
                context.getContentResolver(), SYSTEM_ROM_SUPPORT_COMMIT_PARAMS, 0) != 0;
        if (!res) {
            LogUtils.debug(TAG, "isRomSupport not support!");
        }
        return res;
    }

    /**
     * Read from Settings.System with default 0, so a ROM that never sets the key reports no
     * support.
     */
    public static boolean isRomSupportThreeIntercepts(Context context) {
        boolean threeIntercepts = Settings.System.getInt(
                context.getContentResolver(), ROM_SUPPORT_THREE_INTERCEPTS_PARAMS, 0) != 0;
        if (!threeIntercepts) {
            LogUtils.debug(TAG, "isRomSupportThree not support!");
        }
        return threeIntercepts;
    }

    /**
     * Same pattern as the other ROM checks, on the enhance key in Settings.System.
     */
    public static boolean isRomSupportEnhance(Context context) {
        boolean enhance = Settings.System.getInt(
                context.getContentResolver(), ROM_ENHANCE_PARAMS, 0) != 0;
        if (!enhance) {
            LogUtils.debug(TAG, "isRomSupportTwo not support!");
        }
        return enhance;
    }

    /**
     * Reflects the status last saved by updateStoreDefault; a default record compares status with
     * 1.
     */
    public static boolean isStoreDefaultStatusOn() {
        BeanCanRequestConfig config = loadRequestConfig();
        return config.status == 1;
    }

    /**
     * A null context skips everything, including the bookkeeping, so the update time and count are
     * not stamped.
     */
    public static void updateStoreDefault(final Context context, final int status, final String description) {
        if (context == null) {
            return;
        }
        LogUtils.debugAll(TAG, "updateConfigStoreDefault:", status, "des", description);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stamping updateConfigTime with now and resetting the count makes
                // tryMarkConfigRequest refuse for the rest of the day. The status saved here is
                // what isStoreDefaultStatusOn reports.
                BeanCanRequestConfig config = loadRequestConfig();
                config.updateConfigTime = System.currentTimeMillis();
                config.requestCount = 0;
                config.status = status;
                String json = JsonUtils.toJson(config);
                if (json != null) {
                    PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_SET_STORE_DEFEAULT", json);
                }
                boolean supportSetDefault = isRomSupportSetDefault(context);
                // The status reaches the system setting only when at least one of the three ROM
                // support checks passes.
                if (supportSetDefault || isRomSupportEnhance(context) || isRomSupportThreeIntercepts(context)) {
                    Settings.Global.putInt(context.getContentResolver(), SYSTEM_ROM_SUPPORT_SET_PARAMS, status);
                }
                if (isRomSupportThreeIntercepts(context)) {
                    int homeIconStyle;
                    // The icon style is 1 when the auto-download flag 33554432 is enabled and 0
                    // otherwise.
                    if (AutoDownloadHelper.isFlagEnabled(33554432L)) {
                        homeIconStyle = 1;
                    } else {
                        homeIconStyle = 0;
                    }
                    Settings.Global.putInt(context.getContentResolver(), INTERCEPT_DIALOG_GUIDE_IMAGE_URL_PARAMS, homeIconStyle);
                    Settings.Global.putString(context.getContentResolver(), INTERCEPT_DIALOG_GUIDE_DESCRIPTION_PARAMS, description);
                }
            }
        });
    }

    /**
     * Returns true if any new display version exceeds the old userVersion. With old userVersion 2,
     * new versions [1, 3] return true and [1, 2] return false. Null entities or an empty list
     * return false.
     */
    private static boolean hasNewDisplayVersion(final AgreementConfigEntity oldEntity,
                                               final AgreementConfigEntity newEntity) {
        if (oldEntity == null || newEntity == null) {
            return false;
        }
        if (ValueUtils.isEmpty(newEntity.userDisplayVersions)) {
            return false;
        }
        for (int displayVersion : newEntity.userDisplayVersions) {
            if (displayVersion > oldEntity.userVersion) {
                return true;
            }
        }
        return false;
    }

    public static void scheduleConfigAlarm(final Context context) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PrefsEditor pEditor = PrefsRegistry.getDefaultPrefs();
                long time = pEditor.getLong("com.vivo.appstore.KEY_SET_CONFIG_ALARM_TIME", 0);
                long now = System.currentTimeMillis();
                // A stored time is reused only if it is still in the future and no more than
                // 172800000 ms (48 hours) ahead. On first run the stored 0 is in the past, so a
                // fresh time is computed. A stored time pushed far ahead by a clock change is also
                // replaced.
                if (now > time || Math.abs(now - time) > 172800000L) {
                    time = getNextConfigAlarmTime();
                }
                // 先取消已有的定时器。然后再重设定时器
                cancelConfigAlarm(context);
                // The intent, request code 0 and flags match cancelConfigAlarm exactly, so the
                // cancel just above targets the same PendingIntent that is registered here.
                Intent intent = BackgroundService.createIntent(context,
                        "com.vivo.appstore.action.ACTION_GET_DATA", true);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) AppContext.getInstance().getContext()
                        .getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // The alarm repeats daily from time and is inexact, so the system may shift
                    // delivery. The time is saved only when an AlarmManager was obtained, and the
                    // next call reuses it if it is still in the future.
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time,
                            AlarmManager.INTERVAL_DAY, pendingIntent);
                    pEditor.putLong("com.vivo.appstore.KEY_SET_CONFIG_ALARM_TIME", time);
                    LogUtils.info(TAG, "set config alarm time=" + time);
                }
            }
        });
    }

    /**
     * Rebuilds the same broadcast PendingIntent that scheduleConfigAlarm registers, so
     * AlarmManager.cancel can match the existing alarm.
     */
    public static void cancelConfigAlarm(final Context context) {
        Intent intent = BackgroundService.createIntent(context,
                "com.vivo.appstore.action.ACTION_GET_DATA", true);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) AppContext.getInstance().getContext()
                .getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void handlePreInstalledConfig(ConfigData.ConfigEntity entity) {
        // preFileRm must be a JSON object with ver, configId and pkgs, where pkgs holds a JSON
        // list of deletion entries. An empty string returns early.
        final String preFileRm = entity.preFileRm;
        if (TextUtils.isEmpty(preFileRm)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(preFileRm);
            final int ver = json.optInt("ver");
            // optInt yields 0 for a missing ver, which is skipped. Only a positive ver that
            // differs from the stored one is processed, so the same version is never applied
            // twice.
            if (ver > 0 && ver != PrefsRegistry.getDefaultPrefs().getInt("KEY_PRE_INSTALLED_CONFIG_VERSION", 0)) {
                // 配置版本有变化，处理预装应用删除配置
                final String configId = JsonParseUtils.getString("configId", json);
                String pkgs = JsonParseUtils.getString("pkgs", json);
                final List<PreAppDeleteInfo> deleteInfos = JsonUtils.fromJsonWithType(pkgs,
                        new TypeToken<List<PreAppDeleteInfo>>() {
                        }.getType());
                // An empty or unparsable package list returns without saving ver, so a later
                // config with the same version is processed again.
                if (ValueUtils.isEmpty(deleteInfos)) {
                    return;
                }
                // Each entry is tagged with source 1 and the config id before it is queued with
                // PreAppDeleteManager.
                for (PreAppDeleteInfo info : deleteInfos) {
                    info.setDeleteSource(1);
                    info.setConfigId(configId);
                    PreAppDeleteManager.getInstance().add(info);
                }
                // The version is saved only after every entry has been queued. fetchConfig sends
                // it back as the ver request parameter.
                PrefsRegistry.getDefaultPrefs().putInt("KEY_PRE_INSTALLED_CONFIG_VERSION", ver);
            }
        } catch (Exception e) {
            // Malformed JSON or any other failure is logged and leaves the stored version
            // unchanged.
            LogUtils.warn(TAG, e.getMessage());
        }
    }

    /**
     * Adds the delimiter only where it is missing: "a" becomes ",a,", ",a" becomes ",a,", and
     * ",a," stays as is. Null or empty input is returned unchanged.
     */
    private static String wrapWithDelimiter(String src, final String delimiter) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        if (!src.startsWith(delimiter)) {
            src = delimiter + src;
        }
        if (!src.endsWith(delimiter)) {
            src = src + delimiter;
        }
        return src;
    }

    /**
     * Builds the comma-separated list of field names sent as confKeys; the server uses it to
     * decide which entity fields to return.
     */
    private static String buildConfigKeys() {
        StringBuilder sb = new StringBuilder();
        sb.append("clientAppstoreDefault")
                .append(",")
                .append("canAutoMobileUpdate")
                .append(",")
                .append("greyMark")
                .append(",")
                .append("folderSwitch")
                .append(",")
                .append("interceptSwitch")
                .append(",")
                .append("interceptAntivirusSwitch")
                .append(",")
                .append("interceptFrequency")
                .append(",")
                .append("interceptWhiteList")
                .append(",")
                .append("interceptBlackList")
                .append(",")
                .append("gpSwitch")
                .append(",")
                .append("reportSrc")
                .append(",")
                .append("switchFlag")
                .append(",")
                .append("t")
                .append(",")
                .append("power")
                .append(",")
                .append("t2")
                .append(",")
                .append("power2")
                .append(",")
                .append("upNet")
                .append(",")
                .append("unAutoTime")
                .append(",")
                .append("upLock")
                .append(",")
                .append("uAutoTimes")
                .append(",")
                .append("peakCut")
                .append(",")
                .append("cutRange")
                .append(",")
                .append("cutDelayMin")
                .append(",")
                .append("cutPeakConfigFlag")
                .append(",")
                .append("netWorkMonitorJsonConfig")
                .append(",")
                .append("wifiAutoDownloadJsonConfig")
                .append(",")
                .append("priorityDownloadJsonConfig")
                .append(",")
                .append("downloadRecPushTime")
                .append(",")
                .append("downloadRecPushInterval")
                .append(",")
                .append("autoUpgradeJsonConfig")
                .append(",")
                .append("downloadRecPushInterval")
                .append(",")
                .append("serverTermOfUseUrl")
                .append(",")
                .append("noticeImportanceJsonConfig")
                .append(",")
                .append("silentDownloadAllowList")
                .append(",")
                .append("silentInstallAllowList")
                .append(",")
                .append("dnsPolicy")
                .append(",")
                .append("downloadStatus")
                .append(",")
                .append("filterPageId")
                .append(",")
                .append("deskSwitch")
                .append(",")
                .append("topAppMaxTimes")
                .append(",")
                .append("topAppInterval")
                .append(",")
                .append("topAppSendTime")
                .append(",")
                .append("cancelTimeCeiling")
                .append(",")
                .append("updateAppSendTime")
                .append(",")
                .append("configVer")
                .append(",")
                .append("pushConfigVerValidity")
                .append(",")
                .append("rubbishNoticeSwitch")
                .append(",")
                .append("spaceNoticeSwitch")
                .append(",")
                .append("cleanupNoticeThreshold")
                .append(",")
                .append("spaceNoticeThreshold")
                .append(",")
                .append("notClickNoticeInterval")
                .append(",")
                .append("rubbishNoticeTime")
                .append(",")
                .append("spaceNoticeTime")
                .append(",")
                .append("cachePeriod")
                .append(",")
                .append("noticeElectricLimit")
                .append(",")
                .append("privacyPolicyUrl")
                .append(",")
                .append("urlVersion")
                .append(",")
                .append("autoUpdateType")
                .append(",")
                .append("autoUpdateInstructionsUrl")
                .append(",")
                .append("desktopPrivacy")
                .append(",")
                .append("needComplianceOldUser")
                .append(",")
                .append("agreementConfig")
                .append(",")
                .append("updateMyOrderPerDay")
                .append(",")
                .append("needComplianceOsUpgrade")
                .append(",")
                .append("techSwitchFlag")
                .append(",")
                .append("updateMyOrderPerDay")
                .append(",")
                .append("spaceThresholdV2")
                .append(",")
                .append("unCommonlyUsedAppDate")
                .append(",")
                .append("taskOverdueTime")
                .append(",")
                .append("preloadCacheSpaceThreshold")
                .append(",")
                .append("appLastUseInterval")
                .append(",")
                .append("passivePauseTimes")
                .append(",")
                .append("isBreakpointResume")
                .append(",")
                .append("dlNumShowNetTips")
                .append(",")
                .append("downloadGuide")
                .append(",")
                .append("dgCopywriting")
                .append(",")
                .append("halfScreen")
                .append(",")
                .append("hpPopTimes")
                .append(",")
                .append("reportInstallFail")
                .append(",")
                .append("installFailedWhiteList")
                .append(",")
                .append("failedWhiteListSwitch")
                .append(",")
                .append("thirdCleanUp")
                .append(",")
                .append("thirdAppRecommend")
                .append(",")
                .append("installFailSwitch")
                .append(",")
                .append("attachShowDelay")
                .append(",")
                .append("showAttachMinCount")
                .append(",")
                .append("reserveUpdateConfig")
                .append(",")
                .append("noticeAutoDlList")
                .append(",")
                .append("getLaunchInfoIntervalTime")
                .append(",")
                .append("deskTopIconNum")
                .append(",")
                .append("reportLaunchInfoIntervalTime")
                .append(",")
                .append("noticeActionExpandList")
                .append(",")
                .append("thirdCleanNoticeDelayTime")
                .append(",")
                .append("thirdSpaceThreshold")
                .append(",")
                .append("thirdSpaceTime")
                .append(",")
                .append("thirdRecOtherSwitch")
                .append(",")
                .append("gpThirdCleanup")
                .append(",")
                .append("enableSpaceScanning")
                .append(",")
                .append("httpDnsCompany")
                .append(",")
                .append("deepLinkReportSwitch")
                .append(",")
                .append("referrerBackupTime")
                .append(",")
                .append("writeReferrerAllowList")
                .append(",")
                .append("setDefaultCw")
                .append(",")
                .append("thirdPopupBlackList")
                .append(",")
                .append("showDefaultTickOption")
                .append(",")
                .append("popupInterval")
                .append(",")
                .append("thirdPopupInterval")
                .append(",")
                .append("blockCountryCode")
                .append(",")
                .append("resetDeepLinkPreferred");
        // preFileRm is requested only when the SDK reports availability and the device is
        // provisioned; otherwise handlePreInstalledConfig receives no such field.
        if (YzfswjSDKManager.isAvailable() && isDeviceProvisioned(AppStoreApplication.getAppContext())) {
            sb.append(",")
                    .append("preFileRm");
        }
        return sb.toString();
    }


    /**
     * Settings.Global DEVICE_PROVISIONED must equal 1; an absent setting reads as 0 and counts as
     * not provisioned.
     */
    public static boolean isDeviceProvisioned(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }
}
