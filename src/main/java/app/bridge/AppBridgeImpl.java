/*
 * Applies a fetched server configuration to the app and records what the device settings allow for
 * the store-default feature. applyConfig and applyWith each take the parsed ConfigInfo and pass
 * its fields to many helper singletons. Some values are saved in the given AppPrefs and some in
 * the default prefs store. Several steps read the stored value first and act only when the
 * incoming one differs. The store-default step runs on a background pool: it rewrites a saved
 * BeanCanRequestConfig JSON, then writes global settings that depend on three ROM setting checks.
 */
package app.bridge;

import app.common.PrivacyUtils;
import app.task.ThreadPools;
import app.recommend2.ConfigBridge;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.folder.DesktopFolderManager;
import app.install.ThirdApkInstallHelper;
import app.clean2.CleanNotifyHelper;
import app.notify3.UninstallRecNotifyHelper;
import app.notify4.NoticeConfigHelper;
import app.notify4.PushConfigHelper;
import app.notify5.ActionExpandTool;
import app.analytics4.ReportHandlerThread;
import app.brarerix.BrareRixHelper;
import upgrade.SelfUpgradeHelper;
import space.clean.EvmeLixConfigParseHelper;
import aidl.ChannelInterceptorsHelper;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.CountryBlockDialogActivity;
import com.vivo.appstore.appicon.AppIconManager;
import com.vivo.appstore.autoupdate.AutoUpdateServerConfig;
import com.vivo.appstore.config.mode.jsondata.ConfigInfo;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.manager.AgreementManager;
import com.vivo.appstore.manager.PriorityDownloadHelper;
import com.vivo.appstore.manager.appfront.AppFrontReportManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.AlarmScheduler;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager;
import com.vivo.appstore.manager.PreAppDeleteReporter;
import com.vivo.appstore.manager.WifiAutoDownloadHelper;
import com.vivo.appstore.model.jsondata.AgreementConfigEntity;
import com.vivo.appstore.model.jsondata.BeanCanRequestConfig;
import com.vivo.appstore.model.jsondata.PreAppDeleteInfo;
import com.vivo.appstore.model.jsondata.PriorityDownloadConfigEntity;
import com.vivo.appstore.model.jsondata.WifiAutoDownloadJsonConfigEntity;
import com.vivo.appstore.notice.guide.config.NGConfigManager;
import com.vivo.appstore.notice.guide.config.NGImageManager;
import com.vivo.appstore.rec.CacheConfigManager;
import com.vivo.appstore.utils.BehaviorMonitorHelper;
import com.vivo.appstore.utils.UploadInstalledAppsHelper;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.PersonalRecommendUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.RedDotManager;
import com.vivo.appstore.utils.StoreSetDefaultUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * 连接外部和应用方的桥梁
 */
public class AppBridgeImpl implements ConfigBridge {

    /**
     * Reads the saved store-default JSON from the default prefs. An empty string or a null parse
     * result falls back to a fresh BeanCanRequestConfig, so callers never get null.
     */
    private BeanCanRequestConfig loadDefaultStoreConfig() {
        String json = PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_SET_STORE_DEFEAULT", "");
        BeanCanRequestConfig config = null;
        if (!TextUtils.isEmpty(json)) {
            config = JsonUtil.fromJson(json, BeanCanRequestConfig.class);
        }
        return null == config ? new BeanCanRequestConfig() : config;
    }

    /**
     * 判定当前机型是否支持应用商店默认功能
     * @return 是否支持
     */
    private boolean isRomSupportSetDefault(Context context) {
        // 0不支持，非0支持
        boolean supportSetDefault = SettingsGlobalUtil.getGlobalSetting(context.getContentResolver(),
                "rom_support_set_appstore_default", 0) != 0;
        if (!supportSetDefault) {
            AppLog.debug("AppBridgeImpl", "isRomSupport not support!");
        }
        return supportSetDefault;
    }

    /**
     * Reads Settings.System, not the Global table used by isRomSupportSetDefault. A missing key
     * falls back to the default 0, which means unsupported.
     */
    private boolean isRomSupportThree(Context context) {
        // 0不支持，非0支持
        boolean supportSetDefault = Settings.System.getInt(context.getContentResolver(),
                "three_intercepts_rom_support", 0) != 0;
        if (!supportSetDefault) {
            AppLog.debug("AppBridgeImpl", "isRomSupportThree not support!");
        }
        return supportSetDefault;
    }

