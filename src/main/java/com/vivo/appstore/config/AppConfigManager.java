/*
 * Serves app-store settings pushed by a server, reading each one by key from a
 * ConfigSeparateStorage and passing the matching field of a default-constructed ConfigInfo as the
 * fallback. Most getters then check the stored value against a range or sign and swap in that
 * default or a fixed number when it falls outside. JSON-valued settings are parsed on first use
 * and cached in fields. resetConfig clears most of those caches, saves the new ConfigInfo and then
 * calls onConfigChange, which forwards the config to BridgeCenter and rebuilds three cached
 * objects. A single instance comes from a SingletonHolder and also answers the network, auto-open
 * and download modules through the three provider interfaces it implements.
 */
package com.vivo.appstore.config;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.config.mode.jsondata.AppIconConfig;
import com.vivo.appstore.config.mode.jsondata.ConfigInfo;
import com.vivo.appstore.config.mode.jsondata.DisplayLogoConfig;
import com.vivo.appstore.config.mode.jsondata.FolderExposeConfig;
import com.vivo.appstore.config.mode.jsondata.NoticeCoreConfig;
import com.vivo.appstore.config.mode.jsondata.NoticeGroupConfig;
import com.vivo.appstore.config.mode.jsondata.ThirdApkDeleteNotifyConfig;
import com.vivo.appstore.install.profile.ProfileInstallConfig;
import com.vivo.appstore.model.ThirdUpgradePkgDirection;
import com.vivo.appstore.model.jsondata.AppCacheConfig;
import com.vivo.appstore.model.jsondata.BehaviorsConfig;
import com.vivo.appstore.model.jsondata.FolderRecallConfig;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import autoopen.AutoOpenConfigProvider;
import app.brand.AppNameHelper;
import app.recommend2.BridgeCenter;
import download.DownloadConfigProvider;
import network.NetConfigProvider;
import app.prefs.PrefsRegistry;

public class AppConfigManager implements NetConfigProvider, AutoOpenConfigProvider, DownloadConfigProvider {
    private static final String TAG = "Appstore_ConfigManager";

    /**
     * Holds every keyed value read below. resetConfig writes a new ConfigInfo into it through
     * saveConfig before onConfigChange rebuilds anything from it.
     */
    private final ConfigSeparateStorage configSource = new ConfigSeparateStorage();
    /**
     * Set by onConfigChange or, on first use, by getAppCacheConfigOrLoad. Once loadAppCacheConfig
     * has run it is never null, so the getters backed by it reuse one object.
     */
    private AppCacheConfig appCacheConfig;
    /**
     * Null means either not parsed yet or no usable JSON, and in both cases getAppIconConfigs
     * parses again. resetConfig clears it, and setAppIconConfigs can replace it directly.
     */
    private @Nullable List<AppIconConfig> appIconConfigs;
    private DisplayLogoConfig displayLogoConfig;
    /**
     * Both notice maps are filled by their synchronized getters. An empty or failed parse is
     * stored as null rather than as an empty map, so the next call tries again.
     */
    private Map<String, NoticeGroupConfig> noticeGroupConfigs;
    private Map<String, NoticeCoreConfig> noticeCoreConfigs;
    /**
     * resetConfig nulls this and onConfigChange rebuilds it. The scene map inside is filled only
     * while getFolderRecallConfig parses the JSON.
     */
    private FolderRecallConfig folderRecallConfig;
    private FolderExposeConfig folderExposeConfig;
    /**
     * Parsed once by getBehaviorsConfig. resetConfig does not clear this field, so the first
     * parsed value stays for the life of the instance.
     */
    private BehaviorsConfig behaviorsConfig;
    /**
     * Replaced on every onConfigChange from the incoming ConfigInfo. Before the first change it is
     * loaded lazily from storage by getThirdApkDeleteNotifyConfig.
     */
    private ThirdApkDeleteNotifyConfig thirdApkDeleteConfig;
    /**
     * Never reassigned. Its fields are the fallback handed to storage for each key, and most
     * getters also return them when the stored value fails a check.
     */
    private final ConfigInfo configInfo = new ConfigInfo();

    /**
     * newInstance builds the single instance the first time getInstance asks the holder. The
     * private constructor below keeps other code from creating more.
     */
    private static final SingletonHolder<AppConfigManager> instanceHolder = new SingletonHolder<AppConfigManager>() {
        @Override
        protected AppConfigManager newInstance() {
            return new AppConfigManager();
        }
    };

    private AppConfigManager() {
    }

    /**
     * Called only from resetConfig, after the new config has been saved, so the loaders below see
     * the new stored values. A null config is logged and nothing is rebuilt.
     */
    private void onConfigChange(ConfigInfo config) {
        if (config == null) {
            AppLog.logError(TAG, "onConfigChange error, params is null");
            return;
        }

        AppLog.logDebugWithTag(TAG, "onConfigChange");
        // Forwards the whole config to BridgeCenter before the local caches are rebuilt.
        BridgeCenter.getInstance().saveConfig(config);
        // Re-reads appCacheConfig from storage, which by now holds the new config, and applies the
        // 0..30000 check again.
        appCacheConfig = loadAppCacheConfig();
        // Passes the incoming config itself, so the delete-notify JSON comes straight from its
        // field rather than from storage.
        thirdApkDeleteConfig = loadThirdApkDeleteConfig(config);
        // resetConfig nulled folderRecallConfig just before this call, so it parses the stored
        // group again instead of returning the old cache.
        folderRecallConfig = getFolderRecallConfig();
    }

    public static AppConfigManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Lazily parses the folderRecallConfigGroup JSON and caches the result. When the parse yields
     * null, the cache becomes a default-constructed FolderRecallConfig and no scene entries are
     * added to its map.
     */
    private FolderRecallConfig getFolderRecallConfig() {
        if (folderRecallConfig != null) {
            return folderRecallConfig;
        }
        // This local shadows the field. The field is set from it on the next line, and the rest of
        // the method works on the field.
        FolderRecallConfig folderRecallConfig = JsonUtil.fromJsonSafely(configSource.getString("folderRecallConfigGroup",
                configInfo.folderRecallConfigGroup), FolderRecallConfig.class);
        this.folderRecallConfig = folderRecallConfig;
        if (folderRecallConfig == null) {
            this.folderRecallConfig = new FolderRecallConfig();
        } else {
            // recallSceneConfig is a comma list of scene|flag pairs. For example
            // "home|1,detail|0,bad" puts home=true and detail=false into the map and skips "bad",
            // which has no pipe.
            String[] recallSceneConfigArr = this.folderRecallConfig.getRecallSceneConfig().split(",");
            for (String scene : recallSceneConfigArr) {
                // split takes a regular expression, so the pipe is escaped. Only pieces with
                // exactly two parts are kept.
                String[] recallSceneConfig = scene.split("\\|");
                if (recallSceneConfig.length == 2) {
                    // Any flag text other than "1" maps to false, so "x|2" stores x=false. A
                    // repeated scene overwrites the earlier entry.
                    this.folderRecallConfig.getRecallSceneConfigMap()
                            .put(recallSceneConfig[0], "1".equals(recallSceneConfig[1]));
                }
            }
        }
        return this.folderRecallConfig;
    }

