/*
 * Keeps the app's self-upgrade settings in the default prefs: the user's upgrade mode (0 off, 1
 * mobile, 2 wifi) and a server upgrade level. It also holds a JSON config entity loaded at class
 * init and replaced by saveSelfUpgradeConfig. getCurrentUpgradeMode turns the saved mode and the
 * server switch into an effective mode. The strategy, silent type, red point, text and dialog
 * logic read through it. The selection dialog writes the choice through setUserUpgradeMode and
 * reports analytics events. The config getters return fixed defaults while no config entity is
 * held.
 */
package upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vivo.appstore.R;
import com.vivo.appstore.model.jsondata.SelfUpgradeConfigEntity;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.view.CommonDialogBuilder;

import app.analytics4.DataAnalyticsReporter;
import app.brand.AppNameHelper;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public final class SelfUpgradeHelper {
    private static final String TAG = "AppStore.SelfUpgradeHelper";

    /**
     * Stays null while no JSON has been saved, and each config getter then returns its own
     * default.
     */
    private static SelfUpgradeConfigEntity config;

    static {
        // Runs once, when the class is first used, so a config saved earlier is in place before
        // any getter reads it.
        AppPrefs pref = PrefsRegistry.getDefaultPrefs();
        String jsonData = pref.getString("SELF_AUTO_UPGRADE_CONFIG", "");
        if (!TextUtils.isEmpty(jsonData)) {
            config = JsonUtil.fromJsonSafely(jsonData, SelfUpgradeConfigEntity.class);
        }
    }

    public static boolean isMobileMode(int userMode) {
        return userMode == 1;
    }

    // server-side switch for automatic upgrade over mobile data
    public static boolean isWifiMobileModeAvailable() {
        return ServerSwitchUtils.isFlagEnabled(1048576L);
    }

    /**
     * True only when the key was never written; a saved mode of any value, including 0, counts as
     * set.
     */
    public static boolean isUserUpgradeModeUnset() {
        return !PrefsRegistry.getDefaultPrefs().contains("USER_UPGRADE_MODE");
    }

    public static boolean isModeOff(int userMode) {
        return userMode == 0;
    }

    public static boolean isWifiMode(int userMode) {
        return userMode == 2;
    }

    private static boolean isWifiMobileEnabled() {
        return isWifiMobileModeAvailable();
    }

    /**
     * True only in wifi mode (2) and only when the stored last-shown version is below the current
     * version code 7309952. For example, with nothing stored, 0 < 7309952 gives true.
     */
    public static boolean canShowRedPoint() {
        AppLog.logDebugWithTag(TAG, "canShowRedPoint()");
        int userUpgradeMode = getCurrentUpgradeMode();
        AppLog.logDebugObjects(TAG, "userUpgradeMode:", userUpgradeMode);
        if (isWifiMode(userUpgradeMode)) {
            int lastShowRedPointVersion = PrefsRegistry.getDefaultPrefs().getInt("MOBILE_UPGRADE_RED_POINT_SHOW_VERSION", 0);
            AppLog.logDebugObjects(TAG, "lastShowVersion:", lastShowRedPointVersion, ",currentVersion:", 7309952);
            if (7309952 > lastShowRedPointVersion) {
                return true;
            }
        }
        return false;
    }

    private static void reportCancel() {
        AppLog.logDebugWithTag(TAG, "dealCancel()");
        // The event carries the effective mode as mapped by buildModeCode, for example mode 2
        // gives "3".
        DataAnalyticsReporter.reportEventArrayLegacy("019|012|01|010",
                false, new String[] {"upgrade_type"}, new String[] {getCurrentModeCode()});
    }

    public static void displaySelectionDialog(Context context) {
        AppLog.logDebugWithTag(TAG, "displaySelectionDialog()");
        // Nothing is shown when context is null or inflation returns no view.
        if (context == null) return;
        final CommonDialogBuilder userModeDialog;
        final RadioGroup radioGroup;
        final View contentView;
        contentView = LayoutInflater.from(context).inflate(R.layout.upgrade_dialog_layout, null);
        if (contentView == null) {
            return;
        }
        radioGroup = (RadioGroup) contentView.findViewById(R.id.common_radio_group);

        RadioButton noUpdateRadioButton = (RadioButton) contentView.findViewById(R.id.common_radio_no_update_btn);
        RadioButton wifiMobileRadioButton = (RadioButton) contentView.findViewById(R.id.common_radio_wifi_mobile_btn);
        RadioButton wifiRadioButton = (RadioButton) contentView.findViewById(R.id.common_radio_wifi_btn);
        wifiMobileRadioButton.setText(AppNameHelper.replaceBrandName(context.getString(R.string.upgrade_mode_mobile_wifi_auto)));

        // The no-update button only gets its text and is made visible when the server switch is
        // on; otherwise its visibility stays as the layout sets it.
        if (isWifiMobileEnabled()) {
            AppLog.logDebugWithTag(TAG, "isWiFiMobileModeAvailable true");
            noUpdateRadioButton.setText(AppNameHelper.replaceBrandName(context.getString(R.string.upgrade_mode_no_update)));
            noUpdateRadioButton.setVisibility(View.VISIBLE);
        }

        // The preselection follows the effective mode, not the saved one: 0 checks no-update, 1
        // checks wifi+mobile, and any other value checks wifi.
        int userUpgradeMode = getCurrentUpgradeMode();

        if (isModeOff(userUpgradeMode)) {
            noUpdateRadioButton.setChecked(true);
        } else if (isMobileMode(userUpgradeMode)) {
            wifiMobileRadioButton.setChecked(true);
        } else {
            wifiRadioButton.setChecked(true);
        }

        userModeDialog = new CommonDialogBuilder(context);
        userModeDialog.setTitleById(R.string.upgrade_mode_title);
        userModeDialog.setCustomView(contentView);

        userModeDialog.setPositiveButton(R.string.vivo_ok, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int userMode;
                AppLog.logDebugWithTag(TAG, "PositiveButton click");
                // Maps the checked button back to a mode: no-update 0, wifi+mobile 1, anything
                // else 2. So a group with nothing checked saves 2.
                if (radioGroup.getCheckedRadioButtonId() == R.id.common_radio_no_update_btn) {
                    userMode = 0;
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.common_radio_wifi_mobile_btn) {
                    userMode = 1;
                } else {
                    userMode = 2;
                }
                setUserUpgradeMode(userMode);
                DialogUtil.dismissDialog(userModeDialog);
                DataAnalyticsReporter.reportEventArrayLegacy("019|013|01|010",
                        false, new String[] {"upgrade_type"}, new String[] {buildModeCode(userMode)});
            }
        });

        // Back dismisses the dialog, reports a cancel and consumes the key; other keys are passed
        // on.
        userModeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    DialogUtil.dismissDialog(userModeDialog);
                    reportCancel();
                    return true;
                }
                return false;
            }

        });

        userModeDialog.setNegativeButton(R.string.vivo_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportCancel();
                DialogUtil.dismissDialog(userModeDialog);
            }
        });
        // The dialog is created before it is shown, and the exposure event is sent after each show
        // call.
        userModeDialog.createDialog();
        DialogUtil.showCenterDialog(userModeDialog);
        DataAnalyticsReporter.reportEventSimpleFlag("019|011|02|010", false);
    }

    public static String getCurrentModeCode() {
        return buildModeCode(getCurrentUpgradeMode());
    }

    /**
     * Maps 0 to "1", 1 to "2", 2 to "3" and any other value to "-1".
     */
    private static String buildModeCode(int userUpgradeMode) {
        AppLog.logDebugObjects(TAG, "userUpgradeMode:", userUpgradeMode);
        if (isModeOff(userUpgradeMode)) {
            return "1";
        } else if (isMobileMode(userUpgradeMode)) {
            return "2";
        } else if (isWifiMode(userUpgradeMode)) {
            return "3";
        }
        return "-1";
    }

    public static String getPopTextStyle() {
        if (config != null) {
            return config.popTextStyle.trim();
        }
        return AppConstants.centerAlign;
    }

    /**
     * Defaults to level 1 when nothing was saved, and level 1 matches no special case in
     * getUpgradeStrategy.
     */
    private static int getServerUpgradeLevel() {
        AppPrefs pref = PrefsRegistry.getDefaultPrefs();
        return pref.getInt("SERVER_UPGRADE_LEVEL", 1);
    }

    /**
     * Any effective mode other than wifi gives 2. In wifi mode the result is 0 with the server
     * switch on and 1 without it.
     */
    public static int getSilentUpgradeType() {
        int upgradeMode = getCurrentUpgradeMode();
        if (!isWifiMode(upgradeMode)) {
            return 2;
        } else if (isWifiMobileModeAvailable()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Overwrites the stored flag on every call with the current canShowRedPoint result.
     */
    public static void updateMobileRedPoint() {
        AppPrefs pref = PrefsRegistry.getDefaultPrefs();
        boolean canShow = canShowRedPoint();
        if (canShow) {
            pref.putBoolean("MOBILE_UPGRADE_RED_POINT_SHOW", Boolean.valueOf(true));
        } else {
            pref.putBoolean("MOBILE_UPGRADE_RED_POINT_SHOW", Boolean.valueOf(false));
        }
    }

    public static void saveServerUpgradeLevel(int upgradeLevel) {
        AppLog.logDebugObjects(TAG, "saveServerUpgradeLevel() serverLevel: ", upgradeLevel);
        PrefsRegistry.getDefaultPrefs().putInt("SERVER_UPGRADE_LEVEL", upgradeLevel);
    }

    /**
     * Null or empty input is ignored and the current config kept. Otherwise the raw JSON is stored
     * before parsing, so the static block reloads it in a new process.
     */
    public static void saveSelfUpgradeConfig(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        PrefsRegistry.getDefaultPrefs().putString("SELF_AUTO_UPGRADE_CONFIG", jsonData);
        config = JsonUtil.fromJsonSafely(jsonData, SelfUpgradeConfigEntity.class);
        AppLog.logInfoObjects(TAG, "selfUpgrade entity:", (config != null ? config.toString() : null));
    }

    /**
     * Without config the defaults are 4 wifi silent upgrades per day, 4 mobile per version, 20
     * mobile size per day, 15 recall days, 1 pop per day and guide layer 0.
     */
    public static int getWifiSilentCountPerDay() {
        if (config != null) {
            return config.wifiSilentUpgradeCountPerDay;
        }
        return 4;
    }

    public static int getMobileSilentCountPerVer() {
        if (config != null) {
            return config.mobileSilentUpgradeCountPerVer;
        }
        return 4;
    }

    /**
     * Values outside 0..2 are ignored. Any non-off mode stamps the mobile time and wifi mode also
     * stamps the wifi time; getRecallMode measures its interval from these stamps.
     */
    public static void setUserUpgradeMode(int userMode) {
        AppLog.logDebugObjects(TAG, "setUserUpgradeMode() mode: ", userMode);
        if (userMode > 2 || userMode < 0) {
            return;
        }
        AppPrefs pref = PrefsRegistry.getDefaultPrefs();
        pref.putInt("USER_UPGRADE_MODE", Integer.valueOf(userMode));
        if (!isModeOff(userMode)) {
            pref.putLong("LAST_AUTO_MOBILE_USER_SWITCH_CLOSE_TIME", System.currentTimeMillis());
        }
        if (isWifiMode(userMode)) {
            pref.putLong("LAST_AUTO_WiFI_USER_SWITCH_CLOSE_TIME", System.currentTimeMillis());
        }
    }

    public static int getRecallDays() {
        if (config != null) {
            return config.recallDays;
        }
        return 15;
    }

    /**
     * Stores the current version code only when the stored one differs, so isAppstoreUpgraded
     * returns false afterwards until that value changes.
     */
    public static void saveNewAppstoreVersionCode() {
        AppLog.logDebugObjects(TAG, "saveNewAppstoreVersionCode: new version:", 7309952);
        if (isAppstoreUpgraded()) {
            AppLog.logDebugWithTag(TAG, "saveNewAppstoreVersionCode: appstore is upgraded， now save new version code");
            PrefsRegistry.getDefaultPrefs().putInt("com.vivo.appstore.KEY_APP_CURRENT_VERSION_CODE", 7309952);
        }
    }

    public static int getCurrentVersionCode() {
        return PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_APP_CURRENT_VERSION_CODE", 0);
    }

    public static int getMobileSilentSizePerDay() {
        if (config != null) {
            return config.mobileSilentUpgradeSizePerDay;
        }
        return 20;
    }

    /**
     * Returns 1 at once when the brand is overridden, or when mode is unset and the server switch
     * is on, provided the auto mobile switch key is absent. Otherwise it picks a candidate from
     * the saved mode, not the effective one. The candidate is returned only after its recall
     * interval has passed, else 2.
     */
    public static int getRecallMode() {
        int userUpgradeMode = getSavedUserUpgradeMode();
        if (AppNameHelper.isBrandOverridden() && !PrefsRegistry.getDefaultPrefs().contains("AUTO_MOBILE_UPDATE_USER_SWITCH")) {
            AppLog.logDebugWithTag(TAG, "is apprecommend,need show auto mobile recall");
            return 1;
        }
        if (isUserUpgradeModeUnset() && isWifiMobileModeAvailable() && !PrefsRegistry.getDefaultPrefs().contains("AUTO_MOBILE_UPDATE_USER_SWITCH")) {
            AppLog.logDebugWithTag(TAG, "new user,need show auto mobile recall");
            return 1;
        }
        boolean userOn = PrefsRegistry.getDefaultPrefs().getBoolean("AUTO_MOBILE_UPDATE_USER_SWITCH", false);
        AppLog.logDebugObjects(TAG, "isUserSwitchOn", userOn, "isServerSwitchOn", isWifiMobileModeAvailable());
        // 1: mobile recall, 0: wifi recall, 2: no recall
        int recallMode = 2;
        // Example: saved mode 2 with the server switch off gives candidate 0, which reads the wifi
        // stamp. If that stamp is 20 days old, 20 > 15 default recall days and 0 is returned; at
        // 10 days the result is 2.
        if (isWifiMobileModeAvailable() && (isWifiMode(userUpgradeMode) || isMobileMode(userUpgradeMode))) {
            recallMode = 1;
        } else if (isWifiMode(userUpgradeMode) && !isWifiMobileModeAvailable()) {
            recallMode = 0;
        } else if (isUserUpgradeModeUnset() && isWifiMobileModeAvailable() && !userOn) {
            recallMode = 1;
        }
        AppLog.logDebugObjects(TAG, "uerMode check,recallMode", recallMode);
        // For candidate 2 no stamp is read, recallTime stays 0, and the check below fails, so 2 is
        // returned.
        long recallTime = 0;
        if (recallMode == 1) {
            recallTime = PrefsRegistry.getDefaultPrefs().getLong(
                    "LAST_AUTO_MOBILE_USER_SWITCH_CLOSE_TIME", 0);
        } else if (recallMode == 0) {
            recallTime = PrefsRegistry.getDefaultPrefs().getLong(
                    "LAST_AUTO_WiFI_USER_SWITCH_CLOSE_TIME", 0);
        }
        // Math.abs also lets a stamp lying in the future pass the check. getRecallDays() times the
        // long DAY_IN_MILLIS is computed in long arithmetic.
        if (recallTime > 0 && Math.abs(System.currentTimeMillis() - recallTime) > getRecallDays() * DateUtils.DAY_IN_MILLIS) {
            AppLog.logDebugObjects(TAG, "recall interval check,final recallMode", recallMode);
            return recallMode;
        }
        AppLog.logDebugWithTag(TAG, "not recall");
        return 2;
    }

    /**
     * Returns -1 when no mode was ever saved.
     */
    public static int getSavedUserUpgradeMode() {
        return PrefsRegistry.getDefaultPrefs().getInt("USER_UPGRADE_MODE", -1);
    }

    public static int getUpgradePopTimesPerDay() {
        if (config != null) {
            return config.upgradePopTimesPerDay;
        }
        return 1;
    }

    /**
     * Off gives the no-update text, 1 gives the mobile text, and every other value, including 2,
     * gives the wifi text.
     */
    public static int getUpgradeModeTextRes() {
        int mode = getCurrentUpgradeMode();
        if (isModeOff(mode)) {
            return R.string.upgrade_mode_no_update_desc;
        }
        if (isMobileMode(mode)) {
            return R.string.upgrade_mode_mobile;
        }

        return R.string.upgrade_mode_wifi;
    }

    public static int getGuideFloatingLayer() {
        if (config != null) {
            return config.guideFloatingLayer;
        }
        return 0;
    }

    private static boolean isServerLevelTwo(int serverLevel) {
        return 2 == serverLevel;
    }

    private static boolean isServerLevelSeven(int serverLevel) {
        return 7 == serverLevel;
    }

    /**
     * True whenever the stored code differs from 7309952, including when nothing is stored and 0
     * is read.
     */
    public static boolean isAppstoreUpgraded() {
        return getCurrentVersionCode() != 7309952;
    }

    /**
     * With the server switch on and no saved mode, returns 1 if the auto mobile switch pref is
     * false or missing, else 0. With the switch off, an unsaved mode or 0 becomes 1, so off is
     * never returned there. Other saved values pass through unchanged.
     */
    public static int getCurrentUpgradeMode() {
        AppLog.logDebugWithTag(TAG, "getCurrentUpgradeMode()");
        int savedUpgradeMode = getSavedUserUpgradeMode();
        if (isWifiMobileModeAvailable()) {
            if (savedUpgradeMode == -1) {
                boolean userOn = PrefsRegistry.getDefaultPrefs().getBoolean("AUTO_MOBILE_UPDATE_USER_SWITCH", false);
                return !userOn ? 1 : 0;
            }
        } else {
            if (savedUpgradeMode == -1 || isModeOff(savedUpgradeMode)) {
                return 1;
            }
        }
        return savedUpgradeMode;
    }

    /**
     * Wifi mode at level 2 gives 2. Wifi mode at level 7 gives 0 with the server switch on, else
     * 2. Mobile mode at level 7 with the switch on gives 1. Everything else gives 3, including the
     * default level 1.
     */
    public static int getUpgradeStrategy() {
        int severity = getServerUpgradeLevel();
        int userGear = getCurrentUpgradeMode();
        if (isWifiMode(userGear) && isServerLevelTwo(severity)) {
            return 2;
        }
        if ((isWifiMode(userGear)) && (isServerLevelSeven(severity))) {
            if (isWifiMobileModeAvailable()) {
                return 0;
            }
            return 2;
        }
        if (isMobileMode(userGear) && isServerLevelSeven(severity) && isWifiMobileModeAvailable()) {
            return 1;
        }
        return 3;
    }
}
