/*
 * Sends three analytics events about broadcasts: a wait result, a list of filtered broadcasts, and
 * a throttled receive record. Each method builds its event map and reports it on the default
 * thread pool, so callers such as the timers' main-handler tasks do not block on reporting. Every
 * event carries the version from AbeUtils.getAbeVersion, which is cached for up to an hour.
 */
package app.abe;

import app.analytics4.DataAnalyticsReporter;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ScreenUtils;

public class AbeBroadcastReporter {
    /**
     * AbeWaitTimer passes -1 when its 30-second timeout fires, or the whole seconds waited once
     * the wait exceeds 5 seconds. broadcastType is sent under the first_receive key.
     */
    public static void reportWaitResult(String broadcastName, int broadcastType, int waitDuration) {
        AppLog.logDebugObjects(
                "AbeBroadcastReporter",
                (waitDuration == -1) ? "can't receive abe transmit broadcast in 30s" : "receive abe transmit broadcast in 30s",
                "broadcastName:",
                broadcastName,
                "broadcastType:",
                broadcastType);
        ThreadPools.runOnDefaultPool(
                new Runnable() {
                    @Override
                    public void run() {
                        DataAnalyticsMap params =
                                DataAnalyticsMap.newInstance()
                                        .putKeyValue("broadcast", broadcastName)
                                        .putKeyValue("first_receive", String.valueOf(broadcastType))
                                        .putKeyValue("abe_ver", String.valueOf(AbeUtils.getAbeVersion()))
                                        .putKeyValue("abe_wait_dur", String.valueOf(waitDuration));
                        // screen_on is added only while the screen is on; with the screen off the
                        // key is absent rather than set to 0.
                        if (!ScreenUtils.isScreenOff()) {
                            params.putKeyValue("screen_on", "1");
                        }
                        DataAnalyticsReporter.reportEventInternal("00274|010", true, params);
                    }
                });
    }

    /**
     * filterList is the concatenated dropped-filter text that AbeFilterTimer gathers during its
     * 5-second window.
     */
    public static void reportFilterTooMuch(String broadcastName, String filterList) {
        AppLog.logDebugObjects(
                "AbeBroadcastReporter",
                "reportFilterTooMuch ",
                "broadcastName:",
                broadcastName,
                " filterList:",
                filterList);
        ThreadPools.runOnDefaultPool(
                new Runnable() {
                    @Override
                    public void run() {
                        DataAnalyticsMap params =
                                DataAnalyticsMap.newInstance()
                                        .putKeyValue("broadcast", broadcastName)
                                        .putKeyValue("abe_ver", String.valueOf(AbeUtils.getAbeVersion()))
                                        .putKeyValue("abe_filter_list", filterList);
                        DataAnalyticsReporter.reportEventInternal("00275|010", true, params);
                    }
                });
    }

    public static void reportReceive(String broadcastName, int broadcastType, int filter) {
        ThreadPools.runOnDefaultPool(
                new Runnable() {
                    @Override
                    public void run() {
                        // The key gives each name, type and filter combination its own timestamp.
                        // For example, name "boot", type 1 and filter 0 give
                        // abe_report_time_boot_1_0.
                        String key =
                                "abe_report_time_"
                                        + broadcastName
                                        + "_"
                                        + broadcastType
                                        + "_"
                                        + filter;
                        AppPrefs prefs = PrefsRegistry.getPrefs("com.vivo.appstore.abe_report");
                        // The default of 0 means a combination never reported before always passes
                        // the check below, because now minus 0 is far above 43,200,000 ms (12
                        // hours).
                        long lastReportTime = prefs.getLong(key, 0);
                        long now = System.currentTimeMillis();
                        // Each broadcast/type/filter combination is reported at most once every 12 hours
                        if (Math.abs(now - lastReportTime) > 12 * 3600 * 1000L) {
                            AppLog.logDebugObjects(
                                    "AbeBroadcastReporter",
                                    "reportReceive",
                                    key);
                            // The timestamp is saved before the event is sent, so the 12-hour
                            // window starts even if sending then throws.
                            prefs.putLong2(key, now);
                            DataAnalyticsMap params =
                                    DataAnalyticsMap.newInstance()
                                            .putKeyValue("broadcast", broadcastName)
                                            .putKeyValue("type", String.valueOf(broadcastType))
                                            .putKeyValue("abe_ver", String.valueOf(AbeUtils.getAbeVersion()))
                                            .putKeyValue("filter", String.valueOf(filter));
                            DataAnalyticsReporter.reportEventInternal("00273|010", true, params);
                        }
                    }
                });
    }
}