    /**
     * 应用缓存配置 {@link AppCacheConfig}
     *
     * @return {@link AppCacheConfig}
     */
    private AppCacheConfig loadAppCacheConfig() {
        // Reads the stored JSON, passing the default ConfigInfo's field as the fallback.
        String cacheConfigJson = configSource.getString("appCacheConfig", configInfo.appCacheConfig);
        // With an empty string no parse happens and the field keeps whatever object it already
        // held. Only a null field is replaced by the defaults below.
        if (!TextUtils.isEmpty(cacheConfigJson)) {
            appCacheConfig = JsonUtil.fromJsonSafely(cacheConfigJson, AppCacheConfig.class);
        }
        if (appCacheConfig == null) {
            appCacheConfig = new AppCacheConfig();
        } else {
            // 安全容错，范围不符合要求则恢复默认值
            if (appCacheConfig.getSaveCacheAppNum() < 0 || appCacheConfig.getSaveCacheAppNum() > 30000) {
                // Both bounds are inclusive: 0 and 30000 are kept, while -1 or 30001 become 5000.
                appCacheConfig.setSaveCacheAppNum(5000);
            }
        }
        return appCacheConfig;
    }

    /**
     * 第三方应用删除提醒配置 {@link ThirdApkDeleteNotifyConfig}
     *
     * @param configInfo 为空时读取本地保存的配置
     * @return {@link ThirdApkDeleteNotifyConfig}
     */
    private ThirdApkDeleteNotifyConfig loadThirdApkDeleteConfig(ConfigInfo configInfo) {
        // The parameter shadows the configInfo field. A non-null argument supplies the JSON
        // directly, and storage is not read in that case.
        String json = null;
        if (configInfo != null) {
            json = configInfo.thirdApkDeleteNtConfig;
        } else {
            // The null case, reached through getThirdApkDeleteNotifyConfig, reads the stored
            // string with an empty default rather than a ConfigInfo field.
            json = configSource.getString("thirdApkDeleteNtConfig", "");
        }
        // The local named appCacheConfig shadows the field of that name and holds only this
        // delete-notify object. A null parse result gives a default-constructed config, and the
        // range checks below are skipped for it.
        ThirdApkDeleteNotifyConfig appCacheConfig = JsonUtil.fromJsonSafelyWithType(json,
                new TypeToken<ThirdApkDeleteNotifyConfig>(){}.getType());
        if (appCacheConfig == null) {
            appCacheConfig = new ThirdApkDeleteNotifyConfig();
        } else {
            // 安全容错，范围不符合要求则恢复默认值
            if (appCacheConfig.getLimitCount() < 0 || appCacheConfig.getLimitCount() > 100) {
                // limitCount must lie in 0..100 inclusive; for example 101 or -1 becomes 2.
                appCacheConfig.setLimitCount(2);
            }
            if (appCacheConfig.getLimitSize() < 1 || appCacheConfig.getLimitSize() > 1000000) {
                // limitSize must lie in 1..1000000; 0 fails the lower bound and becomes 5000.
                appCacheConfig.setLimitSize(5000);
            }
        }
        return appCacheConfig;
    }

    /**
     * Every getter backed by the cache config goes through here. After the first load, later calls
     * return the same object until onConfigChange replaces it.
     */
    private AppCacheConfig getAppCacheConfigOrLoad() {
        if (appCacheConfig != null) {
            return appCacheConfig;
        }
        return loadAppCacheConfig();
    }

    /**
     * Returned as stored, with no parsing or range check.
     */
    public String getBizActNoAllowTime() {
        String value = configSource.getString("bizActNoAllowTime", configInfo.bizActNoAllowTime);
        AppLog.logDebugObjects(TAG, "bizActNoAllowTime", value);
        return value;
    }

    public int getRemindFlowM() {
        // Out-of-range values are clamped to the nearest bound instead of being replaced by the
        // default: -5 gives 0 and 2500 gives 2000.
        int serverTime = configSource.getInt("remindFlowM", configInfo.remindFlowM);
        if (serverTime < 0) {
            serverTime = 0;
        } else if (serverTime > 2000) {
            serverTime = 2000;
        }
        AppLog.logDebugObjects(TAG, "getRemindFlowM", serverTime);
        return serverTime;
    }

    /**
     * Up to how many minutes a push's cache requests wait (a random delay, so that devices do not
     * ask at once); 0, the default, asks at once.
     */
    public int getCachePushDelayMinutes() {
        return configSource.getInt("cachePushDelayMinutes", 0);
    }

    /** Whether delayed push-cache requests wait in the JobScheduler (1, the default) or a Handler. */
    public boolean isUseJobService() {
        return configSource.getInt("useJobService", 1) == 1;
    }

    public boolean isPausedActivityShowRecall() {
        // As with the other integer switches in this class, only a stored 1 counts as on; 0, 2 and
        // -1 all read as off.
        return configSource.getInt("pausedActivityShowRecall", configInfo.pausedActivityShowRecall) == 1;
    }

    public int getBizActNoAppOpenTime() {
        // Only negative values fall back to the default; 0 passes through, so 0 is a usable
        // setting here.
        int time = configSource.getInt("bizActNoAppOpenTime", configInfo.bizActNoAppOpenTime);
        AppLog.logDebugObjects(TAG, "bizActNoAppOpenTime", time);
        return time < 0 ? configInfo.bizActNoAppOpenTime : time;
    }

    /**
     * 超出 0~3600 范围时返回 300
     */
    public int getRequestDelayTime() {
        int time = configSource.getInt("requestDelayTime", configInfo.requestDelayTime);
        // Bounds are inclusive, so 0 and 3600 themselves are returned unchanged.
        if (time < 0 || time > 3600) {
            return 300;
        }
        return time;
    }

    public boolean isRecNoTagDefaultStyle() {
        // String-typed switch: only the exact text "1" is on, so " 1" or "true" read as off.
        return "1".equals(configSource.getString("recNoTagDefaultStyle", configInfo.recNoTagDefaultStyle));
    }

    public int getBizActNoNum() {
        int time = configSource.getInt("bizActNoNum", configInfo.bizActNoNum);
        AppLog.logDebugObjects(TAG, "bizActNoNum", time);
        return time < 0 ? configInfo.bizActNoNum : time;
    }

    public int getReservationGamePollingInterval() {
        // The default is read first and kept unless the stored value is positive; 0 or -1 yield
        // the default, and 15 yields 15. The other interval getters written this way follow the
        // same rule.
        int time = configInfo.reservationGamePollingInterval;
        int result = configSource.getInt("reservationGamePollingInterval", time);
        if (result > 0) {
            time = result;
        }
        AppLog.logDebugObjects(TAG, "getReservationGamePollingInterval", time);
        return time;
    }

    public boolean isRecallPausedInAllNetScene() {
        return configSource.getInt("recallPausedInAllNetScene", configInfo.recallPausedInAllNetScene) == 1;
    }

    public int getCancelLimitTime() {
        // Accepts 1..30 inclusive. 0 or 31 give the fixed 3, not the ConfigInfo default.
        int time = configSource.getInt("cancelLimitTime", configInfo.cancelLimitTime);
        if (time < 1 || time > 30) {
            return 3;
        }
        return time;
    }

    public boolean isSapCROT() {
        return configSource.getInt("sapCROT", configInfo.sapCROT) == 1;
    }

    public boolean isRecallPausedSwitch() {
        return configSource.getInt("recallPausedSwitch", configInfo.recallPausedSwitch) == 1;
    }

    public String getCdnCacheCheck() {
        return configSource.getString("cdnCacheCheck", configInfo.cdnCacheCheck);
    }

    public int getSaveCacheAppNum() {
        // Comes from the parsed appCacheConfig JSON, which loadAppCacheConfig has already limited
        // to 0..30000.
        return getAppCacheConfigOrLoad().getSaveCacheAppNum();
    }

