/*
 * Turns the auto-update switch state and a second flag into a user upgrade mode stored through
 * SelfUpgradeHelper, and decides from a recall mode whether the switch is shown.
 */
package com.vivo.appstore.utils;

import app.prefs.PrefsRegistry;
import upgrade.SelfUpgradeHelper;

/** 负责自动更新开关的业务逻辑处理。 */
public final class AutoUpdateSwitchHelper {
    private static final String TAG = "AutoUpdateSwitchHelper";

    public static final AutoUpdateSwitchHelper INSTANCE = new AutoUpdateSwitchHelper();

    private AutoUpdateSwitchHelper() {}

    /**
     * 更新自动更新开关
     */
    public final void updateAutoUpdateSwitch(boolean isChecked, boolean requestWifi) {
        // Switched on: requestWifi gives mode 0; otherwise mode 1 is set only if no mode was set
        // yet, and else the mode is kept and only the current time is stored under
        // LAST_AUTO_MOBILE_USER_SWITCH_CLOSE_TIME.
        if (isChecked) {
            if (requestWifi) {
                SelfUpgradeHelper.setUserUpgradeMode(0);
            } else if (SelfUpgradeHelper.isUserUpgradeModeUnset()) {
                SelfUpgradeHelper.setUserUpgradeMode(1);
            } else {
                PrefsRegistry.getDefaultPrefs().putLong2("LAST_AUTO_MOBILE_USER_SWITCH_CLOSE_TIME",
                        System.currentTimeMillis());
            }
        } else {
            // Switched off: mode 1 with requestWifi, mode 2 without it.
            if (requestWifi) {
                SelfUpgradeHelper.setUserUpgradeMode(1);
            } else {
                SelfUpgradeHelper.setUserUpgradeMode(2);
            }
        }
    }

    /**
     * 是否显示 自动更新开关
     *
     * @param recallMode 回收
     */
    public final boolean shouldShowAutoUpdateSwitch(int recallMode) {
        AppLog.logDebugObjects(TAG, "isShowAutoUpdateSwitch() recallMode=", recallMode);
        // recallMode 为 2 时隐藏开关
        return recallMode != 2;
    }
}