    /**
     * Returns true only when the store-enhance flag in Settings.System is nonzero; an absent key
     * counts as 0. updateStoreDefaultConfig also uses it as one of three checks that allow writing
     * the default-store global setting.
     */
    @Override
    public boolean isReady(Context context) {
        boolean supportSettingsEnhance = Settings.System.getInt(context.getContentResolver(),
                "setting_vivo_store_enhance", 0) != 0;
        if (!supportSettingsEnhance) {
            AppLog.debug("AppBridgeImpl", "isRomSupportTwo not support!");
        }
        return supportSettingsEnhance;
    }

    @Override
    public void uploadInstalledApps() {
        UploadInstalledAppsHelper.uploadInstalledAppsIfEnabled(AppStoreApplication.getApplication());
    }

    @Override
    public void startAlarm() {
        AlarmScheduler.getInstance().schedulePushRecommend(AppStoreApplication.getApplication());
    }

    /**
     * Passes the config, in this order, to folder icons, front-app reporting, app icons,
     * interceptor beans, third-party install and upgrade tips, cache rules and privacy or
     * recommendation state. Unlike applyWith, it writes nothing to an AppPrefs directly.
     */
    @Override
    public void applyConfig(ConfigInfo config) {
        DesktopFolderManager.getInstance().initFolderIcons();
        AppFrontReportManager.Companion.getInstance().updateConfig(config);
        // 应用图标
        AppIconManager.Companion.getInstance().onConfigChange(config);

        String vivoServiceConfig = config.vivoServiceConfig;
        // The service-config string goes to deleteBean as received, with no empty check here.
        ChannelInterceptorsHelper.getInstance().deleteBean(vivoServiceConfig);
        ThirdApkInstallHelper.INSTANCE.applyInstallConfig(config);
        ThirdUpgradeTipServerManager.INSTANCE.applyConfig(config);
        // 应用缓存机制
        CacheConfigManager.getInstance().parseConfigs(config.genericCacheConfig);
        PrivacyUtils.saveMigrationConfig(config);
        PersonalRecommendUtils.restoreFromConfig(config);
        PrivacyUtils.getPersonalRecallManager().updateSwitchConfig(config);
    }

    @Override
    public String getVersion() {
        // Returns the config version held by NGConfigManager, the same manager family whose images
        // applyWith downloads.
        return NGConfigManager.INSTANCE.getConfigVersion();
    }

