/*
 * Decides which privacy and terms versions apply and whether the user must accept a newer one. It
 * compares built-in per-device versions, server versions from AgreementManager and the accepted
 * versions kept in default preferences. Offline only the built-in versions count, and online the
 * larger of built-in and server wins. migrateVersionKeys rewrites some old stored values into the
 * current numbering.
 */
package com.vivo.appstore.utils;

import com.vivo.appstore.manager.AgreementManager;

import app.config.AppContext;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;

import java.util.List;

/**
 * 隐私和用户协议的版本管理工具类 该类专门处理隐私版本和用户协议版本的逻辑
 */
public class PrivacyVersionUtils {

    /** 获取隐私协议版本 */
    public static int getPrivacyVersion() {
        // 从后台获取的隐私协议最新版本
        int agreementPrivacyVersion =
                AgreementManager.getInstance().getPrivacyVersion();
        // 当前手机Vivo、iqoo隐私协议版本
        int localPrivacyVersion = getLocalPrivacyVersion();
        // Offline the server value is ignored: with built-in 5 and server 7 the result is 5
        // offline and 7 online.
        if (!NetUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
            return localPrivacyVersion;
        }
        return Math.max(localPrivacyVersion, agreementPrivacyVersion);
    }

    /** 获取用户协议版本 */
    public static int getTermsOfUseVersion() {
        // 从后台获取的用户协议最新版本
        int agreementUserVersion = AgreementManager.getInstance().getUserVersion();
        // 本地当前协议版本
        int localTermsVersion = getLocalTermsVersion();
        if (!NetUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
            return localTermsVersion;
        }
        return Math.max(localTermsVersion, agreementUserVersion);
    }

    /**
     * 获取本地隐私协议版本
     *
     * <p>注意：若是新增机型，需单独添加新机型本地隐私版本号
     */
    private static int getLocalPrivacyVersion() {
        // Built-in version, with the device-type check choosing the second value;
        // getDefaultPrivacyVersion returns the same two values.
        int version = 20210130;
        if (DeviceInfo.isIqoo()) {
            version = 20220901;
        }
        return version;
    }

    /**
     * 获取本地用户协议版本 注意：若是新增机型，需单独添加新机型本地用户协议版本号
     */
    private static int getLocalTermsVersion() {
        int version = 20250528;
        if (DeviceInfo.isIqoo()) {
            version = 20250528;
        }
        return version;
    }

    private static int getDefaultPrivacyVersion() {
        int version = 20210130;
        if (DeviceInfo.isIqoo()) {
            version = 20220901;
        }
        return version;
    }

    /** 迁移和处理版本号相关的键值 */
    public static void migrateVersionKeys() {
        // 获取默认的SharedPreferences
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();

        // 处理隐私版本号
        int privacyVersion =
                appPrefs.getInt(
                        "KEY_PRIVACY_LAST_VERSION", -1);
        // A missing key reads as -1 and is left alone; only the stored values 0 and 20211230 are
        // replaced by the built-in default.
        if (privacyVersion == 0 || privacyVersion == 20211230) {
            appPrefs.putInt3(
                    "KEY_PRIVACY_LAST_VERSION",
                    getDefaultPrivacyVersion());
        }

        // 处理用户协议版本号
        int termsVersion =
                appPrefs.getInt(
                        "key_term_of_use_version", -1);
        // Stored 2 becomes 20211230, the lowest value isTermsUpdateNeeded accepts without looking
        // at the server list; other values and a missing key stay as they are.
        if (termsVersion == 2) {
            appPrefs.putInt3(
                    "key_term_of_use_version", 20211230);
        }
    }

    /**
     * 判断隐私协议是否需要更新
     *
     * @return 如果需要更新返回true，否则返回false
     */
    public static boolean isPrivacyUpdateNeeded() {
        // A missing key reads as 0, so with nothing accepted yet the offline check returns true.
        int sharedPreferencesVersion =
                PrefsRegistry.getDefaultPrefs().getInt("KEY_PRIVACY_LAST_VERSION", 0);
        int localPrivacyVersion = getLocalPrivacyVersion();
        if (!NetUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
            return sharedPreferencesVersion < localPrivacyVersion;
        }
        int agreementPrivacyVersion =
                AgreementManager.getInstance().getPrivacyVersion();
        // Online an update is needed only when the server version is above both the built-in and
        // the stored version: built-in 5, stored 6, server 7 gives true, and server 6 gives false.
        return agreementPrivacyVersion > localPrivacyVersion
                && agreementPrivacyVersion > sharedPreferencesVersion;
    }

    /**
     * 判断本地用户协议是否需要更新
     *
     * @return 如果需要更新返回true，否则返回false
     */
    public static boolean isTermsUpdateNeeded() {
        // 获取本地已经确认的版本号
        int sharedPreferencesVersion =
                PrefsRegistry.getDefaultPrefs().getInt("key_term_of_use_version", 0);

        // 如果版本号小于默认版本，则需要更新
        if (sharedPreferencesVersion < 20211230) {
            // Any stored value below 20211230, including a missing key read as 0, needs acceptance
            // whatever the network state.
            return true;
        } else {
            // 获取支持的版本列表
            List<Integer> userDisplayVersions =
                    AgreementManager.getInstance().getUserDisplayVersions();
            int localTermsVersion = getLocalTermsVersion();
            // No network check here. If the list is reported empty the result is false; otherwise
            // any listed version above both the built-in and the stored version makes an update
            // needed.
            if (!CommonUtils.isEmptyList(userDisplayVersions)) {
                // 判断当前是否有大于本地版本号的版本
                for (Integer i : userDisplayVersions) {
                    if (i > localTermsVersion && i > sharedPreferencesVersion) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
