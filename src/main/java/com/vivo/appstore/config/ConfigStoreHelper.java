/*
 * Decides when the app may request server configuration, and writes a received ConfigInfo into
 * shared preferences. tryRecordConfigRequest and isConfigStatusOn share one BeanCanRequestConfig,
 * stored as JSON under a single preference key and read back through loadRequestConfig.
 * canPullConfig compares the stored local and push config versions inside a validity window
 * measured in days; saveConfigInfo writes KEY_LOCAL_CONFIG_VERSION and
 * KEY_PUSH_CONFIG_VER_VALIDITY, which that check reads on its next call. saveConfigInfo copies the
 * ConfigInfo fields into the default preferences and into two named preference files, checking
 * some values with parseHourRange, parseHourList and wrapWithDelimiter. It passes the third-party
 * detail layout JSON to saveThreeSourceLayout, then marks TraceInterceptor as updated.
 */
package com.vivo.appstore.config;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.config.mode.jsondata.ConfigInfo;
import com.vivo.appstore.manager.ChildJsonConfigManager;
import com.vivo.appstore.manager.DynamicParamsManager;
import com.vivo.appstore.model.jsondata.BeanCanRequestConfig;
import com.vivo.appstore.model.jsondata.ChildJsonConfigEntity;
import com.vivo.appstore.model.jsondata.DetailThirdLayoutEntity;
import com.vivo.appstore.model.jsondata.SetDefaultEntity;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.LruCacheConfigManager;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.utils.StringUtil;

import app.recommend2.BridgeCenter;
import net.syrovel.TraceInterceptor;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A static helper with no fields holding state; all shared state lives in preferences, so every
 * method reads or writes through PrefsRegistry on each call.
 */
public class ConfigStoreHelper {
    private static final String TAG = "ConfigStoreHelper";

    /**
     * The daily cap on recorded requests, checked in tryRecordConfigRequest against requestCount
     * once the last request falls within today.
     */
    private static final int TIMES_LIMIT_PER_DAY = 3;

    /**
     * Returns whether a config request may go out now, and if so records it. The stored counter is
     * consumed even if the caller's request later fails. The first matching rule wins. If
     * updateConfigTime is within today, the request is refused. If the last request was not today,
     * the count restarts and the request is allowed. Otherwise it is allowed while the count is
     * below 3. For example, with updateConfigTime yesterday, the last request today and
     * requestCount 2, the request is allowed and the count becomes 3; the next call that day is
     * refused. Nothing in this class writes updateConfigTime; it is only read here.
     */
    public static boolean tryRecordConfigRequest() {
        BeanCanRequestConfig config = loadRequestConfig();

        long currentTime = System.currentTimeMillis();
        boolean canRequest = false;
        // A do/while(false) block used so that break can exit at the first rule that decides the
        // outcome, without nesting if/else.
        do {
            if (GeneralUtils.isWithinToday(config.updateConfigTime)) {
                break;
            }
            if (!GeneralUtils.isWithinToday(config.lastRequestConfigTime)) {
                canRequest = true;
                // Resetting to 0 before the increment below means the first request of a new day
                // leaves requestCount at 1, not at the previous day's total plus one.
                config.requestCount = 0;
                break;
            }

            if (config.requestCount < TIMES_LIMIT_PER_DAY) {
                canRequest = true;
                break;
            }
        } while (false);

        // On success the request time is stamped with the moment captured before the checks, and
        // the count goes up by one. That stamp is what the "within today" check at the next call
        // compares against.
        if (canRequest) {
            config.lastRequestConfigTime = currentTime;
            config.requestCount++;
        } else if (config.requestCount >= TIMES_LIMIT_PER_DAY) {
            AppLog.logInfo(TAG, "cannot request config for count:" + config.toString());
        } else {
            AppLog.logInfo(TAG, "cannot request config for time:" + config.toString());
        }

        // The bean is written back whether or not the request was allowed. If serialization
        // returns null, the stored JSON is left as it was, so an increment made in this call is
        // not persisted.
        String requestConfigStr = JsonUtil.toJsonSafely(config);
        if (requestConfigStr != null) {
            // This is the same key that loadRequestConfig reads; the two must stay identical or
            // the counter would restart on every call.
            PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_SET_STORE_DEFEAULT",
                    requestConfigStr);
        }