    /**
     * Applies most of the server config. The caller supplies the AppPrefs for most keys, while the
     * guide page JSON goes to the default prefs. JSON sub-configs are applied only when non-empty,
     * so an empty field keeps the previous setting. Many plain switch and number fields are
     * overwritten on every call.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void applyWith(ConfigInfo config, AppPrefs appPrefs) {
        BehaviorMonitorHelper.setEnabled(config.needReporting);
        // 桌面文件夹推内开关
        appPrefs.putInt("DESKTOP_FOLDER_SERVER_RECALL_SWITCH", config.tipsSwitch);
        DesktopFolderHelper.resetCloseRecordsBySwitch(config.tipsSwitch);
        AutoUpdateServerConfig.setType(config.autoUpdateType);
        AppLog.debug("AppBridgeImpl", "autoUpdateType " + config.autoUpdateType);
        appPrefs.putBoolean("DESKTOP_FOLDER_SERVER_SWITCH", config.folderSwitch);

        // Default 1 is used when no flag was saved yet. The old value is read before it is
        // overwritten, so a change can trigger the red-dot check.
        long oldSwitchFlag = appPrefs.getLong("KEY_SERVER_SWITCH_FLAG", 1L);
        appPrefs.putLong("KEY_SERVER_SWITCH_FLAG", config.switchFlag);
        if (oldSwitchFlag != config.switchFlag) {
            RedDotManager.getInstance().checkNotActiveState();
        }
        // 依据本地已保存的开关位（0x400000）决定状态
        AppPrefs.setMmkvEnabled((oldSwitchFlag & 0x400000L) != 0x400000L);

        if (!TextUtils.isEmpty(config.priorityDownloadJsonConfig)) {
            // Whatever fromJson returns is passed to setPriorityConfig with no null check.
            PriorityDownloadConfigEntity pdce =
                    JsonUtil.fromJson(config.priorityDownloadJsonConfig, PriorityDownloadConfigEntity.class);
            PriorityDownloadHelper.setPriorityConfig(pdce);
            AppLog.info("AppBridgeImpl", "priorityDownloadJsonConfig", PriorityDownloadHelper.getPriorityConfig());
        }

        if (!TextUtils.isEmpty(config.wifiAutoDownloadJsonConfig)) {
            WifiAutoDownloadJsonConfigEntity wadce =
                    JsonUtil.fromJson(config.wifiAutoDownloadJsonConfig, WifiAutoDownloadJsonConfigEntity.class);
            WifiAutoDownloadHelper.saveConfig(wadce);
            AppLog.info("AppBridgeImpl", "wifiAutoDownloadJsonConfig",
                    WifiAutoDownloadHelper.getConfig());
        }

        // These six calls receive the raw config fields with no emptiness check here, so empty
        // values are left to NoticeConfigHelper to handle.
        NoticeConfigHelper.getInstance().updateImportanceConfig(config.noticeImportanceJsonConfig);
        NoticeConfigHelper.getInstance().updatePriorityConfig(config.noticePriorityConfig);
        NoticeConfigHelper.getInstance().updateSuffixConfig(config.noticeSuffixConfig);
        NoticeConfigHelper.getInstance().updateAutoDisappearTime(config.recNoDisappearTime);
        NoticeConfigHelper.getInstance().updateRecNotifyMaxShowNum(config.recNoMaxShowNum);
        NoticeConfigHelper.getInstance().updateUpgNoMaxShowNum(config.upgNoMaxShowNum);

        PushConfigHelper pushHelper = PushConfigHelper.instance;
        pushHelper.updateChannelConfig(config.pushChannelConfig);
        pushHelper.updatePriorityConfig(config.pushPriorityConfig);
        pushHelper.setPersonaliseSwitch(config.judgePersonaliseSwitch);
        pushHelper.updateCoverThumbnailSwitch(config.coverThumbnailSwitch);

        // The self-upgrade JSON is saved only when present, so an empty field keeps the last saved
        // upgrade config.
        if (!TextUtils.isEmpty(config.autoUpgradeJsonConfig)) {
            SelfUpgradeHelper.saveSelfUpgradeConfig(config.autoUpgradeJsonConfig);
        }

        // 应用商店默认功能
        updateStoreDefaultConfig(AppStoreApplication.getContext(),
                "true".equals(config.clientAppstoreDefault) ? 1 : 0,
                config.interceptPopupCw);

        // desktopIconNum不为9时按4保存
        int desktopIconNum = config.deskTopIconNum;
        // For example, 9 stays 9, while 0, 4 or 6 are all stored as 4.
        if (desktopIconNum != 9) {
            desktopIconNum = 4;
        }
        appPrefs.putInt("KEY_DESKTOP_FOLDER_ICON_NUM", desktopIconNum);

        CleanNotifyHelper.INSTANCE.setConfigJson(config.cleanNoticeConfig);
        UninstallRecNotifyHelper.INSTANCE.updateConfig(config.uninstallRecNoticeConfig);
        // 存储合规是否是老用户
        int oldNeedComplianceUser = appPrefs.getInt("KEY_NEED_COMPLIANCE_OLD_USER", 0);
        // Both old values are read before either key is overwritten, because the reinit check
        // after the two writes compares against them.
        int oldNeedComplianceUserOsUpgrade = appPrefs.getInt("KEY_NEED_COMPLIANCE_OLD_USER_OS_UPGRADE", 0);

        // 存储合规
        int newNeedComplianceUser = config.needComplianceOldUser;
        // A negative incoming value leaves the stored flag and its log untouched.
        if (newNeedComplianceUser >= 0) {
            appPrefs.putInt("KEY_NEED_COMPLIANCE_OLD_USER", newNeedComplianceUser);
            AppLog.info("AppBridgeImpl", "updateConfiguration  needComplianceOldUser:",
                    oldNeedComplianceUser,
                    config.needComplianceOldUser);
        }

        // 系统升级存储合规是否是老用户
        int newNeedComplianceUserOsUpgrade = config.needComplianceOsUpgrade;
        if (newNeedComplianceUserOsUpgrade >= 0) {
            appPrefs.putInt("KEY_NEED_COMPLIANCE_OLD_USER_OS_UPGRADE", newNeedComplianceUserOsUpgrade);
            AppLog.info("AppBridgeImpl", "updateConfiguration  needComplianceOsUpgrade:",
                    oldNeedComplianceUserOsUpgrade,
                    config.needComplianceOsUpgrade);
        }

        // Report handling is reinitialised at most once even when both flags changed. For example,
        // old 0/0 and new 1/1 takes only the first branch. Old 1/0 and new 1/1 reaches the second
        // branch.
        if (newNeedComplianceUser >= 0 && newNeedComplianceUser != oldNeedComplianceUser) {
            ReportHandlerThread.reinitReport();
        } else if (newNeedComplianceUserOsUpgrade >= 0
                && newNeedComplianceUserOsUpgrade != oldNeedComplianceUserOsUpgrade) {
            ReportHandlerThread.reinitReport();
        }

        // The space threshold is parsed only when the string is non-empty; otherwise the earlier
        // thresholds stay.
        if (!TextUtils.isEmpty(config.spaceThresholdV2)) {
            EvmeLixConfigParseHelper.parseSpaceThreshold(config.spaceThresholdV2);
        }

        BrareRixHelper.setOfficialGuideConfig(config.downloadGuide);
        BrareRixHelper.setOfficialGuideText(config.dgCopywriting);
        BrareRixHelper.setHalfScreenConfig(config.halfScreen);
        BrareRixHelper.setDeepLinkReportEnabled(config.deepLinkReportSwitch);
        BrareRixHelper.setInterceptAttributionConfig(config.interceptAttributionConfig);

        BrareRixHelper.syncOfficialGuideSwitch(AppStoreApplication.getContext());

        ActionExpandTool.instance.updateConfig(config.noticeActionExpandList);

        // The silent-update red point is set only when both the old and new agreements exist and
        // the new one raises privacyVersion or adds a display version above the old userVersion.
        // For example, old privacyVersion 3 and new 4 sets it. The parsed result replaces the
        // current config even if it is null.
        if (!TextUtils.isEmpty(config.agreementConfig)) {
            AgreementConfigEntity oldConfig = AgreementManager.getInstance().getConfig();
            AgreementConfigEntity newConfig = JsonUtil.fromJson(config.agreementConfig, AgreementConfigEntity.class);
            if (newConfig != null && oldConfig != null) {
                if (oldConfig.privacyVersion < newConfig.privacyVersion
                        || hasNewUserDisplayVersion(oldConfig, newConfig)) {
                    appPrefs.putBoolean("KEY_SILENT_UPDATE_AGREEMENT_RED_POINT", true);
                }
            }
            AgreementManager.getInstance().setConfig(newConfig);
        }
        // 更新预装App卸载配置
        handlePreInstalledConfig(config);
        StoreSetDefaultUtils.setDefaultShowSwitch(config.showDefaultTickOption);
        // Intervals of 0 or below leave the stored popup intervals unchanged, while the tick
        // switch and copy text are overwritten on every call.
        if (config.popupInterval > 0) {
            StoreSetDefaultUtils.setKeepingPopupInterval(config.popupInterval);
        }
        if (config.thirdPopupInterval > 0) {
            StoreSetDefaultUtils.setPopupIntervalDetail(config.thirdPopupInterval);
        }
        if (config.updatePageDefaultStoreInterval > 0) {
            StoreSetDefaultUtils.setPopupIntervalUpdate(config.updatePageDefaultStoreInterval);
        }
        StoreSetDefaultUtils.setDefaultCopyWriting(config.setDefaultCw);

        // The block code is saved to prefs and the helper before the dialog is opened or closed.
        // An empty code closes any active dialog; a non-empty one launches it from the current top
        // activity.
        appPrefs.putString("KEY_BLOCK_COUNTRY_CODE", config.blockCountryCode);
        CountryBlockHelper.getInstance().setBlockCountryCode(config.blockCountryCode);
        if (TextUtils.isEmpty(config.blockCountryCode)) {
            CountryBlockDialogActivity.closeActiveInstance();
        } else {
            CountryBlockDialogActivity.launchFrom(LocalActivityManager.getInstance().getTopActivity());
        }

        // The guide page JSON is written to the default prefs, not the passed AppPrefs, and its
        // images are downloaded right after.
        if (!TextUtils.isEmpty(config.npConfig)) {
            PrefsRegistry.getDefaultPrefs().putString("KEY_NOTI_GUIDE_PAGE_CONFIG_JSON", config.npConfig);
            NGImageManager.INSTANCE.downloadConfigImages(config.npConfig);
        }
        LaunchPreloadManager.getInstance().updateMonthlyValidTime(config.monthValidD);
    }

    /**
     * Returns true when any entry in the new userDisplayVersions is strictly greater than the old
     * userVersion. For example, old userVersion 2 with [1, 3] gives true, and with [1, 2] gives
     * false. A null config or an empty list gives false.
     */
    private boolean hasNewUserDisplayVersion(AgreementConfigEntity oldConfig,
            AgreementConfigEntity newConfig) {
        boolean hasNew = false;
        if (oldConfig == null || newConfig == null || GeneralUtils.isEmpty(newConfig.userDisplayVersions)) {
            return false;
        }
        for (Integer version : newConfig.userDisplayVersions) {
            if (version > oldConfig.userVersion) {
                hasNew = true;
                break;
            }
        }
        return hasNew;
    }