    public boolean isReportInstalledDuringStart() {
        return configSource.getInt("reportInstalledDuringStart", configInfo.reportInstalledDuringStart) == 1;
    }

    public boolean isDefaultFolderIconSwitch() {
        return configSource.getInt("defaultFolderIconSwitch", configInfo.defaultFolderIconSwitch) == 1;
    }

    public boolean isRequestNewUserInfoInForeground() {
        return configSource.getInt("requestNewUserInfoInForeground", configInfo.requestNewUserInfoInForeground) == 1;
    }

    public String getClNoSpaceDialogDefaultCheck() {
        return configSource.getString("clNoSpaceDialogDefaultCheck", configInfo.clNoSpaceDialogDefaultCheck);
    }

    public boolean isLanleBexLogoSw() {
        return configSource.getInt("lanleBexLogoSw", configInfo.lanleBexLogoSw) == 1;
    }

    public boolean isShowGetButton() {
        int showGetButton = configSource.getInt("showGetButton", configInfo.showGetButton);
        AppLog.logDebugObjects(TAG, "showGetButton:", showGetButton);
        return showGetButton == 1;
    }

    public int getCleanInterval() {
        int cleanInterval = configInfo.cleanInterval;
        int result = configSource.getInt("cleanInterval", cleanInterval);
        if (result > 0) {
            cleanInterval = result;
        }
        AppLog.logDebugObjects(TAG, "getCleanInterval", cleanInterval);
        return cleanInterval;
    }

    public boolean isLanleBexScreenActiveSw() {
        return configSource.getInt("lanleBexScreenActiveSw", configInfo.lanleBexScreenActiveSw) == 1;
    }

    public boolean isSspFilterTypeNone() {
        // True only when sspFilterType is exactly "0"; any other text, including an empty one,
        // gives false.
        return "0".equals(configSource.getString("sspFilterType", configInfo.sspFilterType));
    }

    public int getLanleBexScreenShowLimit() {
        int lanleBexScreenShowLimit = configSource.getInt("lanleBexScreenShowLimit", configInfo.lanleBexScreenShowLimit);
        // Values 0..10 are kept; outside that range the ConfigInfo default is used.
        if (lanleBexScreenShowLimit < 0 || lanleBexScreenShowLimit > 10) {
            lanleBexScreenShowLimit = configInfo.lanleBexScreenShowLimit;
        }
        return lanleBexScreenShowLimit;
    }

    public int getClientGraySign() {
        int sign = configSource.getInt("clientGraySign", configInfo.clientGraySign);
        // Zero and negative values fall back to the default, so a stored 0 cannot take effect.
        if(sign <= 0){
            sign = configInfo.clientGraySign;
        }
        AppLog.logDebugObjects(TAG, "clientGraySign", sign);
        return sign;
    }

    public String getThirdFrontConfig() {
        return configSource.getString("thirdFrontConfig", configInfo.thirdFrontConfig);
    }

    public boolean isSupportDisasterRecovery() {
        return configSource.getInt("supportDisasterRecovery", configInfo.supportDisasterRecovery) == 1;
    }

    public int getCognitionAllNoInterval() {
        int interval = configSource.getInt("cognitionAllNoInterval", configInfo.cognitionAllNoInterval);
        // Only negatives fall back; 0 is returned as is, and the same holds for the two cognition
        // getters below.
        return interval < 0 ? configInfo.cognitionAllNoInterval : interval;
    }

    public int getCognitionNoInterval() {
        int interval = configSource.getInt("cognitionNoInterval", configInfo.cognitionNoInterval);
        return interval < 0 ? configInfo.cognitionNoInterval : interval;
    }

    public int getCognitionNoSize() {
        int size = configSource.getInt("cognitionNoSize", configInfo.cognitionNoSize);
        return size < 0 ? configInfo.cognitionNoSize : size;
    }

    public List<ThirdUpgradePkgDirection> getThirdUpgradeTipWhiteList() {
        // The list is parsed again on every call; neither the string nor the result is cached.
        return parseThirdUpgradeTipWhiteList(configSource.getString("thirdUpgradeTipWhiteList", configInfo.thirdUpgradeTipWhiteList));
    }

    /**
     * 解析以逗号分隔的“名称|数值”列表
     */
    public List<ThirdUpgradePkgDirection> parseThirdUpgradeTipWhiteList(@Nullable String config) {
        // Never returns null: empty input, input with no valid pair and any Throwable all give an
        // empty list. For example "com.a|1,,com.b,com.c|3" yields com.a→1 and com.c→3, while the
        // empty item and com.b are dropped.
        try {
            if (!TextUtils.isEmpty(config)) {
                List<String> configList = StringUtil.splitToList(config, ",");
                List<ThirdUpgradePkgDirection> newList = new ArrayList<>();
                if (!GeneralUtils.isEmptyList(configList)) {
                    for (String temp : configList) {
                        if (!temp.isEmpty()) {
                            // An item must split into exactly two parts, so a bare name or "a|1|2"
                            // adds nothing.
                            List<String> tempList = StringUtil.splitToList(temp, "\\|");
                            if (tempList.size() == 2) {
                                newList.add(new ThirdUpgradePkgDirection(tempList.get(0),
                                        NumberUtils.parseInt(tempList.get(1))));
                            }
                        }
                    }
                }
                return newList;
            }
            return new ArrayList<>();
        } catch (Throwable t){
            // Catching Throwable means a malformed entry or a failing number parse empties the
            // whole result rather than reaching the caller.
            AppLog.logThrowable(TAG, t);
            return new ArrayList<>();
        }
    }

    public boolean isSupportVhsRetry() {
        return configSource.getInt("supportVhsRetry", configInfo.supportVhsRetry) == 1;
    }

    public int getProcessLimitTime() {
        int time = configSource.getInt("processLimitTime", configInfo.processLimitTime);
        // Accepts 1..20 inclusive; 0, negatives and 21 all give 8.
        if (time <= 0 || time > 20) {
            return 8;
        }
        return time;
    }

    public boolean isThirdFrontSw() {
        // Objects.equals handles a null string from storage and then returns false.
        return Objects.equals(configSource.getString("thirdFrontSw", configInfo.thirdFrontSw), "1");
    }

    public int getConsumeElectricity() {
        int consumeElectricity = configInfo.consumeElectricity;
        int result = configSource.getInt("consumeElectricity", consumeElectricity);
        if (result > 0) {
            consumeElectricity = result;
        }
        AppLog.logDebugObjects(TAG, "getConsumeElectricity", consumeElectricity);
        return consumeElectricity;
    }

    public int getTrafficAutoDownloadThreshold() {
        int threshold = configInfo.trafficAutoDownloadThreshold;
        int result = configSource.getInt("trafficAutoDownloadThreshold", threshold);
        // Unlike most interval getters here, 0 is accepted; only negatives keep the default.
        if (result >= 0) {
            threshold = result;
        }
        AppLog.logDebugObjects(TAG, "getTrafficAutoDownloadThreshold", threshold);
        return threshold;
    }

    public long getDetailPageElemSw() {
        // Returned as a raw long with no range or sign check.
        return configSource.getLong("detailPageElemSw", configInfo.detailPageElemSw);
    }

    /**
     * vivo系统服务后台下发配置项
     */
    public String getVivoServiceConfig() {
        return configSource.getString("vivoServiceConfig", "");
    }

    public int getSecFolderIconRefresh() {
        return configSource.getInt("secFolderIconRefresh", configInfo.secFolderIconRefresh);
    }

