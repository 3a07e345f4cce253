/*
 * Central privacy-agreement logic: decides whether agreement dialogs are needed, records agreement
 * or refusal, and syncs the state with a system secure setting and with the provider behind
 * PolicyAbeManager. On agreement, dealAgreeBefore stores the current versions in preferences,
 * writes two agreement records and the secure-setting JSON, then notifies registered listeners. On
 * refusal, resetPrivacyPreferences clears settings, reports the refusal and forces the app to
 * exit. syncPrivacyFromAbe imports an earlier agreement when the migration config allows it. The
 * listener list and the migration config are shared static state, and the config stays cached for
 * the life of the process.
 */
package app.common;

import app.analytics3.AnalyticsReporter;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.analytics4.ReportHandlerThread;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.config.mode.jsondata.ConfigInfo;
import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.manager.AgreementManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PersonalRecallManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.PersonalRecommendUtils;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.PrivacyVersionUtils;
import com.vivo.appstore.utils.RedDotManager;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.utils.StoreSetDefaultUtils;
import com.vivo.appstore.utils.SystemSettingUtils;
import com.vivo.ic.dm.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class PrivacyUtils {

    /**
     * dealAgreeBefore notifies these in registration order; a listener added twice is called
     * twice, and removePrivacyListener removes only one occurrence.
     */
    private static final List<PrivacyChangeListener> privacyListeners = new ArrayList<>();
    /**
     * Set on the first getMigrationConfig call and never cleared, so later changes, including
     * those written by saveMigrationConfig, do not reach it in this process.
     */
    private static DataMigrationConfigBean cachedMigrationConfig = null;

    /**
     * 用户是否同意隐私协议
     */
    public static boolean isPrivacyAgreed() {
        // Checks run in order: compliance not needed, then the server switch flag, then
        // LawUtil.isLawNewDisabled(). The first true result returns true, and the last check's
        // result is returned as is.
        if (!PrivacyManager.isOldUserNeedCompliance()) {
            return true;
        }
        boolean negotiatedEnabled = ServerSwitchUtils.isFlagEnabledWithDefault(268435456L, 0L);
        if (negotiatedEnabled) {
            return true;
        }
        return LawUtil.isLawNewDisabled();
    }

    /**
     * Proceeds only when LawUtil.isLawNewDisabled() is false and the migration config exists with
     * executionDataMigration other than 0.
     */
    public static void syncPrivacyFromAbe() {
        if (LawUtil.isLawNewDisabled()) {
            return;
        }
        DataMigrationConfigBean config = getMigrationConfig();
        if (config == null || config.getExecutionDataMigration() == 0) {
            return;
        }
        String privacyJson = SystemSettingUtils.getSecureString(
                AppStoreApplication.getAppContext().getContentResolver(), "key_privacy_and_policy");
        // A non-empty secure setting takes priority and ends the method. An agreed state is
        // applied and reported with source "2"; a disagreed or unparsable value returns without
        // querying the provider.
        if (!TextUtils.isEmpty(privacyJson)) {
            PrivacyAgreementState state = JsonUtil.fromJsonSafely(privacyJson, PrivacyAgreementState.class);
            if (state == null || !state.agreed) {
                return;
            }
            applyAgreeState(state);
            DataAnalyticsReporter.reportUserExperienceEvent(
                    "00897|010",
                    false,
                    DataAnalyticsMap.newInstance().putKeyValue("source", "2"));
            return;
        }
        // The provider is queried only when no secure setting exists; an agreed result is applied
        // and reported with source "1".
        PrivacyAgreementState state = PolicyAbeManager.getAgreeState();
        if (state.agreed) {
            applyAgreeState(state);
            DataAnalyticsReporter.reportUserExperienceEvent(
                    "00897|010",
                    false,
                    DataAnalyticsMap.newInstance().putKeyValue("source", "1"));
        }
        // The result is written back whether or not it was agreed, so the next call takes the
        // secure-setting branch; for example, a stored disagreed state makes later calls return at
        // the agreed check without querying the provider again.
        SystemSettingUtils.putSecureString(AppStoreApplication.getAppContext().getContentResolver(),
                "key_privacy_and_policy", JsonUtil.toJsonSafely(state));
    }

    /**
     * 用户隐私协议同意以后做的事情操作
     */
    public static void dealAgreeBefore() {
        // Preferences, including the current terms and privacy versions, are written first.
        // Analytics and advertising-ID setup then run on the default pool, while listeners are
        // called synchronously on this thread.
        AppLog.logDebugWithTag("PrivacyUtils", "dealAgreeBefore");
        final AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        prefs.putBoolean("com.vivo.appstore.KEY_SHOW_LAW_NEW", false);
        prefs.putBoolean("KEY_HAS_SHOW_LAW_SPECIAL_VERSION", true);
        prefs.putBoolean("KEY_SILENT_UPDATE_AGREEMENT_RED_POINT", false);
        // These become the stored last-agreed versions; isNeedShowDesktopPrivacy compares the
        // server's desk privacy versions against KEY_PRIVACY_LAST_VERSION.
        int userVersion = PrivacyVersionUtils.getTermsOfUseVersion();
        int privacyVersion = PrivacyVersionUtils.getPrivacyVersion();
        prefs.putInt("key_term_of_use_version", userVersion);
        prefs.putInt("KEY_PRIVACY_LAST_VERSION", privacyVersion);
        RedDotManager.getInstance().reShowNotActiveAllRedPoint();
        ReportHandlerThread.reinitReport();
        reportAgreeToAbe(userVersion, privacyVersion);
        prefs.putBoolean("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", true);
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                DataReportHelper.reportLaunchSetting(prefs, true);
                AdvertisingIdManager.initAdvertisingId(AppStoreApplication.getStaticContext());
            }
        });
        // Listeners run in registration order on the thread that called dealAgreeBefore.
        if (!GeneralUtils.isEmpty(privacyListeners)) {
            for (int i = 0; i < privacyListeners.size(); i++) {
                privacyListeners.get(i).onPrivacyChanged();
            }
        }
    }

    public static PersonalRecallManager getPersonalRecallManager() {
        return PersonalRecallManager.Companion.getInstance();
    }
    /**
     * 是否需要在桌面启动时展示隐私弹框
     */
    public static boolean isNeedShowDesktopPrivacy() {
        // Returns false when compliance is not needed. If the law dialog is disabled and the
        // special version was shown, it returns true as soon as any server desk privacy version
        // exceeds the stored one; for example, stored 3 with versions [2, 4] gives true at 4. With
        // no greater version or an empty list it falls back to isTermsUpdateNeeded(), and any
        // other state returns true.
        if (!PrivacyManager.isOldUserNeedCompliance()) {
            AppLog.logDebugWithTag("PrivacyUtils", "isNeedShowDesktopPrivacy--checkNeedExecutePrivacy is false");
            return false;
        }
        if (LawUtil.isLawNewDisabled() && LawUtil.hasShownSpecialVersion()) {
            //STEP1:当前老用户，已激主，且展示过隐私弹框
            //STEP2:判断隐私协议版本
            int lastPrivacyVersion = PrefsRegistry.getDefaultPrefs().getInt("KEY_PRIVACY_LAST_VERSION", 0);
            List<Integer> versions = AgreementManager.getInstance().getDeskPrivacyVersions();
            if (!GeneralUtils.isEmpty(versions)) {
                for (Integer it : versions) {
                    if (it.intValue() > lastPrivacyVersion) {
                        return true;
                    }
                }
            }
            return PrivacyVersionUtils.isTermsUpdateNeeded();
        } else {
            //STEP1:当前用户，未激主或者未展示过隐私弹框，只需要弹出协议
            AppLog.logDebugWithTag("PrivacyUtils", "isNeedShowDesktopPrivacy--not hasAppStoreActived or not hasAgreePrivacySpecialVersion");
            return true;
        }
    }

    /**
     * 是否展示隐私协议弹框窗
     */
    public static boolean isPrivacyDialogNeeded() {
        // Without compliance the result depends only on LawUtil.isLawNewDisabled(); with
        // compliance, any one of four conditions is enough to show the dialog.
        boolean isCompianceNeeded = PrivacyManager.isOldUserNeedCompliance();
        if (isCompianceNeeded) {
            return !LawUtil.isLawNewDisabled() || !LawUtil.hasShownSpecialVersion()
                    // 有新隐私协议或者服务协议，需要弹窗
                    || PrivacyVersionUtils.isTermsUpdateNeeded() || PrivacyVersionUtils.isPrivacyUpdateNeeded();
        } else {
            return !LawUtil.isLawNewDisabled();
        }
    }

    /**
     * 是否需要展示隐私弹窗
     */
    public static boolean isNeedShowDialog() {
        // Same conditions as isPrivacyDialogNeeded, but gated on the source type. For example,
        // with compliance needed, source "15", the law dialog disabled and the special version
        // shown, the result is false even when a new privacy version exists.
        if (!PrivacyManager.isOldUserNeedCompliance()) {
            // 仅来源类型为"1"时才可能展示
            if (!"1".equals(AnalyticsReporter.getSourceType())) {
                return false;
            }
            return !LawUtil.isLawNewDisabled();
        }
        // 来源类型为"15"或"16"时不判断协议版本更新
        if (("15"
                .equals(AnalyticsReporter.getSourceType())
                || "16"
                .equals(AnalyticsReporter.getSourceType()))) {
            return !LawUtil.isLawNewDisabled() || !LawUtil.hasShownSpecialVersion();
        }

        return !LawUtil.isLawNewDisabled() || !LawUtil.hasShownSpecialVersion()
                // 有新隐私协议或者服务协议，需要弹窗
                || PrivacyVersionUtils.isTermsUpdateNeeded()
                || PrivacyVersionUtils.isPrivacyUpdateNeeded();
    }

    public static boolean isPrivacySwitchOn(boolean isThird) {
        // The special-region check overrides both preference flags and returns false for either
        // switch.
        if (CountryCodeUtil.INSTANCE.isSpecialRegionEnabled()) {
            return false;
        }
        if (isThird) {
            return GeneralUtils.isPrefFlagSet("KEY_THIRD_PRIVACY_SWITCH", 1);
        }
        return GeneralUtils.isPrefFlagSet("KEY_APP_STORE_PRIVACY_SWITCH", 1);
    }

    /**
     * Mirrors the preference writes of dealAgreeBefore using the imported versions and also sets
     * KEY_IS_DATA_MIGRATION; it reports nothing and notifies no listeners.
     */
    private static void applyAgreeState(PrivacyAgreementState privacyAgreementState) {
        PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_SHOW_LAW_NEW", false);
        PrefsRegistry.getDefaultPrefs().putInt("KEY_PRIVACY_LAST_VERSION", privacyAgreementState.privacyVersion);
        PrefsRegistry.getDefaultPrefs().putInt("key_term_of_use_version", privacyAgreementState.userVersion);
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_HAS_SHOW_LAW_SPECIAL_VERSION", true);
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_IS_DATA_MIGRATION", true);
    }

    /**
     * 添加隐私协议改变监听器，隐私同意以后会回调
     *
     * @param listener PrivacyChangeListener
     */
    public static void addPrivacyListener(PrivacyChangeListener listener) {
        privacyListeners.add(listener);
    }

    public static void reportAgreeToAbe(int userVersion, int privacyVersion) {
        List<PolicyAbeRecord> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Both records share one agree value and timestamp: 2 when KEY_PERSONAL_RECOMMEND_SWITCH
        // is true, otherwise 1. The terms record uses type 14080 and the privacy record type
        // 14000, the types getAgreeState reads back.
        int switchOpen = 2;
        if (!PrefsRegistry.getDefaultPrefs().getBoolean("KEY_PERSONAL_RECOMMEND_SWITCH", false)) {
            switchOpen = 1;
        }
        list.add(new PolicyAbeRecord(14080, userVersion, switchOpen, now));
        list.add(new PolicyAbeRecord(14000, privacyVersion, switchOpen, now));
        // The provider writes happen later on a pool thread, while the secure-setting JSON below
        // is written on this thread; syncPrivacyFromAbe reads that JSON before it queries the
        // provider.
        PolicyAbeManager.saveAbeRecords(list);

        PrivacyAgreementState state = new PrivacyAgreementState();
        state.userVersion = userVersion;
        state.privacyVersion = privacyVersion;
        state.agreed = true;
        SystemSettingUtils.putSecureString(AppStoreApplication.getAppContext().getContentResolver(),
                "key_privacy_and_policy", JsonUtil.toJsonSafely(state));

        AppLog.logDebugObjects("PrivacyUtils", "reportToAbeAgree agreeUserVersion：", userVersion, ",agreePrivacyVersion:", privacyVersion);
    }

    public static void reportDisagreeToAbe() {
        List<PolicyAbeRecord> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        // The default of -1 means no agreement version was ever stored; in that case nothing is
        // reported and the secure setting is left unchanged.
        int privacyVersion = PrefsRegistry.getDefaultPrefs().getInt("KEY_PRIVACY_LAST_VERSION", -1);
        if (privacyVersion < 0) {
            return;
        }
        list.add(new PolicyAbeRecord(14000, privacyVersion, 0, now));
        PolicyAbeManager.saveAbeRecords(list);

        // The versions stay 0 here; syncPrivacyFromAbe only checks agreed, and returns early when
        // it is false.
        PrivacyAgreementState state = new PrivacyAgreementState();
        state.agreed = false;
        SystemSettingUtils.putSecureString(AppStoreApplication.getAppContext().getContentResolver(),
                "key_privacy_and_policy", JsonUtil.toJsonSafely(state));
        AppLog.logDebugWithTag("PrivacyUtils", "reportToAbeDisagree end.");
    }

    public static void saveMigrationConfig(ConfigInfo configInfo) {
        // A null configInfo throws here. The new value goes only to the secure setting, not to
        // cachedMigrationConfig.
        DataMigrationConfigBean config = new DataMigrationConfigBean(configInfo.executionDataMigration, configInfo.showRedPointClearCache);
        SystemSettingUtils.putSecureString(AppStoreApplication.getAppContext().getContentResolver(),
                "data_migration_config",
                JsonUtil.toJsonSafely(config));
    }

    /**
     * 获取数据迁移配置，配置中心无有效值时读取系统设置
     */
    public static DataMigrationConfigBean getMigrationConfig() {
        // Config-center values are used only when both are set. If either is -1, the JSON written
        // by saveMigrationConfig is parsed instead, and if that is empty or unparsable the default
        // (1, 1) applies; for example, center values (0, -1) fall back to the stored JSON.
        if (cachedMigrationConfig != null) {
            return cachedMigrationConfig;
        }
        if (AppConfigManager.getInstance().getShowRedPointClearCache() == -1
                || AppConfigManager.getInstance().getExecutionDataMigration() == -1) {
            String configJson = SystemSettingUtils.getSecureString(
                    AppStoreApplication.getAppContext().getContentResolver(), "data_migration_config");
            if (!TextUtils.isEmpty(configJson)) {
                cachedMigrationConfig = JsonUtil.fromJsonSafely(configJson, DataMigrationConfigBean.class);
            }
            if (cachedMigrationConfig == null) {
                // 默认执行迁移并展示红点
                cachedMigrationConfig = new DataMigrationConfigBean(1, 1);
            }
        } else {
            cachedMigrationConfig = new DataMigrationConfigBean(
                    AppConfigManager.getInstance().getExecutionDataMigration(),
                    AppConfigManager.getInstance().getShowRedPointClearCache());
        }
        return cachedMigrationConfig;
    }

    /**
     * A value of 1 calls setAllThreeDeepLinkPreferredAreVAppStore and turns the selected switch
     * on, 0 turns it off, and any other value such as -1 changes nothing.
     */
    private static void applyAutoUpdateSwitch(int autoUpdate) {
        if (autoUpdate == 1) {
            PackagePreferredUtils.setAllThreeDeepLinkPreferredAreVAppStore();
            StoreSetDefaultUtils.setSelectedSwitch(true);
        } else if (autoUpdate == 0) {
            StoreSetDefaultUtils.setSelectedSwitch(false);
        }
    }

    /**
     * Uses the same 1/0 convention as the dialog's switch status. A -1 from a missing switch
     * leaves the recommend setting untouched, and the toast appears only when turning it on.
     */
    private static void applyRecommendSwitch(boolean bySettings, int recommendStatus) {
        if (recommendStatus == 1) {
            PersonalRecommendUtils.setPersonalRecommend(true);
            PersonalRecommendUtils.showRecommendToast(bySettings);
        } else if (recommendStatus == 0) {
            PersonalRecommendUtils.setPersonalRecommend(false);
        }
    }

    public static void removePrivacyListener(PrivacyChangeListener listener) {
        privacyListeners.remove(listener);
    }

    /**
     * Both agree entry points run dealAgreeBefore first and apply switch choices only when
     * compliance is needed. This one reports a fixed download source of "0"; agreeAndReport
     * reports the caller's value and also applies the auto-update choice.
     */
    public static void agreeWithSwitch(boolean bySettings, int recommendStatus) {
        dealAgreeBefore();
        if (PrivacyManager.isOldUserNeedCompliance()) {
            applyRecommendSwitch(bySettings, recommendStatus);
        }
        DataAnalyticsReporter.reportDownloadSource("0");
    }

    public static void agreeAndReport(String from, boolean bySettings, int recommendStatus, int autoUpdate) {
        dealAgreeBefore();
        if (PrivacyManager.isOldUserNeedCompliance()) {
            applyRecommendSwitch(bySettings, recommendStatus);
            applyAutoUpdateSwitch(autoUpdate);
        }
        DataAnalyticsReporter.reportDownloadSource(from);
    }

    /**
     * 用户不同意协议时重置隐私相关的设置，并将不同意状态上报Abe平台
     */
    public static void resetPrivacyPreferences() {
        // The refusal event is reported first, then the settings are cleared and the law dialog
        // flag is set again. KEY_PRIVACY_LAST_VERSION is not removed, because reportDisagreeToAbe
        // needs it to send the refusal record. forceExit runs last, so every preference and
        // notification change is made before the app exits.
        DataAnalyticsReporter.reportEventInternal("00272|010", true, null);
        final AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        prefs.remove("KEY_PERSONAL_RECOMMEND_SWITCH");
        prefs.remove("com.vivo.appstore.KEY_SAVE_DATA_PATTERN");
        prefs.remove("WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE_USER_SWITCH");
        prefs.remove("KEY_IS_AUTO_WIFI_DOWNLOAD");
        prefs.remove("com.vivo.appstore.KEY_DELETE_PACKAGE_AFTER_INSTALL");
        prefs.remove("mobile_traffic_switch");
        prefs.remove("com.vivo.appstore.KEY_APP_UPDATE_REMIND");
        prefs.remove("com.vivo.appstore.KEY_OPEN_PUSH");
        prefs.remove("com.vivo.appstore.KEY_NEW_MSG_SPACE_CLEAN_REMIND");
        prefs.remove("com.vivo.appstore.KEY_NEW_MSG_LESSER_USED_APP_UNINSTALL_REMIND");
        prefs.remove("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE");
        prefs.remove("VIDEO_PLAY_MODE");
        prefs.remove("MOBILE_UPGRADE_RED_POINT_SHOW");
        prefs.remove("MOBILE_UPGRADE_RED_POINT_SHOW_VERSION");
        prefs.remove("AUTO_MOBILE_UPDATE_USER_SWITCH");
        prefs.remove("LAST_AUTO_MOBILE_USER_SWITCH_CLOSE_TIME");
        prefs.remove("LAST_AUTO_WiFI_USER_SWITCH_CLOSE_TIME");
        prefs.remove("MOBILE_UPGRADE_LAYER_SHOWED_NUM");
        prefs.remove("KEY_MOBILE_UPGRADE_LAYER_LAST_SHOW_TIME");
        prefs.remove("USER_UPGRADE_MODE");
        prefs.remove("com.vivo.appstore.KEY_UPDATE_APPS_NUM");
        prefs.remove("UPDATE_APPS_NUM");
        prefs.remove("UPDATE_GAMES_NUM");
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").remove("KEY_RUBBISH_CLEAN_NOTIFY_USER_SWITCH");
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").remove("KEY_SPACE_NOT_ENOUGH_NOTIFY_USER_SWITCH");

        PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_SHOW_LAW_NEW", true);
        RedDotManager.clearUpdatePkgNames();
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_INSTALL_START_SELF_KILL", true);
        DownloadManager.getInstance().getNotifier().cancelAllNotification(49999);

        // Advertising info and guid are removed only when LawUtil.isLawRestricted() is false.
        if (!LawUtil.isLawRestricted()) {
            PrefsRegistry.getDefaultPrefs().remove("com.vivo.appstore.KEY_ADVERTISING_INFO");
            PrefsRegistry.getDefaultPrefs().remove("guid");
        }
        reportDisagreeToAbe();
        LocalActivityManager.getInstance().forceExit("cancel agree privacy");
    }
}
