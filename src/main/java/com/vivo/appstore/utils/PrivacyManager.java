/*
 * Decides whether the privacy agreement or the updated privacy dialog must be shown, from stored
 * preference flags, the ROM version, a server switch and PrivacyVersionUtils.
 */
package com.vivo.appstore.utils;

import app.prefs.PrefsRegistry;
import app.reflect.RomVersion;

public class PrivacyManager {

    /**
     * 是否需要弹出隐私条约 true 需要 反之亦然
     */
    public static boolean needPrivacyAgreement() {
        // 判断是否是hasShow老用户
        if (!isOldUserNeedCompliance()) {
            return true;
        }
        // server 控制总开关 足以此应用当前版本是否需要弹出隐私条约
        if (ServerSwitchUtils.isFlagEnabled(134217728L)) {
            return true;
        }

        // Reached only for old users needing compliance with the server switch off; the law check
        // then decides alone.
        return LawUtil.isLawNewDisabled();
    }

    /**
     * 老的合规用户是否需要弹出合规
     */
    public static boolean isOldUserNeedCompliance() {
        // A stored old-user flag of 1 answers true. When RomVersion.isVos3Above() holds, the
        // answer is also true if no OS code is recorded or the recorded code is 1 or more; for a
        // code below 1 the upgrade flag must equal 1. Other ROMs without the flag give false.
        if (PrefsRegistry.getDefaultPrefs().getInt("KEY_NEED_COMPLIANCE_OLD_USER", 0) == 1) {
            //如果是旧用户，直接返回TRUE
            AppLog.logDebugWithTag("PrivacyManager",
                    "IS_IN：false---------"
                            + PrefsRegistry.getDefaultPrefs()
                            .getInt("KEY_NEED_COMPLIANCE_OLD_USER", 0));
            return true;
        }
        //判断当前用是否为新的操作系统版本
        if (RomVersion.isVos3Above()) {
            // 如果未记录系统版本标志
            if (!PrefsRegistry.getDefaultPrefs().contains("KEY_RECORD_CODE_USER_OS")) {
                AppLog.logDebugWithTag("PrivacyManager",
                        "pre os not find and current os version is up then 2.1");
                return true;
            } else if (PrefsRegistry.getDefaultPrefs().getInt("KEY_RECORD_CODE_USER_OS", 0) < 1) {
                AppLog.logDebugWithTag("PrivacyManager", "the os version is upgrade to 2.1");
                // 系统升级到2.1时，由升级标志决定
                return (PrefsRegistry.getDefaultPrefs().getInt("KEY_NEED_COMPLIANCE_OLD_USER_OS_UPGRADE",
                        0) == 1);
            }
            AppLog.logDebugWithTag("PrivacyManager", "the os version is 2.1");
            return true;
        }
        return false;
    }

    /**
     * 是否需要弹出隐私协议
     */
    public static boolean shouldShowPrivacyDialog() {
        // Once the already-shown flag is true, the dialog stays suppressed whatever
        // PrivacyVersionUtils reports.
        if (!PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_RECORD_CODE_USER_ALREADY_SHOW_PEIVACY", false)) {
            return PrivacyVersionUtils.isPrivacyUpdateNeeded();
        }
        return false;
    }

}