    public int getChargingTemperature() {
        int temperature = configInfo.chargingTemperature;
        int result = configSource.getInt("chargingTemperature", temperature);
        if (result > 0) {
            temperature = result;
        }
        AppLog.logDebugObjects(TAG, "getChargingTemperature", temperature);
        return temperature;
    }

    /**
     * 只接受 1 或 2，其余取默认值
     */
    public int getJumpPage() {
        // Both the storage key and the ConfigInfo field are spelled jumPage, so renaming this
        // method does not change the key.
        int type = configSource.getInt("jumPage", configInfo.jumPage);
        if (type != 2 && type != 1) {
            type = configInfo.jumPage;
        }
        return type;
    }

    public int getUnChargeTemperature() {
        int temperature = configInfo.unchargeTemperature;
        int result = configSource.getInt("unchargeTemperature", temperature);
        if (result > 0) {
            temperature = result;
        }
        AppLog.logDebugObjects(TAG, "getUnChargeTemperature", temperature);
        return temperature;
    }

    public int getCleanWarnTime() {
        int time = configInfo.cleanWarnTime;
        int result = configSource.getInt("cleanWarnTime", time);
        // Accepts 0..23 inclusive; 24 or -1 keep the default.
        if (result >= 0 && result <= 23) {
            time = result;
        }
        AppLog.logDebugObjects(TAG, "getCleanWarnTime", time);
        return time;
    }

    public int getNoNetOneKeyDlTime() {
        int time = configInfo.noNetOneKeyDlTime;
        int result = configSource.getInt("noNetOneKeyDlTime", time);
        if (result > 0) {
            time = result;
        }
        AppLog.logDebugObjects(TAG, "getNoNetOneKeyDlTime", time);
        return time;
    }

    public int getSpaceForIoException() {
        return configSource.getInt("spaceForIoException", configInfo.spaceForIoException);
    }

    @Override
    public int getMaxSpeedSecond() {
        int time = configSource.getInt("maxSpeedSecond", configInfo.maxSpeedSecond);
        // One of the provider-interface overrides. Zero and negative values fall back to the
        // default.
        return time <= 0 ? configInfo.maxSpeedSecond : time;
    }

    public int getSpaceForInsufficientStorage() {
        return configSource.getInt("spaceForInsufficientStorage", configInfo.spaceForInsufficientStorage);
    }

    @Override
    public int getAutoOpenDownloadPeriod() {
        // Only negatives fall back; 0 is returned, and getAutoOpenInstallPeriod below follows the
        // same rule.
        int period = configSource.getInt("autoOpenDownloadPeriod", configInfo.autoOpenDownloadPeriod);
        return period < 0 ? configInfo.autoOpenDownloadPeriod : period;
    }

    @Override
    public int getAutoOpenInstallPeriod() {
        int period = configSource.getInt("autoOpenInstallPeriod", configInfo.autoOpenInstallPeriod);
        return period < 0 ? configInfo.autoOpenInstallPeriod : period;
    }

    public boolean isAllAppOpenIF() {
        return configSource.getInt("allAppOpenIF", configInfo.allAppOpenIF) == 1;
    }

    /**
     * 配置单位为分钟，返回毫秒
     */
    @Override
    public int getCdnFailReportGapTimeMillis() {
        int gapTime = configSource.getInt("cdnFailReportGapTime", configInfo.cdnFailReportGapTime);
        // Non-positive minutes take the default before the conversion; for example 5 minutes gives
        // 300000. The multiplication is done in int, matching the int return type.
        return (gapTime <= 0 ? configInfo.cdnFailReportGapTime : gapTime) * 60000;
    }

    public boolean isCutPeakConfigSwitch() {
        return configSource.getInt("cutPeakConfigSwitch", configInfo.cutPeakConfigSwitch) == 1;
    }

    public long getCutPeakConfigFlag() {
        // Reads default preferences rather than configSource. When no default preferences are
        // registered, the ConfigInfo default is returned.
        if (PrefsRegistry.getDefaultPrefs() == null) {
            return configInfo.cutPeakConfigFlag;
        }
        return PrefsRegistry.getDefaultPrefs().getLong("KEY_PEAK_CUT_FLAG", configInfo.cutPeakConfigFlag);
    }

    public boolean isInstallFastSwitch() {
        return configSource.getInt("installFastSwitch", configInfo.installFastSwitch) == 1;
    }

    /**
     * 第三方应用删除通知服务端配置
     */
    public ThirdApkDeleteNotifyConfig getThirdApkDeleteNotifyConfig() {
        // Loads lazily from storage. Once onConfigChange has run, this field already holds the
        // object built from the incoming config.
        if (thirdApkDeleteConfig == null) {
            thirdApkDeleteConfig = loadThirdApkDeleteConfig(null);
        }
        return thirdApkDeleteConfig;
    }

    @NonNull
    public String getPersonalizeRecallSwitch() {
        // The stored value goes through the same fallback as a raw server value would.
        return getPersonalizeRecallSwitchOrDefault(configSource.getString("personalizeRecallSwitch", configInfo.personalizeRecallSwitch));
    }

    @NonNull
    public String getPersonalizeRecallSwitchOrDefault(@Nullable String personalizeSwitchFromServer) {
        // Public so that a caller holding a raw server value can apply the same rule: null or
        // empty gives the ConfigInfo default, and any other text is returned as is.
        if (TextUtils.isEmpty(personalizeSwitchFromServer)) {
            return configInfo.personalizeRecallSwitch;
        }
        return personalizeSwitchFromServer;
    }

    public boolean isNetSpeedSwitch() {
        return configSource.getInt("netSpeedSwitch", configInfo.netSpeedSwitch) == 1;
    }

    public boolean isApkInstallCallbackSw() {
        return configSource.getInt("apkInstallCallbackSw", configInfo.apkInstallCallbackSw) == 1;
    }

    @NonNull
    public ProfileInstallConfig getProfileInstallConfig() {
        // Parsed on every call and never cached, so a newly saved value shows up at once.
        String serverConfig = configSource.getString("baselineProfile", configInfo.baselineProfile);
        AppLog.logDebugObjects(TAG, "getProfileInstallConfig: serverConfig:", serverConfig);
        ProfileInstallConfig profileInstallConfig =
                TextUtils.isEmpty(serverConfig) ? null : JsonUtil.fromJsonSafely(serverConfig, ProfileInstallConfig.class);
        // Empty text or a null parse gives a default-constructed ProfileInstallConfig, so the
        // @NonNull promise holds.
        if (profileInstallConfig == null) {
            profileInstallConfig = new ProfileInstallConfig();
        }
        return profileInstallConfig;
    }

    public boolean isNewAppResetEnabled() {
        String value = configSource.getString("newAppResetEnabled", configInfo.newAppResetEnabled);
        AppLog.logDebugObjects(TAG, "isNewAppResetEnabled", value);
        return "1".equals(value);
    }

    public int getRecNoTagShowMaxNum() {
        int value = configSource.getInt("recNoTagShowMaxNum", configInfo.recNoTagShowMaxNum);
        AppLog.logDebugObjects(TAG, "recNoTagShowMaxNum", value);
        return value < 0 ? configInfo.recNoTagShowMaxNum : value;
    }

    public boolean isNewComponentResetEnabled() {
        String value = configSource.getString("newComponentResetEnabled", configInfo.newComponentResetEnabled);
        AppLog.logDebugObjects(TAG, "isNewComponentResetEnabled", value);
        return "1".equals(value);
    }

