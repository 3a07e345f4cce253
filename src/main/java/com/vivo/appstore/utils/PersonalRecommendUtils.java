/*
 * Keeps the personal recommendation switch in the default preferences and mirrors it as a
 * one-entry JSON object in a secure system setting. Each setPersonalRecommend call also writes
 * that setting and, when the write happens, sets a saved flag. syncSwitchFromProvider copies the
 * setting back into preferences only while that flag is unset and the user needs compliance. A
 * separate secure integer marks a switch turned on by restoreFromConfig, and getSwitchStates
 * reports it along with the switch. showRecommendToast picks a title and shows it after a delay.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import app.brand.AppNameHelper;
import app.config.AppContext;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.config.mode.jsondata.ConfigInfo;

import java.util.HashMap;
import java.util.Map;

public class PersonalRecommendUtils {
    /**
     * -1 until the first read; the secure setting is then read once, default 0, and its value is
     * kept for the rest of the process.
     */
    private static int recoveryRecordCache = -1;
    /**
     * Written by showRecommendToast and read when the delayed toast runs, so a second call within
     * the delay changes the text of both toasts.
     */
    private static String switchTitle;

    /**
     * 开关状态，上报随数据一起
     */
    public static Map<String, String> getSwitchStates() {
        Map<String, String> states = new HashMap<>();
        // The map stays empty unless both conditions hold; the switch reads as "0" when it was
        // never set.
        if (LawUtil.isLawRestricted() && PrivacyManager.isOldUserNeedCompliance()) {
            states.put("switchState",
                    PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_PERSONAL_RECOMMEND_SWITCH", false)
                            ? "1" : "0");
            states.put("recoveryRecord", String.valueOf(getRecoveryRecord()));
        }
        return states;
    }

    public static boolean isPersonalRecommendOn() {
        return PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_PERSONAL_RECOMMEND_SWITCH", false);
    }

    public static boolean isSwitchUnset() {
        if (!PrivacyManager.isOldUserNeedCompliance()) {
            return false;
        }
        // Unset means the key was never written, not that it holds false; users who do not need
        // compliance always get false.
        return !PrefsRegistry.getDefaultPrefs().contains("KEY_PERSONAL_RECOMMEND_SWITCH");
    }

    public static void setPersonalRecommend(boolean on) {
        PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_PERSONAL_RECOMMEND_SWITCH", on);
        saveSwitchToProvider(on);
    }

    /**
     * 将开关持久化到Provider
     */
    private static void saveSwitchToProvider(boolean turnOn) {
        Map<String, String> settings = new HashMap<>();
        settings.put("personal_recommend_switch_state", turnOn ? "1" : "0");
        String jsonString = JsonUtil.toJsonSafely(settings);
        // The saved flag is set only after a non-empty JSON string is written, so when the
        // conversion gives nothing the flag stays off and a later sync runs again.
        if (!TextUtils.isEmpty(jsonString)) {
            SystemSettingUtils.putSecureString(AppStoreApplication.getAppContext().getContentResolver()
                    , "key_appstore_switch_state", jsonString);
            PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_PERSONAL_RECOMMEND_SWITCH_SAVED", true);
        }
    }

    /**
     * 在Provider中同步开关状态到本地
     */
    public static void syncSwitchFromProvider() {
        // Syncing stops once the saved flag is set, and users who do not need compliance skip it
        // entirely.
        if (PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_PERSONAL_RECOMMEND_SWITCH_SAVED", false)
                || !PrivacyManager.isOldUserNeedCompliance()) {
            return;
        }
        String jsonString = SystemSettingUtils.getSecureString(AppStoreApplication.getAppContext().getContentResolver()
                , "key_appstore_switch_state");
        Map<String, String> settings = JsonParserUtil.toMap(jsonString);
        String switchState = null;
        if (null != settings) {
            switchState = settings.get("personal_recommend_switch_state");
        }
        // Only "1" restores the switch. A "0" in the setting changes nothing locally and leaves
        // the saved flag unset, and with no stored state and no local key nothing happens.
        if ("1".equals(switchState)) {
            PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_PERSONAL_RECOMMEND_SWITCH", true);
            PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_PERSONAL_RECOMMEND_SWITCH_SAVED", true);
        } else if (TextUtils.isEmpty(switchState)
                && PrefsRegistry.getDefaultPrefs().contains("KEY_PERSONAL_RECOMMEND_SWITCH")) {
            // Provider中没有开关状态而本地有时，将本地状态补写到Provider
            boolean isOn = PrefsRegistry.getDefaultPrefs()
                    .getBoolean3("KEY_PERSONAL_RECOMMEND_SWITCH", false);
            // When this write succeeds it sets the saved flag, which ends later syncs.
            saveSwitchToProvider(isOn);
        }
    }

    public static int getRecoveryRecord() {
        if (recoveryRecordCache == -1) {
            recoveryRecordCache = SystemSettingUtils.getSecureInt(
                    AppStoreApplication.getAppContext().getContentResolver()
                    , "personal_recommend_switch_restored", 0);
        }
        return recoveryRecordCache;
    }

    public static void showRecommendToast(boolean isFromSettings) {
        Context context = AppContext.getInstance().getContext();
        if (null == context) {
            return;
        }
        switchTitle = context.getResources().getString(R.string.pref_recommend_default);
        // Calls from settings use a different string, with the brand name filled in by
        // AppNameHelper.
        if (isFromSettings) {
            switchTitle = AppNameHelper
                    .replaceBrandName(context.getResources().getString(R.string.pref_recommend_default1));
        }

        // The toast is posted 1000 ms later and reads switchTitle only when it runs.
        MainHandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context, getSwitchTitle(), 1);
            }
        }, 1000L);
    }

    static String getSwitchTitle() {
        return switchTitle;
    }

    public static void restoreFromConfig(ConfigInfo entity) {
        // Only recoveryRecordSwitch 1 has an effect: it turns the switch on, updating the mirror
        // too, and stores 1 in the secure restored record.
        if (null != entity && entity.recoveryRecordSwitch == 1) {
            PersonalRecommendUtils.setPersonalRecommend(true);
            SystemSettingUtils.putSecureInt(AppStoreApplication.getAppContext().getContentResolver()
                    , "personal_recommend_switch_restored", 1);
        }
    }

    /** The personal recommendation switch is offered while the user has not set it. */
    public static boolean shouldShowPersonalRecommendationSwitch() {
        return isSwitchUnset();
    }
}
