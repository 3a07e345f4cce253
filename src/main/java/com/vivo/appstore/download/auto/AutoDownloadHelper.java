/*
 * Decides whether the app store may start automatic downloads, and drives them on one
 * worker-thread Handler. Public trigger() posts a message. The handler then runs
 * triggerAutoDownload, which checks privacy consent, network and a per-trigger server switch. It
 * then checks device conditions (temperature, battery, game mode, mobile data rules, screen-off
 * limits, peak-cut windows) before asking the static controller to start tasks. After a successful
 * start, a check message repeats every 15 minutes and pauses the controller once the common
 * conditions fail. setController must be called first, because trigger messages are dropped while
 * the controller is null.
 */
package com.vivo.appstore.download.auto;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.autoupdate.AutoUpdateHelper;
import com.vivo.appstore.autoupdate.TemperatureMonitor;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.config.ConfigStoreHelper;
import com.vivo.appstore.utils.FlavorUtil;
import com.vivo.appstore.manager.FrequencyStrategy;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.WifiAutoDownloadHelper;
import com.vivo.appstore.manager.WifiTaskAutoDownloadNotifyManager;
import com.vivo.appstore.manager.cachepreload.CachePreloadManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.AppSettingsUtils;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import app.common.PrivacyUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.TimedFlag;
import com.vivo.appstore.utils.UuidUtils;
import com.vivo.ic.dm.DownloadManager;
import app.abe.AbeUtils;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.screen.SystemRely;
import app.prefs.AppPrefs;
import app.prefs.AppSettingHelper;
import app.prefs.PrefsRegistry;
import app.task.WorkerThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public final class AutoDownloadHelper {
    /**
     * Strategy that starts, counts and pauses auto-download tasks. It is set through setController
     * and read by the handler and by reportTriggerResult. While it is null, messages 1, 2, 3 and 5
     * do nothing.
     */
    private static AutoDownloadStrategy controller;
    /**
     * Bound to the WorkerThread looper, so every message below runs one after another on that
     * thread, along with the triggerAutoDownload calls it makes. Codes: 1 is a normal trigger, 2 a
     * periodic condition check, 3 a retry after a peak-cut delay, 4 a process self-exit and 5 a
     * trigger that may be followed by message 4.
     */
    private static Handler handler = new Handler(WorkerThread.getThread().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AutoDownloadStrategy controller;
            switch (msg.what) {
                case 1: // trigger task
                    controller = AutoDownloadHelper.controller;
                    if (controller == null) {
                        break;
                    }
                    // isRetry is false here, so peak-cut windows are checked and may reschedule
                    // this trigger as message 3.
                    AutoDownloadHelper.triggerAutoDownload(AppStoreApplication.getAppContext(),
                            msg.arg1, false);
                    break;
                case 2: // sleep check
                    controller = AutoDownloadHelper.controller;
                    if (controller == null) {
                        break;
                    }
                    // Only the common conditions are rechecked here. The screen-off count, un-auto
                    // window and peak-cut checks gate the start of a trigger, not its
                    // continuation.
                    TriggerResult result = AutoDownloadHelper.checkCommonConditions();
                    if (result != TriggerResult.SUCCESS) {
                        AppLog.debug("AppStore.AutoDownloadHelper",
                                "no longer match condition, stop auto download mode.");
                        // The failing TriggerResult value is handed to the controller as the pause
                        // reason, and the loop ends by clearing any queued check.
                        AutoDownloadHelper.controller.pause(result.value());
                        AutoDownloadHelper.handler.removeMessages(2);
                        break;
                    }
                    if (AutoDownloadHelper.controller.hasPendingTasks()) {
                        boolean isDebug = AppLog.DEBUG;
                        if (isDebug) {
                            AppLog.debug("AppStore.AutoDownloadHelper",
                                    "current in auto download mode, send delay task to check " +
                                            "condition again, delay 900000ms.");
                        }
                        // Removing first keeps a single pending check, so repeated successful
                        // triggers cannot stack several 15-minute loops.
                        AutoDownloadHelper.handler.removeMessages(2);
                        // 900000 ms is 15 minutes. The loop keeps re-posting itself as long as the
                        // controller still has pending tasks and the common conditions hold.
                        AutoDownloadHelper.handler.sendMessageDelayed(
                                Message.obtain(AutoDownloadHelper.handler, 2),
                                900000L);
                    } else {
                        AppLog.debug("AppStore.AutoDownloadHelper",
                                "current no longer at auto download mode.");
                    }
                    break;
                case 3: // delay trigger
                    controller = AutoDownloadHelper.controller;
                    if (controller == null) {
                        break;
                    }
                    // isRetry true makes checkTriggerConditions skip the peak-cut test, so a
                    // deferred trigger is not postponed a second time.
                    AutoDownloadHelper.triggerAutoDownload(
                            AppStoreApplication.getAppContext(),
                            msg.arg1, true);
                    break;
                case 4:
                    // The process exits only when nothing marks it busy and no activity is in the
                    // foreground; otherwise the message is ignored. Before exiting, the self-kill
                    // preference flag is stored and notification 49999 is cancelled.
                    if (!AutoDownloadHelper.isBusyForSelfKill() &&
                            !(LocalActivityManager.getInstance().getForegroundActivity() != null)) {
                        PrefsRegistry.getDefaultPrefs().putBoolean(
                                "KEY_INSTALL_START_SELF_KILL", true);
                        DownloadManager.getInstance().getNotifier()
                                .cancelAllNotification(49999);
                        LocalActivityManager.getInstance().forceExit("AppStore.AutoDownloadHelper");
                        return;
                    }
                    break;
                case 5:
                    controller = AutoDownloadHelper.controller;
                    if (controller == null) {
                        break;
                    }
                    boolean triggerResult = AutoDownloadHelper.triggerAutoDownload(
                            AppStoreApplication.getAppContext(),
                            msg.arg1, false);
                    // Self-exit is scheduled only when a force-stop-receiver trigger started
                    // nothing and no UI is visible: there is no foreground activity and the Wi-Fi
                    // task notify dialog is not showing. A peak-cut deferral returns true, so it
                    // never leads here.
                    if (!triggerResult && msg.arg1 ==
                            TriggerType.TYPE_FORCE_STOP_RECEIVER.value() &&
                            !(LocalActivityManager.getInstance().getForegroundActivity() != null) &&
                            !WifiTaskAutoDownloadNotifyManager.getInstance().isShowing()) {
                        Handler handler = AutoDownloadHelper.handler;
                        Message obtain = Message.obtain(AutoDownloadHelper.handler, 4);
                        int delay = msg.arg2;
                        // arg2 comes from trigger(): 30000 while cache preloading runs, otherwise
                        // 1000. A non-positive value falls back to 1000 ms. Message 4 rechecks the
                        // busy state when it runs.
                        handler.sendMessageDelayed(obtain, delay > 0 ? delay : 1000L);
                        return;
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * Returns true when the current GMT+08 time, whatever the device timezone, lies within
     * cutRange minutes of any configured peak hour. Example: peak 20 with range 5 gives 1200 ± 5
     * minutes. So 19:55 through 20:04 match, and 20:05 does not, because the upper bound is
     * exclusive.
     */
    private static boolean isInPeakCutTime() {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        String peakCutTime = prefs.getString("key_peak_cut", "");
        List<Integer> peakCutList = ConfigStoreHelper.parseHourList(peakCutTime);
        // An empty or unparsable key_peak_cut means there is no peak-cut window at all.
        if (peakCutList == null || peakCutList.isEmpty()) {
            return false;
        }

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        boolean isDebug = AppLog.DEBUG;
        if (isDebug) {
            AppLog.debug("AppStore.AutoDownloadHelper", "current GMT+08 time: "
                    + hour + ":" + minute);
        }
        // minute is reused as minutes since midnight; for example, 19:57 becomes 1197.
        minute = hour * 60 + minute;
        int cutRange = prefs.getInt("key_cut_range", 5);
        for (int peakHour : peakCutList) {
            int peak = peakHour * 60;
            int mins = cutRange;
            if (minute >= peak - mins && minute < peak + mins) {
                if (isDebug) {
                    AppLog.debug("AppStore.AutoDownloadHelper", "peak cut hour: " + peakHour
                            + ", range: " + cutRange + "min");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when downloads started, or when the trigger was deferred to a peak-cut retry,
     * and false for any rejection. Gates run in a fixed order, and only a SUCCESS from
     * checkTriggerConditions reaches the controller.
     */
    private static boolean triggerAutoDownload(Context context, int type, boolean isRetry) {
        AppLog.debug("AppStore.AutoDownloadHelper",
                "begin trigger auto download, current trigger type: " + type + "，"
                        + " isRetry: " + isRetry);
        if (!PrivacyUtils.isPrivacyAgreed()) {
            AppLog.debug("AppStore.AutoDownloadHelper", "disallow, not agree privacy.");
            return false;
        }
        if (!NetUtils.isNetworkConnected(context)) {
            AppLog.debug("AppStore.AutoDownloadHelper", "disallow, network disconnect.");
            return false;
        }
        if (!isTriggerTypeEnabled(type)) {
            AppLog.debug("AppStore.AutoDownloadHelper",
                    "disallow, " + type + " switch is closed.");
            return false;
        }
        // Runs for every trigger that passes the three gates above, before any device condition is
        // checked.
        AutoDownloadStrategy2.getInstance().reportWifiTaskMobileConsume();
        TriggerResult result = checkTriggerConditions(context, isRetry);
        AppLog.debugParts("AppStore.AutoDownloadHelper", "trigger result : ", result.value());
        if (result != TriggerResult.SUCCESS) {
            if (isRetry) {
                result = TriggerResult.FAIL_TYPE_PEAK_CUT_TIME;
                AppLog.debug("AppStore.AutoDownloadHelper",
                        "disallow, condition mismatch, failed type：" + result.value()
                                + ", desc: " + result.name());
                reportTriggerResult(type, false, result.value(), "null");
            } else {
                // Outside a retry, a peak-cut rejection is not reported. Instead, the trigger is
                // reposted as message 3, with the same type, after a random delay.
                if (result == TriggerResult.FAIL_TYPE_PEAK_CUT_TIME) {
                    AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
                    int delayMin = prefs.getInt("cut_delay_min", 15);
                    // The delay is uniform in [0, cut_delay_min minutes); with the default 15 it
                    // is 0 to 899999 ms. cut_delay_min must be positive, since Random.nextInt
                    // throws IllegalArgumentException for a bound of zero or less.
                    long delay = new Random().nextInt(delayMin * 60000);
                    AppLog.debug("AppStore.AutoDownloadHelper", "between peak cut time, "
                            + "random delay " + (delay / 60000) + " min.");
                    // Only the latest deferred trigger is kept; an earlier queued retry is
                    // discarded.
                    handler.removeMessages(3);
                    Handler handler = AutoDownloadHelper.handler;
                    handler.sendMessageDelayed(
                            Message.obtain(handler, 3, type, 0),
                            delay);
                    // Returning true keeps message 5 from scheduling a self-exit while the retry
                    // is pending.
                    return true;
                } else {
                    AppLog.debug("AppStore.AutoDownloadHelper",
                            "disallow, condition mismatch, failed type：" + result.value()
                                    + ", desc: " + result.name());
                    reportTriggerResult(type, false, result.value(), "null");
                }
            }
            return false;
        }
        // Each trigger gets its own task ID: a SHA digest of the device id, a random UUID and a
        // random int. It is sent with the success report.
        String taskID = ShaUtil.digest(FlavorUtil.getImei() + UuidUtils.randomUuid() + new Random().nextInt());
        // controller is not null-checked here; each handler case that calls this method checks it
        // first.
        int successCount = controller.trigger(context, type, taskID);
        if (successCount <= 0) {
            AppLog.debug("AppStore.AutoDownloadHelper", "abort, no task to be auto downloaded.");
        } else {
            AppLog.debugParts("AppStore.AutoDownloadHelper", "trigger auto download success,", successCount,
                    "apps to be auto download.");
            if (!SystemRely.INSTANCE.isScreenOn()) {
                AppLog.debug("AppStore.AutoDownloadHelper", "current screen off, today has triggered "
                        + FrequencyStrategy.getInstance().getCount(3) + " times.");
            }
            AppLog.debug("AppStore.AutoDownloadHelper",
                    "send delay task to check condition, delay 900000ms.");
            // Replaces any running check loop with one that first fires 15 minutes from now.
            handler.removeMessages(2);
            handler.sendMessageDelayed(Message.obtain(handler, 2),
                    900000L);
            reportTriggerResult(type, true, -1, taskID);
        }
        return successCount > 0;
    }

    /**
     * Returns the mobile data cap in megabytes from key_up_net. It defaults to 1024 in primary or
     * secondary markets and 100 elsewhere.
     */
    private static long getUpNetLimit(AppPrefs prefs) {
        CountryCodeUtil countryCodeUtil = CountryCodeUtil.instance;
        if (countryCodeUtil.isPrimaryMarket() || countryCodeUtil.isSecondaryMarket()) {
            return prefs.getLong("key_up_net", 1024);
        } else {
            return prefs.getLong("key_up_net", 100);
        }
    }

    /**
     * Returns the mobile auto-download cap in bytes. With server flag 512 on, the cap drops to the
     * user's stored max size if present, else to the configured remindFlowM. If neither is stored,
     * it stays unchanged through Integer.MAX_VALUE. Example: key_up_net 100 and a setting of 50
     * give 50 MB, which is 52428800 bytes.
     */
    private static long getMobileDownloadLimit() {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        long upNetLimit = getUpNetLimit(prefs);
        if (ServerSwitchUtils.isFlagEnabled(512)) {
            int remindNet;
            if (PrefsRegistry.getDefaultPrefs().contains("com.vivo.appstore.KEY_MOBILE_DOWN_MAX_SIZE")) {
                remindNet = AppSettingHelper.getMobileDownMaxSize();
            } else if (PrefsRegistry.getPrefs("com.vivo.appstore.config_info").contains(
                    "remindFlowM")) {
                remindNet = AppConfigManager.getInstance().getRemindFlowM();
            } else {
                remindNet = Integer.MAX_VALUE;
            }
            upNetLimit = Math.min(remindNet, upNetLimit);
        }
        // upNetLimit is a long, so the conversion to bytes is done in long arithmetic.
        return upNetLimit * 1024 * 1024;
    }

    /**
     * Uses the package names of the current auto download, and falls back to its task list when
     * that is empty.
     */
    public static List<String> getAutoDownloadPackages() {
        BaseAutoDownload currentAutoDownload =
                AutoDownloadStrategy2.getInstance().getCurrentAutoDownload();
        List<String> list = currentAutoDownload.getAutoDownloadPkgNames();
        return list.isEmpty() ? currentAutoDownload.getTaskList() : list;
    }

    /**
     * Builds the applist JSON for the trigger report, with one {"package": name} entry per
     * package. The size test runs before the add, so at most 51 entries are added.
     */
    public static String getPackageListJson() {
        ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
        for (String pkg : getAutoDownloadPackages()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("package", pkg);
            if (mapList.size() > 50) {
                break;
            }
            mapList.add(map);
        }
        return JsonParserUtil.toJsonStringFromMapList(mapList);
    }

    /**
     * Maps a TriggerType value to the server switch bit that enables it. Several scene types share
     * 65536, and values 11 and 14 share 131072. Any unlisted value, such as 4 or 16, gets 0.
     */
    private static long getTriggerTypeMask(int type) {
        long mask;
        switch (type) {
            case 1:
                mask = 16L;
                break;
            case 2:
                mask = 8L;
                break;
            case 3:
                mask = 32L;
                break;
            case 5:
                mask = 4L;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 15:
            case 24:
                mask = 65536L;
                break;
            case 11:
            case 14:
                mask = 131072L;
                break;
            default:
                mask = 0L;
                break;
        }
        return mask;
    }

    /**
     * Returns the Wi-Fi cap in bytes. The stored max-size setting wins when present; otherwise
     * WifiAutoDownloadHelper's threshold in megabytes is used. Multiplying by 1024L keeps the math
     * in long, so 4096 MB yields 4294967296 rather than wrapping.
     */
    public static long getWifiDownloadLimit() {
        int wifiThreshold = WifiAutoDownloadHelper.getWifiThreshold();
        int finalwifiThreshold = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_MOBILE_DOWN_MAX_SIZE",
                wifiThreshold);
        AppLog.debugParts("AppStore.AutoDownloadHelper", "finalwifiThreshold", finalwifiThreshold);
        return finalwifiThreshold * 1024L * 1024L;
    }

    /**
     * size is compared against a byte limit, so callers must pass bytes.
     */
    public static boolean exceedsMobileLimit(long size) {
        return size > getMobileDownloadLimit();
    }

    /**
     * Holds the checks shared by the start of a trigger and by the 15-minute loop, and returns the
     * first failure. Thresholds depend on screen state: a screen that is off uses the key_lock_*
     * values, and a screen that is on uses the key_unlock_* values.
     */
    public static TriggerResult checkCommonConditions() {
        if (!PrivacyUtils.isPrivacyAgreed()) {
            AppLog.debug("AppStore.AutoDownloadHelper", "disallow, not agree privacy.");
            return TriggerResult.FAIL_NOT_CONFIRM_PRIVACY;
        }
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        Context context = AppStoreApplication.getAppContext();
        boolean offScreen = !SystemRely.INSTANCE.isScreenOn();
        AppLog.debug("AppStore.AutoDownloadHelper",
                "current screen " + (offScreen ? "off" : "on"));

        int current = TemperatureMonitor.getInstance().getTemperature();
        // The default upper limit is 65, so a reading of 65 or above rejects with
        // FAIL_TYPE_UP_TEMP.
        int limit = prefs.getInt(offScreen ? "key_lock_up_temp" : "key_unlock_up_temp", 65);
        boolean isDebug = AppLog.DEBUG;
        if (isDebug) {
            AppLog.debug("AppStore.AutoDownloadHelper", "current temperature: " + current
                    + ", up: " + limit);
        }
        // 可自动下载温度-1，云控项开则可继续下载
        if (current == -1) {
            // A missing reading passes only when switch 256 is on, and then the upper temperature
            // limit is not applied at all.
            if (!isSwitchOn(256)) {
                AppLog.debug("AppStore.AutoDownloadHelper", "temperature disallow, " +
                        "temp not acquired.");
                return TriggerResult.FAIL_TYPE_TEMP_NOT_ACQUIRED;
            }
        } else if (current >= limit) {
            AppLog.debug("AppStore.AutoDownloadHelper", "temperature disallow.");
            return TriggerResult.FAIL_TYPE_UP_TEMP;
        }
        // The variables are reused for battery. The comparison is inclusive, so 5% with the
        // default limit of 5 rejects.
        current = AutoUpdateHelper.getBatteryPercent(context);
        limit = prefs.getInt(offScreen ? "key_lock_lower_power" : "key_unlock_lower_power",
                5);
        if (isDebug) {
            AppLog.debug("AppStore.AutoDownloadHelper", "current battery: " + current +
                    ", lower limit: " + limit);
        }
        if (current <= limit) {
            AppLog.debug("AppStore.AutoDownloadHelper", "battery disallow.");
            return TriggerResult.FAIL_TYPE_LOW_POWER;
        }

        // A value of 1 in the is_game_mode system setting blocks downloads; a missing setting
        // reads as 0.
        if (DeviceUtils.getSystemSettingInt(context, "is_game_mode", 0) == 1) {
            AppLog.debug("AppStore.AutoDownloadHelper", "disallow, current in game mode.");
            return TriggerResult.FAIL_TYPE_GAME_MODE;
        }

        // Mobile rules come last, in this order: the terms version (bypassed by switch 1024),
        // mobile switch 4, then the data cap. Other connections skip all three.
        if (NetUtils.isMobileNetwork(context)) {
            if (prefs.getInt("key_term_of_use_version", 0) < 20211230 &&
                    !isSwitchOn(1024)) {
                AppLog.debug("AppStore.AutoDownloadHelper",
                        "disallow, not allow min term of use version of mobile auto download.");
                return TriggerResult.FAIL_NOT_CONFIRM_TERM_OF_USE;
            }
            if (!isSwitchOn(4)) {
                AppLog.debug("AppStore.AutoDownloadHelper", "disallow, mobile auto download " +
                        "switch off.");
                return TriggerResult.FAIL_MOBILE_SWITCH_OFF;
            }
            // Compares the usage counter in FrequencyStrategy slot 2 with getMobileDownloadLimit,
            // in bytes.
            if (isMobileLimitReached()) {
                if (isDebug) {
                    AppLog.debug("AppStore.AutoDownloadHelper",
                            "disallow, up to mobile limit. up: " +
                                    (getMobileDownloadLimit() / (1024 * 1024)) + "MB");
                }
                return TriggerResult.FAIL_TYPE_MOBILE_LIMIT;
            }
        }
        return TriggerResult.SUCCESS;
    }

    /**
     * Adds trigger-only checks after the common ones, and these apply only with the screen off.
     * isDelayTrigger true skips the peak-cut test, so a retry can proceed.
     */
    private static TriggerResult checkTriggerConditions(Context context,
                                                        boolean isDelayTrigger) {
        TriggerResult result = checkCommonConditions();
        if (result != TriggerResult.SUCCESS) {
            return result;
        }
        // 熄屏下判断
        if (!SystemRely.INSTANCE.isScreenOn()) {
            AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
            // Counter slot 3 counts screen-off triggers, with a default cap of 1000.
            int limit = prefs.getInt("key_up_lock_times", 1000);
            if (FrequencyStrategy.getInstance().isLimitReached(3, limit)) {
                AppLog.debug("AppStore.AutoDownloadHelper",
                        "disallow, up to screen off limit " + limit);
                return TriggerResult.FAIL_TYPE_UP_LOCK;
            }
            // 免唤醒时间段
            if (NetUtils.isMobileNetwork(context)) {
                // On mobile data with the screen off, a false result (the hour lies inside the
                // configured range) rejects. With the default "2~7", hours 2:00 through 7:59 fail.
                if (!isInUnAutoTime()) {
                    return TriggerResult.FAIL_TYPE_UN_AUTO_TIME;
                }
            }
            // 错峰时间段
            if (!isDelayTrigger && isInPeakCutTime()) {
                AppLog.debug("AppStore.AutoDownloadHelper",
                        "disallow, between peak cut time.");
                return TriggerResult.FAIL_TYPE_PEAK_CUT_TIME;
            }
        }

        return TriggerResult.SUCCESS;
    }

    /**
     * Busy when the timed flag is active, or ABE is supported, or keep-alive is enabled and
     * SystemClock.elapsedRealtime shows more than 30 minutes (1800000 ms) since boot.
     */
    private static boolean isBusyForSelfKill() {
        return TimedFlag.INSTANCE.isActive() || AbeUtils.isAbeSupported()
                || (AppConfigManager.getInstance().isKeepAliveEnabled() &&
                SystemClock.elapsedRealtime() > 30 * 60 * 1000L);
    }

    /**
     * Counter slots 2 and 5 hold the mobile and Wi-Fi usage that is compared against the byte
     * limits.
     */
    public static boolean isMobileLimitReached() {
        return FrequencyStrategy.getInstance().isLimitReached(2, getMobileDownloadLimit());
    }

    public static boolean isWifiLimitReached() {
        return FrequencyStrategy.getInstance().isLimitReached(5, getWifiDownloadLimit());
    }

    public static boolean isSwitchOn(long mask) {
        return ServerSwitchUtils.isFlagEnabled(mask);
    }

    // true when the current hour lies outside the configured "start~end" hours
    private static boolean isInUnAutoTime() {
        // With the default "2~7" and start below end, the endpoint hours count as inside the
        // range; for example, hour 7 returns false.
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        final String unAutoTime =
                prefs.getString("key_un_auto_time", "2~7");
        int[] unTimes = ConfigStoreHelper.parseHourRange(unAutoTime);

        if (unTimes == null) {
            return false;
        }
        AppLog.debug("AppStore.AutoDownloadHelper", "un auto time: " + unAutoTime);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // When start exceeds end, the range wraps past midnight. With "22~6", hour 10 returns
        // true, while hours 23 and 3 return false.
        if (unTimes[0] < unTimes[1]) {
            if (hour < unTimes[0] || hour > unTimes[1]) {
                return true;
            } else {
                return false;
            }
        } else {
            if (hour < unTimes[0] && hour > unTimes[1]) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A Wi-Fi network change (value 4) is always enabled; every other type depends on its switch
     * bit from getTriggerTypeMask.
     */
    public static boolean isTriggerTypeEnabled(int type) {
        if (type == TriggerType.TYPE_WIFI_NET_CHANGED.value()) {
            return true;
        }
        long mask = getTriggerTypeMask(type);
        return isSwitchOn(mask);
    }

    /**
     * Must be called before triggers are posted; otherwise the handler silently drops them.
     */
    public static void setController(AutoDownloadStrategy controller) {
        AutoDownloadHelper.controller = controller;
    }

    /**
     * Sends event "00229|010" only when Wi-Fi is connected, the controller has pending tasks and
     * counter slot 4 has not reached 10. On success failReson is -1 and taskID is the digest; on
     * failure the ID is the string "null".
     */
    private static void reportTriggerResult(int type, boolean isSuccess, int failReson,
                                            String taskID) {
        int autoDownloadNumber = controller.getPendingCount();
        boolean hasOverLimit = FrequencyStrategy.getInstance().isLimitReached(4, 10L);
        AppLog.debugParts("AppStore.AutoDownloadHelper", "reportTriggerResult autoDownloadNumber",
                autoDownloadNumber, ", hasOverLimit", hasOverLimit);
        // config_temp always carries the screen-on temperature limit, whatever the current screen
        // state. is_unlock is "1" when the screen is on.
        int tempLine = PrefsRegistry.getDefaultPrefs().getInt("key_unlock_up_temp", 65);
        if (controller != null && NetUtils.isWifiConnected(AppStoreApplication.getAppContext()) &&
                !hasOverLimit && autoDownloadNumber > 0) {
            DataAnalyticsMap map = DataAnalyticsMap.newInstance().
                    putKeyValue("applist", getPackageListJson()).
                    putKeyValue("selfdl_result", isSuccess ? "1" : "0").
                    putKeyValue("netType", String.valueOf(DataReportHelper.getNetworkType())).
                    putKeyValue("selfdl_id", taskID).putKeyValue("app_num",
                    String.valueOf(autoDownloadNumber)).putKeyValue("temp",
                    String.valueOf(TemperatureMonitor.getInstance().getTemperature())).
                    putKeyValue("config_temp", String.valueOf(tempLine)).putKeyValue("selfdl_err",
                    String.valueOf(failReson)).putKeyValue("is_unlock",
                    !SystemRely.INSTANCE.isScreenOn() ? "0" : "1").
                    putKeyValue("selfdl_scene", String.valueOf(type));
            DataAnalyticsReporter.reportEvent("00229|010", false, map);
            long todayReportTimes = FrequencyStrategy.getInstance().getCount(4);
            AppLog.debugParts("AppStore.AutoDownloadHelper", "trigger Result is", isSuccess,
                    ", today has reported " + todayReportTimes + " times.");
        }
    }

    /**
     * Entry point for all triggers. A pending message 1 is cancelled first, so rapid process-start
     * triggers collapse into one. Process start waits 3000 ms; every other type goes out at once
     * as message 5, which can lead to a self-exit.
     */
    public static void trigger(AutoDownloadHelper.TriggerType type) {
        AppLog.debugParts("AppStore.AutoDownloadHelper", "try trigger auto download,",
                "type: " + type.value() + ", desc: " + type.name() + ", "
                        + "remove other pending task.");
        handler.removeMessages(1);
        if (type == AutoDownloadHelper.TriggerType.TYPE_PROCESS_START) {
            AppLog.debug("AppStore.AutoDownloadHelper", "trigger delay 3000ms.");
            handler.sendMessageDelayed(
                    Message.obtain(handler, 1, type.value(), 0),
                    3000L);
        } else {
            // arg2 carries the delay before the self-kill check
            final int delay = CachePreloadManager.getInstance().isPreloading() ? 30000 : 1000;
            Message message = Message.obtain(handler, 5, type.value(), delay);
            handler.sendMessage(message);
        }
    }

    /**
     * value() is what travels in msg.arg1; it selects the switch mask and is sent as selfdl_scene.
     * Declaration order does not match the values, so compare by value(), not by ordinal.
     */
    public enum TriggerType {
        TYPE_PROCESS_START(1),
        TYPE_FORCE_STOP_RECEIVER(2),
        TYPE_SELF_UPGRADE(3),
        TYPE_WIFI_NET_CHANGED(4),
        TYPE_MOBILE_NET_CHANGE(5),
        TYPE_PUSH(13),              // 推送触发
        TYPE_RECOMMEND_LIST(7),
        TYPE_DESKTOP_FOLDER(8),
        TYPE_SPACE_CLEANING(9),
        TYPE_NO_COMMONLY_USED(10),
        TYPE_TIMER_USED(11),
        TYPE_UNINSTALL_USED(12),
        TYPE_GAME_MODE(6),
        TYPE_INSTALLS_ADD(14),
        TYPE_STARTUP_DETAIL(15),
        TYPE_WIFI_TASK_NOTIFY_DIALOG_CONFIRM(16),
        TYPE_ONE_CLICK_CLEAR(24);

        private int mValue;

        TriggerType(int valueIn) {
            this.mValue = valueIn;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * value() becomes the pause reason given to the controller, and the selfdl_err report field.
     * Zero is success, the listed device and limit failures are positive, and the consent and
     * switch failures are negative.
     */
    public enum TriggerResult {
        SUCCESS(0),                 // 成功
        FAIL_TYPE_UP_TEMP(1),       // 超过温度线
        FAIL_TYPE_LOW_POWER(2),     // 低于电量线
        FAIL_TYPE_GAME_MODE(3),     // 游戏模式
        FAIL_TYPE_MOBILE_LIMIT(4),  // 到达流量线
        FAIL_TYPE_UP_LOCK(5),       // 到达锁屏生效最高次数
        FAIL_TYPE_UN_AUTO_TIME(6),  // 当前为免唤醒时段
        FAIL_TYPE_PEAK_CUT_TIME(7), // 当前为错峰下载时段
        // no temp acquired
        FAIL_TYPE_TEMP_NOT_ACQUIRED(8),
        FAIL_TYPE_SINGLE_APP_OVER_TIMES(9),
        FAIL_TYPE_WIFI_TASK_MOBILE_LIMIT(10),
        FAIL_TYPE_USER_CLOSE_WIFI_AUTO_DOWNLOAD(10000), // 用户关闭wifi总开关
        // 用户关闭wifi任务移动网络自动下载总开关
        FAIL_TYPE_USER_CLOSE_WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE(10001),

        FAIL_NOT_CONFIRM_TERM_OF_USE(-1), // 没确认更新版的使用条款
        FAIL_MOBILE_SWITCH_OFF(-2),       // 使用流量自动下载总开关关闭
        // 用户未开启被动自动下载总开关
        FAIL_WIFI_PASSIVE_SWITCH_OFF(-3),
        FAIL_NOT_CONFIRM_PRIVACY(-4);     // 没确认隐私政策


        private int mValue;

        TriggerResult(int valueIn) {
            this.mValue = valueIn;
        }

        public int value() {
            return mValue;
        }
    }


}