    public int getRecallPausedCount() {
        int count = configSource.getInt("recallPausedCount", configInfo.recallPausedCount);
        // Zero and negative counts use the default; getRecallPausedInterval below applies the same
        // rule.
        return count <= 0 ? configInfo.recallPausedCount : count;
    }

    public int getAppLastUseInterval() {
        int time = configInfo.appLastUseInterval;
        int result = configSource.getInt("appLastUseInterval", time);
        if (result > 0) {
            time = result;
        }
        AppLog.logDebugObjects(TAG, "getAppLastUseInterval", time);
        return time;
    }

    public int getRecallPausedInterval() {
        int count = configSource.getInt("recallPausedInterval", configInfo.recallPausedInterval);
        return count <= 0 ? configInfo.recallPausedInterval : count;
    }

    public boolean isUseNewMobileDialog() {
        return configSource.getInt("useNewMobileDialog", configInfo.useNewMobileDialog) == 1;
    }

    public boolean isMobileDialogForOneClick() {
        // The fallback is the literal 0 rather than a ConfigInfo field, so this reads as off
        // unless a 1 is stored.
        return configSource.getInt("mobileDialogForOneClick", 0) == 1;
    }

    public int getUninstallApps() {
        int uninstallApps = configInfo.uninstallApps;
        int result = configSource.getInt("uninstallApps", uninstallApps);
        if (result > 0) {
            uninstallApps = result;
        }
        AppLog.logDebugObjects(TAG, "getUninstallApps", uninstallApps);
        return uninstallApps;
    }

    /**
     * App最近一次使用时间间隔没有获取到，传递的默认值
     */
    public int getAppLastUseIntervalOr(int time) {
        // Shares the appLastUseInterval key with getAppLastUseInterval but takes its fallback from
        // the caller. getAppLastUseIntervalOr(7) returns 7 whenever the stored value is 0 or
        // negative.
        int result = configSource.getInt("appLastUseInterval", time);
        if (result > 0) {
            time = result;
        }
        AppLog.logDebugObjects(TAG, "getAppLastUseInterval", time);
        return time;
    }

    public int getUninstallTime() {
        int uninstallTime = configInfo.uninstallTime;
        int result = configSource.getInt("uninstallTime", uninstallTime);
        if (result > 0) {
            uninstallTime = result;
        }
        AppLog.logDebugObjects(TAG, "getUninstallTime", uninstallTime);
        return uninstallTime;
    }

    public boolean isUpdateRefreshOnEnter() {
        String isUpdateRefresh = configSource.getString("updateRefreshOnEnter", configInfo.updateRefreshOnEnter);
        AppLog.logDebugObjects(TAG, "updateRefreshOnEnter:", isUpdateRefresh);
        return "1".equals(isUpdateRefresh);
    }

    public int getUpdateRecSize() {
        int updateRecSize = configSource.getInt("updateRecSize", configInfo.updateRecSize);
        // Negative sizes fall back to the default; 0 passes through.
        return updateRecSize < 0 ? configInfo.updateRecSize : updateRecSize;
    }

    public String getDlNetConfig() {
        return configSource.getString("dlNetConfig", configInfo.dlNetConfig);
    }

    public boolean isUseDnsResultCut() {
        int useDnsResultCut = configSource.getInt("useDnsResultCut", configInfo.useDnsResultCut);
        AppLog.logDebugObjects(TAG, "isUseDnsResultCut", useDnsResultCut);
        return useDnsResultCut == 1;
    }

    public List<String> getDynamicInstallList() {
        // The empty case returns this growable ArrayList, while a non-empty string replaces it
        // with a fixed-size list.
        List<String> pkgs = new ArrayList<String>();
        String configPackages =
                configSource.getString("dynamicInstallList", configInfo.dynamicInstallList);
        if (!TextUtils.isEmpty(configPackages)) {
            // String.split drops trailing empty pieces but keeps inner ones, so "a,,b," gives [a,
            // "", b]. Items are not trimmed.
            String[] packages = configPackages.split(",");
            // Arrays.asList is backed by the split array, so callers cannot add to or remove from
            // the returned list.
            pkgs = Arrays.asList(packages);
        }
        return pkgs;
    }

    public int getUploadInstalledInterval() {
        int uploadInstalledInterval = configInfo.uploadInstalledInterval;
        int result = configSource.getInt("uploadInstalledInterval", uploadInstalledInterval);
        if (result > 0) {
            uploadInstalledInterval = result;
        }
        AppLog.logDebugObjects(TAG, "getUploadInstalledInterval", uploadInstalledInterval);
        return uploadInstalledInterval;
    }

    public int getDlListFoldCount() {
        return configSource.getInt("dlListFoldCount", configInfo.dlListFoldCount);
    }

    public boolean isUseNewButtonText() {
        int useNewButtonText = configSource.getInt("useNewButtonText", configInfo.useNewButtonText);
        AppLog.logDebugObjects(TAG, "useNewButtonText:", useNewButtonText);
        return useNewButtonText == 1;
    }

    @NonNull
    public String getEmbeddedJumpAllowList() {
        String allowList = configSource.getString("embeddedJumpAllowList", configInfo.embeddedJumpAllowList);
        // Null or empty becomes "", so callers never receive null.
        return TextUtils.isEmpty(allowList) ? "" : allowList;
    }

    public int getUserSceneFolderRecallTime() {
        // Kept to 0..7 inclusive; 8 or -1 becomes 3.
        int result = getFolderRecallConfig().getUserSceneFolderRecallTime();
        if (result < 0 || result > 7) {
            result = 3;
        }
        return result;
    }

    public int getTriggerFolderRecallAppNum() {
        // Accepts 1..9; both 0 and 10 become 2.
        int result = getFolderRecallConfig().getTriggerFolderRecallAppNum();
        if (result <= 0 || result >= 10) {
            result = 2;
        }
        return result;
    }

    public boolean isRecallSwOpen(String scene) {
        // Delegates to FolderRecallConfig, whose scene map was filled from the scene|flag pairs
        // during parsing.
        return getFolderRecallConfig().isRecallSwOpen(scene);
    }

    public long getMaxLoadingTimeMillis() {
        int time = configSource.getInt("maxLoadingTime", configInfo.maxLoadingTime);
        AppLog.logDebugObjects(TAG, "maxLoadingTime:", time);
        // Non-positive seconds use the default. The cast to long before multiplying keeps the
        // product in long; for example 5 gives 5000.
        time = time > 0 ? time : configInfo.maxLoadingTime;
        // 单位是秒，转成毫秒
        return (long) time * 1000;
    }

    @NonNull
    public String getEmbeddedJumpHomeAllowList() {
        String allowList = configSource.getString("embeddedJumpHomeAllowList", configInfo.embeddedJumpHomeAllowList);
        return TextUtils.isEmpty(allowList) ? "" : allowList;
    }

    public long getVhsBackUpIpValidTimeMillis() {
        // The 1000L literal makes the product long; for example 30 minutes gives 1800000.
        int validTime = configSource.getInt("vhsBackUpIpValidTime", configInfo.vhsBackUpIpValidTime);
        // 配置单位是分钟，返回毫秒
        return (validTime <= 0 ? configInfo.vhsBackUpIpValidTime : validTime) * 60 * 1000L;
    }

    public int getExecutionDataMigration() {
        // -1 is the fallback handed to storage, and no range check follows.
        return configSource.getInt("executionDataMigration", -1);
    }