    /**
     * Reports the listed preinstalled packages when the config version is positive and differs
     * from the saved one. Each entry is tagged with delete source 1 and the configId. The version
     * is saved only after a non-empty list is walked, so an empty or unparsable list leaves that
     * version to be retried on a later call. Any exception, including bad JSON, is logged and
     * swallowed.
     */
    private void handlePreInstalledConfig(ConfigInfo config) {
        if (!TextUtils.isEmpty(config.preFileRm)) {
            try {
                JSONObject json = new JSONObject(config.preFileRm);
                // optInt yields 0 for a missing or non-numeric ver, and the next check treats 0 as
                // no config.
                int ver = json.optInt("ver");
                if (ver > 0) {
                    int oldConfigId = PrefsRegistry.getDefaultPrefs().getInt("KEY_PRE_INSTALLED_CONFIG_VERSION", 0);
                    if (ver != oldConfigId) {
                        String id = JsonParserUtil.getString("configId", json);
                        String info = JsonParserUtil.getString("pkgs", json);
                        List<PreAppDeleteInfo> pkgList =
                                JsonUtil.fromJsonSafelyWithType(info, new TypeToken<List<PreAppDeleteInfo>>() {
                                }.getType());
                        if (!GeneralUtils.isEmpty(pkgList)) {
                            for (PreAppDeleteInfo preInfo : pkgList) {
                                // Null entries in the parsed list are skipped and do not block
                                // saving the version.
                                if (null == preInfo) {
                                    continue;
                                }
                                preInfo.setDeleteSource(1);
                                preInfo.setConfigId(id);
                                PreAppDeleteReporter.getInstance().reportPreAppDelete(preInfo);
                            }
                            PrefsRegistry.getDefaultPrefs().putInt("KEY_PRE_INSTALLED_CONFIG_VERSION", ver);
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.warn("AppBridgeImpl", e.getMessage());
            }
        }
    }

    /**
     * 更新应用商店默认配置
     */
    private void updateStoreDefaultConfig(Context context, int status, String description) {
        // A null context skips everything, including the saved JSON update.
        if (context == null) {
            return;
        }
        AppLog.info("AppBridgeImpl", "updateConfigStoreDefault:", status, "des", description);
        // The prefs rewrite and the settings writes run on the default pool, so this method
        // returns before they finish. status and description are captured by the Runnable.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                BeanCanRequestConfig config = loadDefaultStoreConfig();
                // Each update stamps the current time and resets requestCount to 0, while keeping
                // any other fields of the saved bean.
                config.updateConfigTime = System.currentTimeMillis();
                config.requestCount = 0;
                config.status = status;
                String jsonConfig = JsonUtil.toJsonSafely(config);
                if (jsonConfig != null) {
                    PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_SET_STORE_DEFEAULT",
                            jsonConfig);
                }

                // The default-store global setting is written when any one of the three ROM flags
                // is nonzero. For example, the three-intercept flag alone is enough.
                if (isRomSupportSetDefault(context) || isReady(context) || isRomSupportThree(context)) {
                    SettingsGlobalUtil.putGlobalSetting(context.getContentResolver(),
                            "set_appstore_default", status);
                }

                // Reads the three-intercept flag again. The picture-show setting gets 1 when
                // auto-download switch 33554432 is on, and 0 otherwise. The description is written
                // as received.
                if (isRomSupportThree(context)) {
                    int hasClosed = AutoDownloadHelper.isSwitchOn(33554432L) ? 1 : 0;
                    SettingsGlobalUtil.putGlobalSetting(context.getContentResolver(),
                            "three_intercepts_pic_show", hasClosed);
                    SettingsGlobalUtil.putGlobalSetting(context.getContentResolver(),
                            "three_intercepts_dialog_guide_description", description);
                }
            }
        });
    }
}