        return canRequest;
    }

    /**
     * 用于判断是否可以向服务器拉取服务器配置
     *
     * @return true可以拉取配置,false不能拉取配置
     */
    public static boolean canPullConfig() {
        // A pending app-version-change flag wins outright and returns true without looking at
        // versions. Otherwise pulling is allowed unless the local and push versions are equal and
        // the validity window has not yet passed. For example, with both versions at 5, a validity
        // of 3 days and a save time 2 days ago, the result is false; at 4 days it is true.
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        boolean canPullConfig = false;
        boolean appVersionChanged = prefs.getBoolean("KEY_APP_VERSION_CHANGED_WILL_REQUEST_CONFIG",
                false);
        if (appVersionChanged) {
            AppLog.logDebugWithTag(TAG, "app version changed will request config.");
            return true;
        }

        canPullConfig = true;

        long apiConfigVersion = PrefsRegistry.getDefaultPrefs().getLong(
                "KEY_LOCAL_CONFIG_VERSION", -1L);
        long pushConfigVersion = PrefsRegistry.getDefaultPrefs().getLong(
                "KEY_PUSH_CONFIG_VERSION", -1L);
        // When neither version key has been written, both read -1 and compare equal, so the time
        // window below decides the result.
        if (apiConfigVersion == pushConfigVersion) {
            long time = PrefsRegistry.getDefaultPrefs().getLong(
                    "KEY_PUSH_CONFIG_VERSION_SAVE_TIME", 0L);
            // The validity defaults to 0 days, which makes the interval 0. Elapsed time is then
            // not below 0 for any save time in the past, so pulling is allowed.
            int dayLimit = PrefsRegistry.getDefaultPrefs().getInt(
                    "KEY_PUSH_CONFIG_VER_VALIDITY", 0);
            // The 24L forces long arithmetic. With int arithmetic, 30 days would be 2,592,000,000
            // ms, which exceeds Integer.MAX_VALUE and would wrap to a negative interval.
            long intervalTime = dayLimit * 24L * 60 * 60 * 1000;
            // Elapsed time is measured from the push-version save time. Its default of 0 makes the
            // elapsed time the whole epoch offset, so a missing save time never blocks a pull.
            if (System.currentTimeMillis() - time < intervalTime) {
                canPullConfig = false;
            }
        }

        AppLog.logDebugWithTag(TAG, "apiConfigVersion:" + apiConfigVersion + ",pushConfigVersion:"
                + pushConfigVersion + ",canPullConfig-->" + canPullConfig);

        return canPullConfig;
    }

    /**
     * Ensures the delimiter sits at both ends without doubling it. For example, "1,2" with ","
     * becomes ",1,2,", while ",1,2," is returned unchanged. Null or empty text is returned as is,
     * and a text equal to the delimiter, such as ",", is also returned unchanged because it both
     * starts and ends with it.
     */
    private static String wrapWithDelimiter(String text, String delimiter) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        StringBuilder sb = new StringBuilder();
        if (!text.startsWith(delimiter)) {
            sb.append(delimiter);
        }
        sb.append(text);
        if (!text.endsWith(delimiter)) {
            sb.append(delimiter);
        }

        return sb.toString();
    }

    public static boolean isConfigStatusOn() {
        // Reads the shared request-config bean. When nothing is stored or the stored JSON cannot
        // be parsed, the result depends on the defaults of a freshly constructed
        // BeanCanRequestConfig.
        BeanCanRequestConfig config = loadRequestConfig();
        return config.status == 1;
    }

    /**
     * @param text [start, end] e.g "0~12" ==> [0, 12]
     * @return [start, end]数组
     */
    public static int[] parseHourRange(String text) {
        // Returns null for empty input, for anything other than exactly two parts, for a
        // non-numeric part, or for a part outside 0..24 inclusive. The order of start and end is
        // not checked, so "22~6" yields [22, 6].
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // Only the whole string is trimmed. Spaces around "~" stay inside the parts, so "0 ~ 12"
        // fails Integer.parseInt and returns null.
        text = text.trim();
        // String.split drops trailing empty strings, so "0~12~" still gives two parts and parses
        // to [0, 12].
        String[] parts = text.split("~");
        if (parts.length != 2) {
            return null;
        }

        try {
            int start = Integer.parseInt(parts[0]);
            if (start < 0 || start > 24) {
                return null;
            }
            int end = Integer.parseInt(parts[1]);
            if (end < 0 || end > 24) {
                return null;
            }
            return new int[]{start, end};
        } catch (NumberFormatException e) {
            // ignore
        }

        return null;
    }

    /**
     * 解析有效的时间值，如0,1,3,5 解析成功，返回时间列表，解析失败，返回null
     *
     * @param text 逗号分隔字符串
     */
    public static List<Integer> parseHourList(String text) {
        // Every element must parse and lie within 0..24, or the whole result is null, not a
        // partial list. Duplicates and order are kept as given: "5,1,5" gives [5, 1, 5].
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        text = text.trim();
        // Trailing commas vanish through String.split, so "1,2," gives [1, 2]. A leading comma
        // yields an empty first part, which fails parsing, so ",1" returns null. Spaces after
        // commas also fail: "1, 2" returns null.
        String[] parts = text.split(",");
        try {
            List<Integer> hourList = new ArrayList<>();
            for (String part : parts) {
                int hour = Integer.parseInt(part);
                if (hour < 0 || hour > 24) {
                    return null;
                }
                hourList.add(hour);
            }
            return hourList;
        } catch (NumberFormatException e) {
            // ignore
        }

        return null;
    }

    /**
     * Never returns null. An empty stored string or JSON that fromJsonSafely cannot parse falls
     * back to a new bean, so callers can read and mutate fields without checks.
     */
    private static BeanCanRequestConfig loadRequestConfig() {
        String configStr = PrefsRegistry.getDefaultPrefs().getString(
                "com.vivo.appstore.KEY_SET_STORE_DEFEAULT", "");

        BeanCanRequestConfig config = null;
        if (!TextUtils.isEmpty(configStr)) {
            config = JsonUtil.fromJsonSafely(configStr, BeanCanRequestConfig.class);
        }
        if (config == null) {
            config = new BeanCanRequestConfig();
        }

        return config;
    }

    /**
     * Persists one server config response. Keys written without a guard are overwritten even with
     * default values. Keys guarded by a positive, non-negative, non-empty, non-null or parse check
     * keep their previous stored value when the incoming value fails that check. The bridge's
     * applyWith runs first, before any key below is written.
     */
    public static void saveConfigInfo(ConfigInfo configInfo) {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        BridgeCenter.getConfigBridge().applyWith(configInfo, prefs);
        prefs.putBoolean("com.vivo.appstore.KEY_WLAN_UPDATE_NEED_CHARGING", configInfo.needCharging);
        prefs.putInt("com.vivo.appstore.KEY_WLAN_UPDATE_CHECK_UPGRADE_CACHE_TIME", configInfo.cachetimeB);
        prefs.putInt("com.vivo.appstore.KEY_WLAN_UPDATE_CHECK_UPDATE_CACHE_TIME", configInfo.cachetimeN);
        prefs.putString("com.vivo.appstore.KEY_WLAN_UPDATE_SYS_APP_LIST",
                StringUtil.joinWithSeparator(configInfo.systemWhiteApps, "#"));
        prefs.putBoolean("com.vivo.appstore.KEY_DATA_ANALYTICS_DYNAMIC_SWTICH", configInfo.dataReport);
        prefs.putString("KEY_SEARCH_ACTIVATION_PAGE_CONFIG", configInfo.saConf);

        // The unreported parameter ids are joined with a trailing comma, so [3, 7] is stored as
        // "3,7,", and a null list is stored as "".
        StringBuilder unreportedParamsSb = new StringBuilder("");
        if (configInfo.unreportedParams != null) {
            for (Integer i : configInfo.unreportedParams) {
                unreportedParamsSb.append(i).append(",");
            }
        }
        prefs.putString("com.vivo.appstore.KEY_URL_DYNAMIC_PARAMS", unreportedParamsSb.toString());
        // The in-memory manager receives the same list as the stored string, including null when
        // the server sent none.
        DynamicParamsManager.getInstance().updateUnreportParams(configInfo.unreportedParams);
        prefs.putInt("KEY_PUSH_TIME", configInfo.pushTime);
        prefs.putInt("KEY_PUSH_TIME_INTERVAL", configInfo.timeInterval);
        if (!TextUtils.isEmpty(configInfo.notifyLimit)) {
            prefs.putString("KEY_NOTIFY_LIMIT_TIME", configInfo.notifyLimit);
        }
        // The previous switch value must be read before it is overwritten two lines below. Reading
        // it afterwards would always see the new value, and neither transition branch could fire.
        boolean lastUploadInstalledSwitch = PrefsRegistry.getDefaultPrefs().getBoolean(
                "KEY_UPLOAD_INSTALLED_SWITCH", false);
        prefs.putBoolean("KEY_UPLOAD_INSTALLED_SWITCH", configInfo.uploadInstalledSwitch);
        prefs.putBoolean("KEY_SEARCH_FILTER_HOTWORD", configInfo.filterHotWord);
        prefs.putBoolean("KEY_SEARCH_HIGHLIGHT_FIRST_HOTWORD", configInfo.highlightFirstHotWord);
        prefs.putBoolean("KEY_REFRESH_CAROUSEL_BY_HOTWORD", configInfo.refreshCarouselByHotWord);
        // Only a change of state triggers work. Turning the switch from off to on starts an
        // installed-apps upload through the bridge. Turning it from on to off clears the
        // has-uploaded flag, so a later off-to-on change is treated as a first upload. An
        // unchanged switch does nothing.
        if (!lastUploadInstalledSwitch && configInfo.uploadInstalledSwitch) {
            BridgeCenter.getConfigBridge().uploadInstalledApps();
        } else if (lastUploadInstalledSwitch && !configInfo.uploadInstalledSwitch) {
            prefs.putBoolean("KEY_HAS_UPLOAD_INSTALLED_FLAG", false);
        }
        LruCacheConfigManager.applyServerCacheConfig(configInfo.cacheStrategy);
        prefs.putString("KEY_INSTALL_BLACK_LIST", StringUtil.joinWithSeparator(configInfo.installBlack, ","));
        prefs.putString("KEY_UPDATE_BLACK_LIST", StringUtil.joinWithSeparator(configInfo.updateBlack, ","));
        prefs.putString("DOWN_GRADE_CONFIG", configInfo.downgrade);
        prefs.putBoolean("KEY_CONFIG_CHECK_TRAFFIC_AUTO_DOWNLOAD_BY_DEFAULT", configInfo.checkTrafficAutoDownloadByDefault);
        // 重新解析ChildJsonConfigEntity属性
        ChildJsonConfigManager.setChildJsonConfig(JsonUtil.fromJsonSafely(
                configInfo.jsonConfig, ChildJsonConfigEntity.class));
        // The child config is read back from the manager after being set from jsonConfig. When
        // that value is null, the auto-WiFi, FAQ and cache-row keys keep their previous values.
        ChildJsonConfigEntity childJsonConfig = ChildJsonConfigManager.getChildJsonConfig();
        if (childJsonConfig != null) {
            AppLog.logDebugObjects(TAG, "childJsonConfigEntity:", childJsonConfig);
            prefs.putBoolean("KEY_OPEN_AUTO_WIFI_DOWNLOAD", childJsonConfig.canAutoWifiDownload);
            prefs.putString("KEY_FAQ_URL", childJsonConfig.faqUrl);
            // Non-positive row limits fall back to fixed values: a clientShowCacheMaxRows of 0 or
            // -5 stores 500, while 800 stores 800. The click limit works the same way with a
            // fallback of 100.
            prefs.putInt("KEY_STORAGE_COUNT_LIMIT_EXPOSURE", childJsonConfig.clientShowCacheMaxRows > 0 ? childJsonConfig.clientShowCacheMaxRows : 500);
            prefs.putInt("KEY_STORAGE_COUNT_LIMIT_CLICK", childJsonConfig.clientClickCacheMaxRows > 0 ? childJsonConfig.clientClickCacheMaxRows : 100);
        }
        JSONObject detailPicNetJson = null;
        // Any failure while building the JSONObject from detailPicNet is caught and logged, and
        // leaves detailPicNetJson null. The per-network keys below are then left untouched, and
        // the method carries on.
        try {
            detailPicNetJson = new JSONObject(configInfo.detailPicNet);
        } catch (Exception e) {
            AppLog.logDebugWithTag(TAG, "screenShowCategory JSONException ");
            AppLog.logThrowable(TAG, e);
        }
        if (detailPicNetJson != null) {
            AppLog.logDebugWithTag(TAG, "screenShowCategory: " + detailPicNetJson.toString());
            // Each network type is read by its own JSON name through JsonParserUtil.getString and
            // stored under a separate key, so a consumer picks the value by the current connection
            // type.
            prefs.putString("com.vivo.appstore.KEY_NET_2G", JsonParserUtil.getString("2g", detailPicNetJson));       //2g
            prefs.putString("com.vivo.appstore.KEY_NET_3G", JsonParserUtil.getString("3g", detailPicNetJson));       //3g
            prefs.putString("com.vivo.appstore.KEY_NET_4G", JsonParserUtil.getString("4g", detailPicNetJson));       //4g
            prefs.putString("com.vivo.appstore.KEY_NET_5G", JsonParserUtil.getString("5g", detailPicNetJson));          //5g
            prefs.putString("com.vivo.appstore.KEY_NET_WIFI", JsonParserUtil.getString("wifi", detailPicNetJson));      //WIFI
            AppLog.logWarn(TAG, JsonParserUtil.getString("wifi", detailPicNetJson));
            prefs.putString("com.vivo.appstore.KEY_NET_OTHER", JsonParserUtil.getString("other", detailPicNetJson));
        }

        //更新指南地址
        prefs.putString("autoUpdateInstructionsUrl", configInfo.autoUpdateInstructionsUrl);

        // Later writes go through a second handle, fetched with the same registry call as the one
        // above.
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();
        if (!TextUtils.isEmpty(configInfo.greyMark)) {
            appPrefs.putString("KEY_GREY_MARK", configInfo.greyMark);
        }
        // These two values are the ones canPullConfig reads. configVer is compared with the push
        // version, and the validity sets its day window.
        appPrefs.putLong("KEY_LOCAL_CONFIG_VERSION", configInfo.configVer);
        appPrefs.putInt("KEY_PUSH_CONFIG_VER_VALIDITY", configInfo.pushConfigVerValidity);
        appPrefs.putInt("KEY_UPDATE_NOTICE_SWITCH", configInfo.upgNoSwitch);
        appPrefs.putString("key_update_notice_interval", configInfo.upgNoInterval);
        appPrefs.putString("KEY_UPDATE_NOTICE_TIME", configInfo.upgNoAllowTime);
        appPrefs.putString("KEY_HTTP_MONITOR_PING_SERVER_CONFIG", configInfo.netWorkMonitorJsonConfig);
        // This boolean comes from ServerSwitchUtils, not from a ConfigInfo field, so it reflects
        // that utility's flag state at the moment of saving.
        appPrefs.putBoolean("KEY_HIDE_DOWNLOAD_EASY_SHUTTLE_BUTTON", ServerSwitchUtils.isFlagEnabled(16384L));
        appPrefs.putBoolean("KEY_RECOMMEND_SWITCH", configInfo.interceptSwitch);
        appPrefs.putBoolean("KEY_RECOMMEND_ANTIVIRUS_SWITCH", configInfo.interceptAntivirusSwitch);
        appPrefs.putString("KEY_RECOMMEND_INTERCEPT_FREQUENCY", configInfo.interceptFrequency);
        appPrefs.putInt("KEY_INSTALL_RECOMMEND_DELAY_SHOW_TIME", configInfo.interceptDelay);
        // The intercept lists are joined with "#" and written only when present. A null list keeps
        // the previously stored string rather than clearing it.
        if (configInfo.interceptWhiteList != null) {
            String whiteList = StringUtil.joinWithSeparator(configInfo.interceptWhiteList, "#");
            AppLog.logDebugObjects(TAG, "interceptWhiteList : ", whiteList);
            appPrefs.putString("KEY_RECOMMEND_LIST", whiteList);
        }
        if (configInfo.interceptBlackList != null) {
            String blackList = StringUtil.joinWithSeparator(configInfo.interceptBlackList, "#");
            AppLog.logDebugObjects(TAG, "interceptBlackList : ", blackList);
            appPrefs.putString("KEY_RECOMMEND_BLACK_LIST", blackList);
        }
        String value;
        // Both filters are stored wrapped in commas, so "2,5" becomes ",2,5,". An empty but
        // non-null string is stored as "", because wrapWithDelimiter returns empty text unchanged.
        if (configInfo.downloadStatus != null) {
            value = wrapWithDelimiter(configInfo.downloadStatus, ",");
            AppLog.logDebugWithTag(TAG, "downloadStatus : " + configInfo.downloadStatus);
            AppLog.logDebugWithTag(TAG, "appendDownloadStatus : " + value);
            appPrefs.putString("KEY_FILTER_DOWNLOAD_STATUS", value);
        }
        if (configInfo.filterPageId != null) {
            value = wrapWithDelimiter(configInfo.filterPageId, ",");
            AppLog.logDebugWithTag(TAG, "filterPageId : " + configInfo.filterPageId);
            AppLog.logDebugWithTag(TAG, "appendFilterPageId : " + value);
            appPrefs.putString("KEY_FILTER_PAGE_ID", value);
        }
        appPrefs.putBoolean("KEY_DIRECT_JUMP_2_GP_SWITCH", configInfo.gpSwitch);
        appPrefs.putBoolean("KEY_REPORT_INSTALL_SRC", configInfo.reportSrc);
        // These four thresholds require a strictly positive value, so 0 keeps the old setting. The
        // upNet, upLock and uAutoTimes checks further down accept 0.
        if (configInfo.t > 0) {
            appPrefs.putInt("key_lock_up_temp", configInfo.t);
        }
        if (configInfo.t2 > 0) {
            appPrefs.putInt("key_unlock_up_temp", configInfo.t2);
        }
        if (configInfo.power > 0) {
            appPrefs.putInt("key_lock_lower_power", configInfo.power);
        }
        if (configInfo.power2 > 0) {
            appPrefs.putInt("key_unlock_lower_power", configInfo.power2);
        }
        if (configInfo.upNet >= 0) {
            appPrefs.putLong("key_up_net", configInfo.upNet);
        }
        // An empty value clears the stored range to "", and a valid one is stored trimmed. An
        // invalid value such as "25~3" or "a~b" leaves the previous range in place.
        if (TextUtils.isEmpty(configInfo.unAutoTime)) {
            appPrefs.putString("key_un_auto_time", "");
        } else if (parseHourRange(configInfo.unAutoTime) != null) {
            appPrefs.putString("key_un_auto_time", configInfo.unAutoTime.trim());
        }
        if (configInfo.upLock >= 0) {
            appPrefs.putInt("key_up_lock_times", configInfo.upLock);
        }
        if (configInfo.uAutoTimes >= 0) {
            appPrefs.putInt("key_u_auto_times", configInfo.uAutoTimes);
        }
        // Same rule as the range above, but a valid list is stored as received, untrimmed. For
        // example, "2,3" is stored, while "1,25" is rejected and the old value is kept.
        if (TextUtils.isEmpty(configInfo.peakCut)) {
            appPrefs.putString("key_peak_cut", "");
        } else if (parseHourList(configInfo.peakCut) != null) {
            appPrefs.putString("key_peak_cut", configInfo.peakCut);
        }

        if (configInfo.cutRange >= 0) {
            appPrefs.putInt("key_cut_range", configInfo.cutRange);
        }
        if (configInfo.cutDelayMin >= 0) {
            appPrefs.putInt("cut_delay_min", configInfo.cutDelayMin);
        }
        appPrefs.putLong("KEY_PEAK_CUT_FLAG", configInfo.cutPeakConfigFlag);
        appPrefs.putString("KEY_EXTERNAL_SILENT_DOWNLOAD_ALLOW_LIST", configInfo.silentDownloadAllowList);
        appPrefs.putString("KEY_EXTERNAL_SILENT_INSTALL_ALLOW_LIST", configInfo.silentInstallAllowList);
        appPrefs.putString("KEY_SERVER_TERM_OF_USE_URL", configInfo.serverTermOfUseUrl);
        // The status list is stored through its toString form, and only when it is non-null.
        if (configInfo.appStatus != null) {
            appPrefs.putString("KEY_UPLOAD_PKG_STATUS_LIST", configInfo.appStatus.toString());
        }
        AppLog.logDebugWithTag(TAG, "put sharedpreferences deskSwitch:" + configInfo.deskSwitch);
        // The desk switch arrives as a string and is stored as an int. "2" stores 2, while "abc"
        // is logged and leaves the key unchanged.
        if (!TextUtils.isEmpty(configInfo.deskSwitch)) {
            try {
                appPrefs.putInt("KEY_UPDATE_DESK_SWITCH", Integer.parseInt(configInfo.deskSwitch));
            } catch (NumberFormatException e) {
                AppLog.logError(TAG, "deskSwitch String parse with exception:" + e.toString());
            }

        }
        // The space-notice settings go to their own preferences file,
        // "com.vivo.appstore_clean_data", not the default one, so readers must open that file to
        // see them.
        AppPrefs spacePrefs = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data");
        // The switch is converted with true passed as NumberUtils.toBoolean's fallback value.
        spacePrefs.putBoolean("KEY_SPACE_NOT_ENOUGH_NOTIFY_SERVER_SWITCH",
                NumberUtils.toBoolean(configInfo.spaceNoticeSwitch, true));
        if (!TextUtils.isEmpty(configInfo.spaceNoticeThreshold)) {
            spacePrefs.putString("KEY_SPACE_NOT_ENOUGH_THRESHOLD_VALUES",
                    configInfo.spaceNoticeThreshold);
        }
        if (configInfo.notClickNoticeInterval > 0) {
            spacePrefs.putInt("KEY_NOTIFY_NOT_CLICK_NEXT_SEND_INTERVAL",
                    configInfo.notClickNoticeInterval);
        }
        if (!TextUtils.isEmpty(configInfo.spaceNoticeTime)) {
            spacePrefs.putString("KEY_SPACE_NOT_ENOUGH_NOTIFY_TIME",
                    configInfo.spaceNoticeTime);
        }
        if (configInfo.noticeElectricLimit > 0) {
            spacePrefs.putInt("KEY_BATTERY_THRESHOLD_FOR_NOTICE_SEND",
                    configInfo.noticeElectricLimit);
        }
        appPrefs.putString("KEY_PRIVACY_POLICY_URL", configInfo.privacyPolicyUrl);
        // These two values are stored as the JSON that JsonUtil.toJsonSafely produces from the
        // config objects, not as raw server strings.
        appPrefs.putString("KEY_DESKTOP_NEED_SHOW_PRIVACY_VERSION_ARRAY",
                JsonUtil.toJsonSafely(configInfo.desktopPrivacy));
        appPrefs.putString("KEY_APP_DETAIL_DECISION_FACTORS",
                JsonUtil.toJsonSafely(configInfo.decisionFactors));
        appPrefs.putLong("KEY_TECH_SWITCH_FLAG", configInfo.techSwitchFlag);
        appPrefs.putBoolean("KEY_UPDATE_MY_ORDER_PER_DAY_SWITCH", configInfo.updateMyOrderPerDay);
        // Each of these desktop flags is converted only when the string is non-empty, again with
        // true as the fallback. An empty string keeps the earlier stored boolean.
        if (!TextUtils.isEmpty(configInfo.deskIsShowSize)) {
            appPrefs.putBoolean("KEY_DESKTOP_IS_SHOW_SIZE",
                    NumberUtils.toBoolean(configInfo.deskIsShowSize, true));
        }

        if (!TextUtils.isEmpty(configInfo.deskIsShowNum)) {
            appPrefs.putBoolean("KEY_DESKTOP_IS_SHOW_NUM",
                    NumberUtils.toBoolean(configInfo.deskIsShowNum, true));
        }

        if (!TextUtils.isEmpty(configInfo.deskIsShowSpaceDialog)) {
            appPrefs.putBoolean("KEY_DESKTOP_IS_SHOW_SPACE_DIALOG",
                    NumberUtils.toBoolean(configInfo.deskIsShowSpaceDialog, true));
        }

        if (!TextUtils.isEmpty(configInfo.deskDialogThreshold)) {
            appPrefs.putString("KEY_DESKTOP_SPACE_DIALOG_THRESHOLD",
                    configInfo.deskDialogThreshold);
        }
        appPrefs.putInt("KEY_UNCOMMONLY_USED_APP_DATE",
                configInfo.unCommonlyUsedAppDate);
        appPrefs.putInt("KEY_TASK_OVERDUE_TIME", configInfo.taskOverdueTime);
        appPrefs.putInt("KEY_PRELOAD_CACHE_SPACE_THRESHOLD", configInfo.preloadCacheSpaceThreshold);
        appPrefs.putInt("KEY_SERVER_PASSIVE_PAUSE_TIMES", configInfo.passivePauseTimes);
        appPrefs.putBoolean("KEY_SERVER_IS_BREAKPOINT_RESUME", configInfo.isBreakpointResume);
        appPrefs.putBoolean("KEY_WIFI_NET_SHOW_WIFI_AUTO_DIALOG", configInfo.wifiNetPopWifiAutoDialog);
        appPrefs.putBoolean("KEY_DESKTOP_SHOW_WIFI_AUTO_DIALOG", configInfo.desktopPopWifiAutoDialog);
        appPrefs.putInt("KEY_DL_NUM_SHOW_NOT_NET_TIPS", configInfo.dlNumShowNetTips);
        appPrefs.putString("KEY_INSTALL_FAILED_WHITE_LIST", configInfo.installFailedWhiteList);
        appPrefs.putBoolean("KEY_REPORT_INSTALL_FAIL_SRC", configInfo.reportInstallFail);
        appPrefs.putBoolean("KEY_THIRD_CLEAN_UP", configInfo.thirdCleanUp);
        appPrefs.putBoolean("KEY_THIRD_APP_REC", configInfo.thirdAppRecommend);
        appPrefs.putBoolean("KEY_INSTALL_FAILED_WHITE_LIST_SWITCH", configInfo.failedWhiteListSwitch);
        appPrefs.putBoolean("KEY_INSTALL_FAILED_SWITCH", configInfo.installFailSwitch);
        AppLog.logDebugObjects(TAG, "reportInstallFail=", configInfo.reportInstallFail,
                "thirdCleanUp=", configInfo.thirdCleanUp, "thirdAppRecommend=", configInfo.thirdAppRecommend, "failedWhiteListSwitch=",
                configInfo.failedWhiteListSwitch, "installFailedWhiteList=", configInfo.installFailedWhiteList,
                "installFailSwitch=", configInfo.installFailSwitch);
        appPrefs.putInt("KEY_ATTACH_SHOW_DELAY", configInfo.attachShowDelay);
        appPrefs.putInt("KEY_SHOW_ATTACH_MIN_COUNT", configInfo.showAttachMinCount);
        // The interval values below are stored only when positive. A server value of 0 or less
        // leaves the previously saved interval in effect.
        if (configInfo.getLaunchInfoIntervalTime > 0) {
            appPrefs.putInt("KEY_GET_LAUNCH_INFO_INTERVAL_TIME", configInfo.getLaunchInfoIntervalTime);
        }
        if (configInfo.reportLaunchInfoIntervalTime > 0) {
            appPrefs.putInt("KEY_REPORT_LAUNCH_INFO_INTERVAL_TIME", configInfo.reportLaunchInfoIntervalTime);
        }
        if (configInfo.requestTemplatesIntervalTime > 0) {
            appPrefs.putLong("KEY_TEMPLATE_INFO_REQUEST_INTERVAL_TIME", configInfo.requestTemplatesIntervalTime);
        }
        appPrefs.putBoolean("KEY_CAN_USE_WIFI_DOWNLOAD_TEMPLATE", configInfo.canWifiRequestTemplates);
        appPrefs.putBoolean("KEY_CAN_USE_MOBILE_DOWNLOAD_TEMPLATE", configInfo.canMobileRequestTemplates);
        if (configInfo.keepAliveTime > 0) {
            appPrefs.putLong("KEY_KEEP_ALIVE_TIME", configInfo.keepAliveTime);
        }
        if (!TextUtils.isEmpty(configInfo.preConnectUrl)) {
            appPrefs.putString("KEY_PRE_CONNECT_URL", configInfo.preConnectUrl);
        }
        appPrefs.putString("KEY_RESERVE_UPDATE_CONFIG_NEW",
                configInfo.reserveUpdateConfigNew);
        appPrefs.putInt("KEY_RESERVE_UPDATE_SWITCH", configInfo.reserveUpdateSwitch);
        appPrefs.putInt("KEY_VOICE_SEARCH_CONFIG", configInfo.voiceBitSwitch);
        appPrefs.putInt("KEY_SEARCH_ICON_CONFIG", configInfo.searchIconDisSw);
        appPrefs.putInt("KEY_SEARCH_RESULT_ICON_CONFIG", configInfo.searchResIconDisSw);
        appPrefs.putString("KEY_NOTICE_TYPE_AUTO_DL_LIST", configInfo.noticeAutoDlList);
        appPrefs.putInt("KEY_DOWNLOAD_BUTTON_MODE", configInfo.downloadButtonMode);
        if (configInfo.IconDownloadIntervalTime > 0) {
            appPrefs.putInt("KEY_DOWNLOAD_ICON_INTERVAL_TIME", configInfo.IconDownloadIntervalTime);
        }
        if (configInfo.spaceWarningThreshold > 0) {
            appPrefs.putInt("KEY_SPACE_WARNING_THRESHOLD", configInfo.spaceWarningThreshold);
        }
        // The delay is multiplied by 1000 before storing, so 5 is stored as 5000. Inputs must stay
        // at or below 2,147,483 for the product to fit in an int.
        appPrefs.putInt("KEY_THIRD_CLEAN_NOTICE_DELAY_TIME", configInfo.thirdCleanNoticeDelayTime * 1000);
        appPrefs.putInt("KEY_THIRD_SPACE_THRESHOLD", configInfo.thirdSpaceThreshold);
        appPrefs.putString("KEY_THIRD_SPACE_TIME", configInfo.thirdSpaceTime);
        appPrefs.putBoolean("KEY_THIRD_REC_OTHER_SWITCH", configInfo.thirdRecOtherSwitch);
        appPrefs.putBoolean("KEY_THIRD_GP_CLEAN_UP_SWITCH", configInfo.gpThirdCleanup);
        appPrefs.putInt("KEY_HTTP_DNS_COMPANY", configInfo.httpDnsCompany);
        appPrefs.putInt("KEY_CONFIG_REFERRER_BACKUP_TIME_INTERVAL", configInfo.referrerBackupTime);
        // The allow list is serialized to JSON when present, and a null list is written as null.
        appPrefs.putString("KEY_CONFIG_WRITE_REFERRER_ALLOWLIST",
                configInfo.writeReferrerAllowList != null ? JsonUtil.toJsonSafely(configInfo.writeReferrerAllowList) : null);
        appPrefs.putBoolean("RESET_MARKET_PREFERRED_SWITCH", configInfo.resetDeepLinkPreferred);
        appPrefs.putInt("KEY_SET_SPLASH_DEFAULT_SHOW_SWITCH", configInfo.startupPageDefaultStoreSwitch);
        appPrefs.putInt("KEY_SET_GUIDE_DEFAULT_SHOW_SWITCH", configInfo.guidePageDefaultStoreSwitch);
        appPrefs.putString("KEY_DETAIL_SLIDE_NOTICE", configInfo.detailSlideNotice);
        appPrefs.putString("KEY_DETAIL_FOLD_NOTICE", configInfo.detailFoldNotice);
        appPrefs.putString("KEY_DETAIL_POPUP_NOTICE", configInfo.detailPopupNotice);
        appPrefs.putString("KEY_DETAIL_POPUP_PUSH", configInfo.detailPopupPush);
        appPrefs.putBoolean("KEY_CONFIG_IS_IN_MOBILE_BLACK_LIST", configInfo.isInBlockList);
        appPrefs.putBoolean("SERVER_CONFIG_CAN_REPORT_BUNDLE_SPLIT", configInfo.reportSplit);
        // The DNS policy is written to the separate "dns_config" preferences file, not the default
        // one.
        AppPrefs dnsConfigPrefs = PrefsRegistry.getPrefs("dns_config");
        dnsConfigPrefs.putInt("dnsPolicy", configInfo.dnsPolicy);
        appPrefs.putString("APP_DOWNLOAD_REC_MAX_NUM", configInfo.recNoNum);
        appPrefs.putString("APP_DOWNLOAD_REC_REVEAL_TIME", configInfo.recNoRevealTime);
        appPrefs.putString("APP_DOWNLOAD_REC_INTERVAL_NEW", configInfo.recNoIntervalNew);
        appPrefs.putInt("APP_DOWNLOAD_REC_DELAY_REQUEST", configInfo.recNoDelay);
        appPrefs.putInt("APP_DOWNLOAD_REC_SUPPORT", configInfo.recNoMainSwitch);
        appPrefs.putInt("APP_DOWNLOAD_REC_BIG_PIC_STYLE", configInfo.recNoBigPicStyle);
        appPrefs.putInt("APP_DOWNLOAD_REC_BIG_PIC_NUM", configInfo.recNoBigPicThre);
        appPrefs.putInt("PUSH_IS_NT_FOS_ADAPTED", configInfo.isNtFosAdapted);
        appPrefs.putInt("SINGLE_PUSH_MAX_NUM", configInfo.recNoSinglePushNum);
        appPrefs.putInt("NO_STORE_INSTALL_SUPPORT", configInfo.recNoUaSupport);
        appPrefs.putString("NO_STORE_UPDATE_ALLOW_TIME", configInfo.nonStoreUpdateNoAllowTime);
        appPrefs.putString("STATUS_NOTICE_ALLOW_TIME", configInfo.stateNoAllowTime);
        appPrefs.putInt("STATUS_NOTICE_SUPPORT", configInfo.stateNoMainSwitch);
        appPrefs.putInt("PASSIVE_PAUSE_APP_FILTER_SWITCH", configInfo.stateNoPPSwitch);
        appPrefs.putString("APP_DOWNLOAD_REC_ACTIVE_TRIGGER_TIME", configInfo.recNoAllowTime);
        appPrefs.putString("NO_UA_BLOCK_SOURCE", configInfo.recNoUaBlockSource);
        appPrefs.putString("KEY_NOTI_GUIDE_TRIGGER_CONFIG_JSON", configInfo.notificationPopupConfig);
        appPrefs.putString("BLACK_UPLOAD_PACKAGE_LIST", configInfo.blackUploadPkgs);
        appPrefs.putString("SPACE_CLEAN_FILTER_PACKAGES", configInfo.evmeLixFilterPackages);
        appPrefs.putBoolean("SPACE_CLEAN_MORE_APP_SWITCH", configInfo.evmeLixMoreAppSwitch);
        appPrefs.putInt("KEY_APP_MANAGER_PAGE_STATE", configInfo.managePageState);
        appPrefs.putInt("KEY_DESKTOP_SHOW_DELETE_ENTRANCE_STATE", configInfo.desktopDisplayDeleteEntry);
        if (configInfo.desktopDeletedRecallInterval > 0) {
            appPrefs.putInt("KEY_DESKTOP_DELETE_RECALL_INTERVAL", configInfo.desktopDeletedRecallInterval);
        }
        if (configInfo.desktopNextRecallInterval > 0) {
            appPrefs.putInt("KEY_DESKTOP_NEXT_RECALL_INTERVAL", configInfo.desktopNextRecallInterval);
        }
        if (configInfo.desktopThirdRecallInterval > 0) {
            appPrefs.putInt("KEY_DESKTOP_THIRD_RECALL_INTERVAL", configInfo.desktopThirdRecallInterval);
        }
        if (configInfo.notifyExpire > 0) {
            appPrefs.putInt("NOTIFY_EXPIRE", configInfo.notifyExpire);
        }
        appPrefs.putInt("INSTALL_PROFILE_SWITCH", configInfo.installProfileSwitch);
        appPrefs.putInt("HIDE_LAST_RECOMMEND_APP", configInfo.hideLastRecommendApps);

        appPrefs.putInt("RED_POINT_FILTER_F_SWITCH", configInfo.redPointFilterGradeF);
        appPrefs.putInt("RED_POINT_FILTER_OFF_SALE_SWITCH", configInfo.redPointFilterOffSale);
        appPrefs.putInt("REFRESH_RED_POINT_ZERO", configInfo.refreshRedPointZero);
        appPrefs.putLong("KEY_SEARCH_PAGE_ELEM_SW", configInfo.searchPageElemSw);
        if (!TextUtils.isEmpty(configInfo.sspReportConfig)) {
            appPrefs.putString("SSP_REPORT_CONFIG", configInfo.sspReportConfig);
        }
        appPrefs.putInt("SHOW_OPEN_BUTTON_ANIM", configInfo.showOpenButtonAnim);
        if (!TextUtils.isEmpty(configInfo.installedConfig)) {
            appPrefs.putString("KEY_INSTALL_RECORD_CONFIG", configInfo.installedConfig);
        }
        appPrefs.putInt("KEY_SHOW_UNINSTALLED_RECORDS", configInfo.showInstalled);
        if (configInfo.detailPageMaxNum > 0) {
            appPrefs.putInt("MAX_DETAIL_PAGE_NUM", configInfo.detailPageMaxNum);
        }

        appPrefs.putInt("ASYNC_DECOMPRESS_SWITCH", configInfo.asyncDecompressSwitch);
        // sdSwitch is itself a JSON string parsed into SetDefaultEntity. When it cannot be parsed,
        // all three set-default keys keep their earlier values.
        SetDefaultEntity setDefaultEntity = JsonUtil.fromJsonSafely(configInfo.sdSwitch, SetDefaultEntity.class);
        if (setDefaultEntity != null) {
            appPrefs.putInt("KEY_SET_DEFAULT_SHOW_AT_THIRD_SWITCH_SPLASH", setDefaultEntity.fsp);
            appPrefs.putInt("KEY_SET_DEFAULT_SHOW_AT_THIRD_SWITCH_DESKTOP", setDefaultEntity.folderFsp);
            appPrefs.putInt("KEY_SET_DEFAULT_DESKTOP_BACK_DIALOG_SHOW_SWITCH", setDefaultEntity.folderBack);
        }
        if (!TextUtils.isEmpty(configInfo.dlErrorShowTypeConfig)) {
            appPrefs.putString("KEY_DL_ERROR_SHOW_TYPE_CONFIG_JSON", configInfo.dlErrorShowTypeConfig);
        }
        appPrefs.putInt("KEY_IS_SHOW_DL_ERROR_ON_DETAIL", configInfo.isShowDlErrorMsgOnDetail);
        appPrefs.putInt("USE_VDEX_SWITCH", configInfo.useVdex);
        appPrefs.putInt("FILE_VERIFY_SHA256_SWITCH", configInfo.fileVerifySha256Switch);
        appPrefs.putInt("PROCESS_START_BROADCAST_SWITCH", configInfo.processStartBroadcast);
        if (configInfo.turnOffNotifyDays > 0) {
            appPrefs.putInt("DAY_AFTER_NOTIFY_SWITCH_CLOSED", configInfo.turnOffNotifyDays);
        }

        appPrefs.putLong("HALF_DETAIL_REC_OVERTIME", configInfo.halfDetailRecOverTime);
        appPrefs.putString("KEY_SYS_STORE_SCREEN_WHITE_LIST", configInfo.sysStoreScreenWhiteList);
        appPrefs.putString("KEY_THIRD_STORE_SCREEN_WHITE_LIST", configInfo.thirdStoreScreenWhiteList);
        if (!TextUtils.isEmpty(configInfo.upgNoMultiAllowTime)) {
            appPrefs.putString("KEY_UPDATE_APP_SEND_TIME_V2", configInfo.upgNoMultiAllowTime);
        }
        if (configInfo.upgNoMultiReqInterval > 0) {
            appPrefs.putLong("KEY_NEED_REQUEST_UPDATE_DATA_INTERVAL", configInfo.upgNoMultiReqInterval);
        }

        // Only values from 0 to 10000 inclusive are accepted. For example, 12000 is ignored, and
        // the previous duration is kept.
        if (configInfo.exposureDur >= 0 && configInfo.exposureDur <= 10 * 1000L) {
            appPrefs.putInt("EXPOSURE_EFFECTIVE_DUR", configInfo.exposureDur);
        }
        appPrefs.putInt("KEY_SHOW_FLASH_ANIM", configInfo.showFlashAnim);
        appPrefs.putInt("KEY_APP_MANAGER_EXPOSE_MAX_NUM", configInfo.appManagerExMaxNum);
        appPrefs.putInt("SHOW_INSTALLED_NECESSARY_BG", configInfo.showInstalledNecessaryBg);

        // Only an upper bound of 5000 is applied here. For example, 6000 is dropped and the
        // earlier delay stays stored.
        if (configInfo.showInstalledNecessaryDelay <= 5 * 1000L) {
            appPrefs.putInt("SHOW_INSTALLED_NECESSARY_DELAY", configInfo.showInstalledNecessaryDelay);
        }
        appPrefs.putInt("FOS_ICON_TYPE", configInfo.fosIconType);
        appPrefs.putInt("DOWNLOAD_PROCESS_EVENT_REPORT", configInfo.downloadProcessEventReport);
        appPrefs.putString("KEY_SEARCH_ACTIVE_PUSH_CACHE_SW", configInfo.searchActivePushCacheSw);
        // The layout config is handed to saveThreeSourceLayout only when present. A null value
        // leaves all six layout keys as they were.
        if (configInfo.threeWayDetailConfig != null) {
            saveThreeSourceLayout(configInfo.threeWayDetailConfig, appPrefs);// 详情页三方布局样式切换
        }
        appPrefs.putInt("CLEAR_ALL_SESSION_CLEAR_SWITCH", configInfo.sessionClearSwitch);
        appPrefs.putInt("CLEAR_FREE_STATE_SESSION_CLEAR_SWITCH", configInfo.freeSessionClearSwitch);
        appPrefs.putInt("DELAY_RETRY_INSTALL_SWITCH", configInfo.delayRetryInstallSwitch);
        appPrefs.putString("IGNORED_UPDATE_RC_CONFIG", configInfo.ignoredUpdateRcConfig);
        appPrefs.putString("installTimeConfig", configInfo.installTimeConfig);
        appPrefs.putInt("KEY_FOLDER_PRIVACY_SWITCH", configInfo.folderPrivacySwitch);
        appPrefs.putInt("KEY_APP_STORE_PRIVACY_SWITCH", configInfo.appstorePrivacySwitch);
        appPrefs.putInt("KEY_THIRD_PRIVACY_SWITCH", configInfo.thirdPrivacySwitch);
        appPrefs.putString("FIX_DOWNLOADING_NOTICE_BUG",configInfo.fixDownloadingNoticeBug);
        appPrefs.putString("KEY_REPORT_SSP_FILTER_PKGS",configInfo.sspFilterApps);
        appPrefs.putString("DISASTER_CONFIG", configInfo.disasterRecoveryConfig);
        // The updated flag is set last, after every preference write above has been issued.
        TraceInterceptor.INSTANCE.setConfigUpdated(true);
    }

    /**
     * 缓存三方详情页布局信息
     */
    private static void saveThreeSourceLayout(String json, AppPrefs prefs) {
        // The anonymous TypeToken subclass keeps the generic element type, so the JSON is parsed
        // into a list of DetailThirdLayoutEntity and not into untyped maps.
        Type type = new TypeToken<List<DetailThirdLayoutEntity>>() {
        }.getType();
        List<DetailThirdLayoutEntity> list = JsonUtil.fromJsonSafelyWithType(json, type);
        // When the JSON cannot be parsed, the method returns before writing anything, so all six
        // keys keep their earlier values.
        if (list == null) {
            return;
        }

        List<String> threeSourceCutDownPackages = new ArrayList<>();
        List<String> threeSourceNormalPackages = new ArrayList<>();
        List<String> threeCutDownPackages = new ArrayList<>();
        List<String> threeNormalPackages = new ArrayList<>();
        List<Integer> threeCutDownState = new ArrayList<>();
        List<Integer> threeNormalState = new ArrayList<>();
        // type: 0 按状态, 1 按来源包名, 2 按包名; layout 0 为普通布局, 其他为精简布局
        for (DetailThirdLayoutEntity entity : list) {
            switch (entity.getType()) {
                case 0:
                    if (entity.getLayout() == 0) {
                        threeNormalState.add(entity.getState());
                    } else {
                        threeCutDownState.add(entity.getState());
                    }
                    break;
                case 1:
                    if (entity.getLayout() == 0) {
                        threeSourceNormalPackages = entity.getPkgs();
                    } else  {
                        threeSourceCutDownPackages = entity.getPkgs();
                    }
                    break;
                case 2:
                    if (entity.getLayout() == 0) {
                        threeNormalPackages = entity.getPkgs();
                    } else {
                        threeCutDownPackages = entity.getPkgs();
                    }
                    break;
                default:
                    break;
            }
        }
        // All six keys are rewritten together. A category that no entry filled is stored as the
        // JSON of an empty list, which replaces any earlier data for it.
        prefs.putString("THREE_SOURCE_CUT_DOWN_PACKAGES", JsonUtil.toJsonSafely(threeSourceCutDownPackages));
        prefs.putString("THREE_SOURCE_NORMAL_PACKAGES", JsonUtil.toJsonSafely(threeSourceNormalPackages));
        prefs.putString("THREE_CUT_DOWN_PACKAGES", JsonUtil.toJsonSafely(threeCutDownPackages));
        prefs.putString("THREE_NORMAL_PACKAGES", JsonUtil.toJsonSafely(threeNormalPackages));
        prefs.putString("THREE_CUT_DOWN_STATE", JsonUtil.toJsonSafely(threeCutDownState));
        prefs.putString("THREE_NORMAL_STATE", JsonUtil.toJsonSafely(threeNormalState));
    }
}