    public int getExposureNums() {
        int exposureNums = configInfo.exposureNums;
        int result = configSource.getInt("exposureNums", exposureNums);
        // 0 is accepted; only negatives keep the default.
        if (result >= 0) {
            exposureNums = result;
        }
        AppLog.logDebugObjects(TAG, "getExposureNums", exposureNums);
        return exposureNums;
    }

    public int getWlanUpdateAlarmIntervalTime() {
        // Reads the checkTime key and field despite the method name. Non-positive values keep the
        // default.
        int time = configInfo.checkTime;
        int result = configSource.getInt("checkTime", time);
        if (result > 0) {
            time = result;
        }
        AppLog.logDebugObjects(TAG, "getWlanUpdateAlarmIntervalTime", time);
        return time;
    }

    /**
     * 是否移除老版本无用的缓存数据
     */

    public boolean isRemoveOldCache() {
        // Read from the cached appCacheConfig; only a value of 1 turns it on.
        return getAppCacheConfigOrLoad().getRemoveOldCache() == 1;
    }

    public int getWlanUpdateCacheTimeB() {
        int cacheTimeB = configInfo.cachetimeB;
        // Same positive-only rule as the other interval getters; getWlanUpdateCacheTimeN below
        // reads cachetimeN the same way.
        int result = configSource.getInt("cachetimeB", cacheTimeB);
        if (result > 0) {
            cacheTimeB = result;
        }
        AppLog.logDebugObjects(TAG, "getWlanUpdateCacheTimeB", cacheTimeB);
        return cacheTimeB;
    }

    public int getWlanUpdateCacheTimeN() {
        int cacheTimeN = configInfo.cachetimeN;
        int result = configSource.getInt("cachetimeN", cacheTimeN);
        if (result > 0) {
            cacheTimeN = result;
        }
        AppLog.logDebugObjects(TAG, "getWlanUpdateCacheTimeN", cacheTimeN);
        return cacheTimeN;
    }

    @NonNull
    public String getHalfDetailJumpBlockList() {
        String blockList = configSource.getString("halfDetailJumpBlockList", configInfo.halfDetailJumpBlockList);
        // Null or empty becomes "", so callers never receive null.
        return TextUtils.isEmpty(blockList) ? "" : blockList;
    }

    public boolean isUseNewDl() {
        return configSource.getInt("useNewDl", configInfo.useNewDl) == 1;
    }

    public int getHomeRecCompleteTimeLimit() {
        int time = configSource.getInt("homeRecCompleteTimeLimit", configInfo.homeRecCompleteTimeLimit);
        // Non-positive values become 0 rather than the ConfigInfo default, and
        // getHomeRecGlobalTimeLimit below does the same.
        time = time <= 0 ? 0 : time;
        return time;
    }

    public int getHomeRecGlobalTimeLimit() {
        int time = configSource.getInt("homeRecGlobalTimeLimit", configInfo.homeRecGlobalTimeLimit);
        time = time <= 0 ? 0 : time;
        return time;
    }

    public boolean isVAIconSw() {
        return "1".equals(configSource.getString("VAIconSw", configInfo.VAIconSw));
    }

    public boolean isAddIdentifierOfUpgradeSDK() {
        return configSource.getInt("addIdentifierOfUpgradeSDK", configInfo.addIdentifierOfUpgradeSDK) == 1;
    }

    public boolean isNoNetSearchSw() {
        // These three switches come from the cached appCacheConfig, not from separate storage
        // keys.
        return getAppCacheConfigOrLoad().getNoNetSearchSw() == 1;
    }

    public boolean isDetailPushRecSw() {
        return getAppCacheConfigOrLoad().getDetailPushRecSw() == 1;
    }

    public boolean isDbCacheSw() {
        return getAppCacheConfigOrLoad().getDbCacheSw() == 1;
    }

    public int getIconCacheRetryTimes() {
        int retryTimes = getAppCacheConfigOrLoad().getIconCacheRetryTimes();
        // Values 0..3 are kept; 4 or -1 give 1.
        if (retryTimes < 0 || retryTimes > 3) {
            return 1;
        }
        return retryTimes;
    }

    public boolean isBrowserExitSw() {
        return "1".equals(configSource.getString("browserExitSw", configInfo.browserExitSw));
    }

    public int getNewDlSpaceThreshold() {
        return configSource.getInt("newDlSpaceThreshold", configInfo.newDlSpaceThreshold);
    }

    public boolean isShowAtmosphere() {
        int showAtmosphere = configSource.getInt("showAtmosphere", configInfo.showAtmosphere);
        AppLog.logDebugObjects(TAG, "showAtmosphere", showAtmosphere);
        return showAtmosphere == 1;
    }

    public boolean isCognitionNoSw() {
        return "1".equals(configSource.getString("cognitionNoSw", configInfo.cognitionNoSw));
    }

    public String getNoPkgJumpFreq() {
        return configSource.getString("noPkgJumpFreq", configInfo.noPkgJumpFreq);
    }

    public boolean isEnableFolderExposeRefresh() {
        return configSource.getInt("enableFolderExposeRefresh", configInfo.enableFolderExposeRefresh) == 1;
    }

    public int getInstallTime() {
        int installTime = configInfo.installTime;
        // The log label below is getNotStoreInstallInterval, not this method's name, which matters
        // when searching logs.
        int result = configSource.getInt("installTime", installTime);
        if (result > 0) {
            installTime = result;
        }
        AppLog.logDebugObjects(TAG, "getNotStoreInstallInterval", installTime);
        return installTime;
    }

    public boolean isEnableFolderIconUpdate() {
        return configSource.getInt("enableFolderIconUpdate", configInfo.enableFolderIconUpdate) == 1;
    }

    public boolean isUseVhsSdk() {
        int useVhsSdk = configSource.getInt("useVhsSdk", configInfo.useVhsSdk);
        return useVhsSdk == 1;
    }

    /**
     * Synchronized with resetConfig, so a reset cannot clear this cache in the middle of a parse.
     * Returns null when the JSON is empty, the parse gives null or the map is empty, and that null
     * is not cached, so each later call parses again.
     */
    public synchronized Map<String, NoticeCoreConfig> getNoticeCoreConfigs() {
        if (noticeCoreConfigs != null) {
            return noticeCoreConfigs;
        } else {
            String json = configSource.getString("noticeCoreConfig",
                    configInfo.noticeCoreConfig);
            if (!TextUtils.isEmpty(json)) {
                noticeCoreConfigs = JsonUtil.fromJsonSafelyWithType(json,
                        new TypeToken<Map<String, NoticeCoreConfig>>() {
                        }.getType());
            }
            if (GeneralUtils.isEmptyMap(noticeCoreConfigs)) {
                // 为空返回null
                AppLog.logDebugObjects(TAG, "getNotifyCoreNonCoreConfig", "mNoticeCoreConfig is null");
                // Also drops an empty map, so it is not handed out as a cached value.
                noticeCoreConfigs = null;
                return null;
            }
            return noticeCoreConfigs;
        }
    }

    /**
     * Follows the same caching and null rules as getNoticeCoreConfigs, for the noticeGroupConfig
     * key.
     */
    public synchronized Map<String, NoticeGroupConfig> getNoticeGroupConfigs() {
        if (noticeGroupConfigs != null) {
            return noticeGroupConfigs;
        }
        String json = configSource.getString("noticeGroupConfig", configInfo.noticeGroupConfig);
        if (!TextUtils.isEmpty(json)) {
            noticeGroupConfigs = JsonUtil.fromJsonSafelyWithType(json,
                    new TypeToken<Map<String, NoticeGroupConfig>>() {
                    }.getType());
        }
        if (GeneralUtils.isEmptyMap(noticeGroupConfigs)) {
            // 为空返回null
            AppLog.logDebugObjects(TAG, "getNotifyGroupConfig", "mNoticeGroupConfig is null");
            noticeGroupConfigs = null;
            return null;
        }
        return noticeGroupConfigs;
    }

