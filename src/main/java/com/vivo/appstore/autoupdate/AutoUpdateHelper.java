/*
 * Holds static checks for auto-update: whether the feature may run at all, battery, storage and
 * Wi-Fi tests used by AutoUpdateCheckImpl, and the system-app whitelist read by the update task.
 * It also holds updateCheckStatus, which advances or resets a shared check-count preference on a
 * pool thread and sets the next repeating alarm from it. Battery readings come from the last
 * sticky ACTION_BATTERY_CHANGED broadcast, obtained by registering a null receiver, so no receiver
 * stays registered.
 */
package com.vivo.appstore.autoupdate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.AlarmScheduler;
import com.vivo.appstore.utils.ContextExtKt;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ParamChecks;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.utils.SwitchUtil;

import java.util.List;

import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

public class AutoUpdateHelper {
    public static boolean canAutoUpdate() {

        // Law-only mode blocks auto-update before either switch is read.
        if(LawUtil.isLawModeOnly()) {
            AppLog.logInfo("AutoUpdateHelper", "store not active");
            return false;
        }

        boolean autoUpdateOn = PrefsRegistry.getDefaultPrefs().getBoolean3("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", false);
        AppLog.logInfoObjects("AutoUpdateHelper", "canAutoUpdate autoUpdateOn : ", autoUpdateOn);
        // The user's Wi-Fi auto-update switch wins; the system-app update setting is consulted
        // only when that switch is off.
        if(autoUpdateOn) {
            return true;
        }

        boolean outsideAutoUpdateOn = AutoUpdateHelper.isSystemAppUpdateEnabled(AppStoreApplication.getStaticContext());
        AppLog.logInfoObjects("AutoUpdateHelper", "canAutoUpdate outsideAutoUpdateOn : ", outsideAutoUpdateOn);

        return outsideAutoUpdateOn;
    }

    public static boolean isBatteryConnected(Context context) {
        ParamChecks.requireNonNull(context);
        boolean batteryConnect = false;
        boolean batteryElectrictyEnough;
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the last sticky battery intent without registering anything, or
        // null when none is available.
        Intent batteryStatus = ContextExtKt.registerReceiverCompat(context,null, ifilter, true);
        if (null != batteryStatus) {
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A status of charging or full counts as connected; any other status, or a missing
            // extra (-1), counts as not connected.
            batteryConnect = android.os.BatteryManager.BATTERY_STATUS_CHARGING == status ||
                    BatteryManager.BATTERY_STATUS_FULL == status;
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int percent = level * 100 / scale;
            batteryElectrictyEnough = (percent > 30);
        } else {
            batteryElectrictyEnough = false;
        }
        AppLog.logDebugWithTag("AutoUpdateHelper", "batteryConnect = " + batteryConnect + ", batteryElectrictyEnough: " + batteryElectrictyEnough);
        // Only the connection state is returned; the level is only logged.
        return batteryConnect;
    }

    public static boolean isBatteryEnough(Context context) {
        int percent = getBatteryPercent(context);
        // The limit is strict: exactly 30 percent counts as not enough.
        boolean batteryEnough = (percent > 30);
        AppLog.logDebugWithTag("AutoUpdateHelper", "batteryElectrictyEnough = " + batteryEnough);
        return batteryEnough;
    }

    public static boolean isStorageEnough() {
        // 150 MiB is 157,286,400 bytes; free space must exceed it.
        boolean storgeEnough = StorageUtil.getStorageFreeSize() > 150 * 1024 * 1024;    //150M
        AppLog.logDebugWithTag("AutoUpdateHelper", "storgeEnough is " + storgeEnough);
        return storgeEnough;
    }

    public static boolean isWifiNet(Context context) {
        boolean wifiNet = NetUtils.isWifi(context);
        AppLog.logDebugWithTag("AutoUpdateHelper", "isWifiNet = " + wifiNet);
        return wifiNet;
    }

    public static boolean isAutoUpdateEnabled() {
        return PrefsRegistry.getDefaultPrefs().getBoolean3("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", false);
    }

    public static int getBatteryPercent(Context context) {
        ParamChecks.requireNonNull(context);
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = ContextExtKt.registerReceiverCompat(context,null, ifilter, true);
        if (null == batteryStatus) {
            return 0;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        AppLog.logDebugWithTag("AutoUpdateHelper", "level = " + level + " ; scale = " + scale);
        // With level 45 and scale 100 this gives 45. A non-positive scale gives 0, and so does a
        // missing battery intent, which callers read as "no reading".
        return (scale <= 0)? 0 : (level * 100 / scale);
    }

    public static boolean isSystemAppUpdateEnabled(Context context) {
        boolean result = false;

        if (SwitchUtil.isWlanSystemUpdateSupported()) {
            // Defaults to on when the platform supports it but the preference was never written.
            result = PrefsRegistry.getDefaultPrefs().getBoolean3("com.vivo.appstore.KEY_AUTO_WLAN_SYSTEM_UPDATE", true);
        }

        return result;
    }

    public static List<String> getSysAppWhiteList() {
        // The whitelist is stored as one string of package names joined by "#".
        return StringUtil.splitToList(PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_WLAN_UPDATE_SYS_APP_LIST", ""), "#");
    }

    public static void updateCheckStatus(final Context context, final boolean exit) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                int prevStatus = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KWY_WLAN_UPDATE_CHECK_NUM", 0);
                int nextStatus = prevStatus;
                int nextCheckMinute = AppConfigManager.getInstance().getWlanUpdateAlarmIntervalTime();
                AppLog.logDebugWithTag("AutoUpdateHelper", "exit = " + exit + " , curentStatus = " + prevStatus + " , nextCheckMinute = " + nextCheckMinute);
                // Runs on the default pool, so preference writes and alarm scheduling happen after
                // the caller has returned.
                if (exit) {
                    //未检测成功一次或者连续三次以上，从第一次开始告警时间
                    PrefsRegistry.getDefaultPrefs().putInt3("com.vivo.appstore.KWY_WLAN_UPDATE_CHECK_NUM", 0);
                } else {
                    //连续检测成功三次以内，下一次延长告警时间
                    switch (prevStatus) {
                        case 1:
                            // The count maps to a delay: 1 gives 5 minutes, 2 gives 10 and 3 gives
                            // 30.
                            nextCheckMinute = 5;
                            break;
                        case 2:
                            nextCheckMinute = 10;
                            break;
                        case 3:
                            nextCheckMinute = 30;
                            break;
                        default:
                            // Any other count, 0 included, keeps the configured interval and
                            // becomes 0 after the increment below.
                            nextStatus = -1;
                            break;
                    }
                    // 1 becomes 2, 2 becomes 3 and 3 becomes 4. A stored 4 makes
                    // AutoUpdateCheckManagerImpl pass exit=true on the next failure, which resets
                    // the count.
                    nextStatus = nextStatus + 1;
                    PrefsRegistry.getDefaultPrefs().putInt3("com.vivo.appstore.KWY_WLAN_UPDATE_CHECK_NUM", nextStatus);
                }
                AppLog.logDebugWithTag("AutoUpdateHelper", "exit = " + exit + " , curentStatus = " + nextStatus + " , final nextCheckMinute = " + nextCheckMinute);
                // Set on both paths, using the configured interval unless the count chose a
                // shorter delay.
                AlarmScheduler.getInstance().setAutoUpdateRepeatAlarm2(context, nextCheckMinute);
            }
        });
    }
}