    public boolean isEnableIconDownload() {
        return Objects.equals(configSource.getString("enableIconDownload", configInfo.enableIconDownload), "1");
    }

    public boolean isFolderPopupSw() {
        return "1".equals(configSource.getString("folderPopupSw", configInfo.folderPopupSw));
    }

    /**
     * Never returns null: an empty value or a null parse caches a default-constructed
     * FolderExposeConfig until resetConfig clears it. The storage key is folderDyncIconConfig_v2.
     */
    public synchronized FolderExposeConfig getFolderExposeConfig() {
        if (folderExposeConfig != null) {
            return folderExposeConfig;
        }
        String json = configSource.getString("folderDyncIconConfig_v2", configInfo.folderDyncIconConfig_v2);
        if (!TextUtils.isEmpty(json)) {
            folderExposeConfig = JsonUtil.fromJsonSafely(json, FolderExposeConfig.class);
        }
        if (folderExposeConfig == null) {
            folderExposeConfig = new FolderExposeConfig();
        }
        return folderExposeConfig;
    }

    public long getUpgNoMultiReqInterval() {
        // Reads default preferences rather than configSource. Negative stored values give the
        // ConfigInfo default.
        long interval = PrefsRegistry.getDefaultPrefs().getLong("KEY_NEED_REQUEST_UPDATE_DATA_INTERVAL", configInfo.upgNoMultiReqInterval);
        return interval < 0L ? configInfo.upgNoMultiReqInterval : interval;
    }

    public long getUpgNoMultiReqDelayMillis() {
        // Stored seconds are turned into milliseconds as a long, with no range check.
        return configSource.getInt("upgNoMultiReqDelayTime", configInfo.upgNoMultiReqDelayTime) * 1000L;
    }

    public int getAlgFilledSize() {
        // Negative sizes use the default; the period getter below follows the same rule.
        int algFilledSize = configSource.getInt("algFilledSize", configInfo.algFilledSize);
        return algFilledSize < 0 ? configInfo.algFilledSize : algFilledSize;
    }

    public int getAlgPeriodTime() {
        int algPeriodTime = configSource.getInt("algPeriodTime", configInfo.algPeriodTime);
        return algPeriodTime < 0 ? configInfo.algPeriodTime : algPeriodTime;
    }

    public boolean isCancelAutoKillSelfSw() {
        return configSource.getInt("cancelAutoKillSelfSw", configInfo.cancelAutoKillSelfSw) == 1;
    }

    public boolean isThirdUpgradePlayingSwOn() {
        // Inverted switch: on unless the text is exactly "0", so a null or any other value reads
        // as on.
        return !"0".equals(configSource.getString("thirdUpgradePlayingSw", configInfo.thirdUpgradePlayingSw));
    }

    public boolean isThirdUpgradeTipSw() {
        return configSource.getInt("thirdUpgradeTipSw", configInfo.thirdUpgradeTipSw) == 1;
    }

    public boolean isUiNotWaitWithNewDl() {
        return configSource.getInt("uiNotWaitWithNewDl", configInfo.uiNotWaitWithNewDl) == 1;
    }

    public boolean isBrSwitch() {
        int brSwitch = configSource.getInt("brSwitch", configInfo.brSwitch);
        AppLog.logDebugObjects(TAG, "brSwitch", brSwitch);
        return brSwitch == 1;
    }

    public String getVAIconJson() {
        // Supplies the JSON that getAppIconConfigs parses.
        return configSource.getString("VAIcon", configInfo.VAIcon);
    }

    @Nullable
    public synchronized List<AppIconConfig> getAppIconConfigs() {
        // A non-null parse is cached even when the list is empty. An empty string or a null parse
        // leaves the cache null, so the next call retries.
        if (appIconConfigs != null) {
            return appIconConfigs;
        }
        String json = getVAIconJson();
        if (!TextUtils.isEmpty(json)) {
            appIconConfigs = JsonUtil.fromJsonSafelyWithType(json,
                    new TypeToken<List<AppIconConfig>>() {
                    }.getType());
        }
        return appIconConfigs;
    }

    public void setAppIconConfigs(@Nullable List<AppIconConfig> appIconConfigs) {
        // Replaces the cache directly: the next getAppIconConfigs returns this list, and null
        // makes it parse again.
        this.appIconConfigs = appIconConfigs;
    }

    public int getShowRedPointClearCache() {
        // -1 is the fallback handed to storage, and it is returned unchanged.
        return configSource.getInt("showRedPointClearCache", -1);
    }

    public boolean isVisibleIconSourceDefault() {
        int type = configSource.getInt("visibleIconSource", configInfo.visibleIconSource);
        // Negative types are replaced by the default first; the result is true only when the
        // effective type is 0.
        return (type < 0 ? configInfo.visibleIconSource : type) == 0;
    }

    public int getMinInstallSizeMax() {
        return configSource.getInt("minInstallSizeMax", configInfo.minInstallSizeMax);
    }

    public boolean isOnlyGPPopupEnabled() {
        return configSource.getInt("onlyGPPopupEnabled", configInfo.onlyGPPopupEnabled) == 1;
    }

    public boolean isOnlyGPAllPopupInterceptEnabled() {
        return configSource.getInt("onlyGPAllPopupInterceptEnabled", configInfo.onlyGPAllPopupInterceptEnabled) == 1;
    }

    public boolean isHomeShowDesktopCallBackSw() {
        return configSource.getInt("homeShowDesktopCallBackSw", configInfo.homeShowDesktopCallBackSw) == 1;
    }

    public int getAcmdOrder() {
        int acmdOrder = configSource.getInt("acmdOrder", configInfo.acmdOrder);
        AppLog.logDebugObjects(TAG, "acmdOrder", acmdOrder);
        // Accepts 0..2; anything else returns the ConfigInfo default.
        if (acmdOrder < 0 || acmdOrder > 2) {
            return configInfo.acmdOrder;
        }
        return acmdOrder;
    }

    public boolean isNeedReportDnsResultCount() {
        int value = configSource.getInt("reportDnsResultCount", configInfo.reportDnsResultCount);
        AppLog.logDebugObjects(TAG, "isNeedReportDnsResultCount", value);
        return value == 1;
    }

    public String getDlListPriority() {
        return configSource.getString("dlListPriority", configInfo.dlListPriority);

    }

    public boolean isRecStageSwitch() {
        int isRecStageSwitch = configSource.getInt("recStageSwitch", configInfo.recStageSwitch);
        AppLog.logDebugObjects(TAG, "recStageSwitch", isRecStageSwitch);
        return isRecStageSwitch == 1;
    }

    public synchronized DisplayLogoConfig getDisplayLogoConfig() {
        if (displayLogoConfig != null) {
            return displayLogoConfig;
        }
        // With an overridden brand, a plain DisplayLogoConfig is cached without setDefaultConfig
        // and the stored logoConf is never read.
        if (AppNameHelper.isBrandOverridden()) {
            displayLogoConfig = new DisplayLogoConfig();
            return displayLogoConfig;
        }
        // The logoConf key has an empty fallback rather than a ConfigInfo field.
        String json = configSource.getString("logoConf", "");
        if (!TextUtils.isEmpty(json)) {
            displayLogoConfig = JsonUtil.fromJsonSafely(json, DisplayLogoConfig.class);
        }
        if (displayLogoConfig == null) {
            // 默认值
            displayLogoConfig = new DisplayLogoConfig();
            // Only this fallback object gets setDefaultConfig; a successfully parsed config is
            // cached exactly as parsed.
            displayLogoConfig.setDefaultConfig();
        }
        return displayLogoConfig;
    }

    public boolean isUnSafeUrlExitStore() {
        return configSource.getInt("unSafeUrlExitStore", configInfo.unSafeUrlExitStore) == 1;
    }

    public boolean isMinAndroidVersionMet() {
        int minAndroidVersion = configSource.getInt("minAndroidVersion", configInfo.minAndroidVersion);

        AppLog.logDebugObjects(TAG, "minAndroidVersion:", minAndroidVersion, ", Build.VERSION.SDK_INT:", Build.VERSION.SDK_INT);

        // Compares the stored minimum API level with the running one: a minimum of 26 is met on
        // SDK 29 and not on SDK 24.
        return Build.VERSION.SDK_INT >= minAndroidVersion;
    }

    public String getJumpStoreScreenBlackList() {
        return configSource.getString("jumpStoreScreenBlackList",
                configInfo.jumpStoreScreenBlackList);
    }

    public List<String> getInstalledGuideBlackList() {
        List<String> pkgsFromServer = new ArrayList<String>();
        String blackListStr = configSource.getString("installedGuideBlackList", configInfo.installedGuideBlackList);
        AppLog.logDebugObjects(TAG, "getInstalledGuideBlackList blackListStr:", blackListStr);
        if (!TextUtils.isEmpty(blackListStr)) {
            // A null or empty string returns the empty growable list created above.
            pkgsFromServer = StringUtil.splitToList(blackListStr, ",");
        }
        return pkgsFromServer;
    }

    public boolean isTrafficThresholdJS() {
        return configSource.getInt("trafficThresholdJS", configInfo.trafficThresholdJS) == 1;
    }

    public boolean isSupportCustomChooserUI() {
        int chooserUI = configSource.getInt("supportCustomChooserUI", configInfo.supportCustomChooserUI);
        AppLog.logDebugObjects(TAG, "supportCustomChooserUI:", chooserUI);
        return chooserUI == 1;
    }

    public boolean isNoticeGroupSwitch() {
        String isNoticeGroupSwitch =
                configSource.getString("noticeGroupSwitch", configInfo.noticeGroupSwitch);
        AppLog.logDebugObjects(TAG, "noticeGroupSwitch", isNoticeGroupSwitch);
        return "1".equals(isNoticeGroupSwitch);
    }

    @Override
    public long getNetConsumerWaitTime() {
        int netConsumerWaitTime = configSource.getInt("netConsumerWaitTime",
                configInfo.netConsumerWaitTime);
        // Non-positive values give 0 rather than the ConfigInfo default, and the int widens to the
        // long return type.
        return netConsumerWaitTime <= 0 ? 0 : netConsumerWaitTime;
    }

    @Override
    @Nullable
    public String getMainDomain() {
        return configSource.getString("mainDomain", configInfo.mainDomain);
    }

    @Override
    public int getMaxOneCallRecord() {
        int count = configSource.getInt("maxOneCallRecord", configInfo.maxOneCallRecord);
        // Zero and negative counts use the default; getMainDomainFailCount below applies the same
        // rule.
        return count <= 0 ? configInfo.maxOneCallRecord : count;
    }

    @Override
    public int getMainDomainFailCount() {
        int count = configSource.getInt("mainDomainFailCount", configInfo.mainDomainFailCount);
        return count <= 0 ? configInfo.mainDomainFailCount : count;
    }

    /**
     * Parses the behaviorsConfig JSON once and caches it. A null parse caches a
     * default-constructed BehaviorsConfig.
     */
    public BehaviorsConfig getBehaviorsConfig() {
        if (behaviorsConfig != null) {
            return behaviorsConfig;
        }
        String json = configSource.getString("behaviorsConfig", configInfo.behaviorsConfig);
        if (!TextUtils.isEmpty(json)) {
            behaviorsConfig = JsonUtil.fromJsonSafely(json, BehaviorsConfig.class);
        }
        if (behaviorsConfig == null) {
            behaviorsConfig = new BehaviorsConfig();
        } else {
            // 通过setter重新写入各项取值
            behaviorsConfig.setUserDetailBehaviorTimeThreshold(behaviorsConfig.getUserDetailBehaviorTimeThreshold());
            behaviorsConfig.setBehaviorUploadCountWithoutSearch(behaviorsConfig.getBehaviorUploadCountWithoutSearch());
            behaviorsConfig.setBehaviorUploadCountWithSearch(behaviorsConfig.getBehaviorUploadCountWithSearch());
            behaviorsConfig.setUserBehaviorRetentionTime(behaviorsConfig.getUserBehaviorRetentionTime());
            behaviorsConfig.setCarouselAutoRefreshLimit(behaviorsConfig.getCarouselAutoRefreshLimit());
            behaviorsConfig.setHotwordAutoRefreshLimit(behaviorsConfig.getHotwordAutoRefreshLimit());
        }
        return behaviorsConfig;
    }

    /**
     * Entry point for a new server config; a null argument is logged and nothing changes. The lazy
     * caches are cleared first so that the next getter call parses the newly saved values.
     * thirdApkDeleteConfig and appCacheConfig are rebuilt by onConfigChange instead, and
     * behaviorsConfig is left as it is.
     */
    public synchronized void resetConfig(ConfigInfo config) {
        if (config == null) {
            AppLog.logError(TAG, "server configJsonStr content error, parse ConfigInfo fail");
            return;
        }
        // The method holds the same lock as the synchronized getters, so none of them can run
        // between this clearing and the save below and cache values from the old config.
        folderExposeConfig = null;
        appIconConfigs = null;
        displayLogoConfig = null;
        noticeGroupConfigs = null;
        noticeCoreConfigs = null;
        folderRecallConfig = null;

        // This runs after `configSource.saveConfig`, so anything `onConfigChange` reads from
        // `configSource` is read after the new config is stored.
        configSource.saveConfig(config);
        onConfigChange(config);
    }

    public int getHomeDownloadManagerButton() {
        // Returned as stored, with no range check.
        return configSource.getInt("homeDownloadManagerButton", configInfo.homeDownloadManagerButton);
    }

    /**
     * Server switch "useTopNations": 1 reads an update's old topNations field, anything else
     * (default 0) its newTopNations field, when deciding whether an app is a top app here.
     */
    public boolean useLegacyTopNations() {
        return configSource.getInt("useTopNations", 0) == 1;
    }

    /**
     * Whether desktop folder data is loaded through the folder sources of DesktopFolderManager
     * (the default) rather than by a plain cached request.
     */
    public boolean isDesktopFolderRepositoryEnabled() {
        return configSource.getInt("desktopFolderRepository", 1) == 1;
    }

    /** The download list shows its tip once a group holds more tasks than this (3 by default). */
    public int getDownloadTipLimit() {
        return configSource.getInt("downloadTipLimit", 3);
    }

    /** Whether the keep-alive switch is on (off by default); while on, long-running processes avoid self-kill. */
    public boolean isKeepAliveEnabled() {
        return configSource.getInt("keepAliveSwitch", 0) == 1;
    }
}
