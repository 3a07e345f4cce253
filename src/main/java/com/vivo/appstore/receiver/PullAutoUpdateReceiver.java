/*
 * Reacts to network change broadcasts by refreshing config, desktop folder data and reports.
 * onReceive discards filtered broadcasts, the first broadcast when static filtering is off, and
 * any broadcast that comes within one second of the last accepted one. It then preloads boot guide
 * data and posts the rest to a worker thread. That task runs network work when connected and Wi-Fi
 * work on a Wi-Fi state change while on Wi-Fi, and always fires a trigger of type 4.
 */
package com.vivo.appstore.receiver;

import app.task.WorkerThread;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import app.report.SspReportHelper;

import com.vivo.appstore.desktopfolder.helper.DesktopFolderPreloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.model.AppBootGuideModel;
import com.vivo.appstore.service.BackgroundService;
import com.vivo.appstore.third.installfail.ThirdInstallFailReportHelper;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.PreInstalledAppNetUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ConfigSwitch;
import com.vivo.appstore.utils.InstallSourceReporter;

import app.net.request.ApiUrls;

import app.prefs.PrefsRegistry;

public class PullAutoUpdateReceiver extends BaseFilterBroadcastReceiver {
    /**
     * The field is static, so the one-second window is shared by every instance of the receiver in
     * the process.
     */
    private static long lastReceiveTime = 0;
    // 静态过滤关闭时，第一次收到的广播不处理
    private boolean pendingFirstReceive = true;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (shouldFilter(intent)) {
            return;
        }

        // staticFilterEnabled comes from the base class. The flag belongs to this instance, so
        // each new instance skips its own first broadcast while static filtering is off.
        if (!staticFilterEnabled && pendingFirstReceive) {
            pendingFirstReceive = false;
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // A broadcast at 10500 ms after one accepted at 10000 ms is dropped, while one at 11001 ms
        // is accepted. The starting value of 0 lets the first broadcast through.
        if (currentTime - lastReceiveTime <= 1000) {
            return;
        }

        lastReceiveTime = SystemClock.elapsedRealtime();
        new AppBootGuideModel().preload(context);
        WorkerThread.postWithPriority(new Runnable() {
            @Override
            public void run() {
                if (NetUtils.isNetworkConnected(context)) {
                    // This local intent is scoped to the if block, so the action check below reads
                    // the received broadcast and not the service intent.
                    Intent intent = BackgroundService.createPackageIntent(context, "com.vivo.appstore.action.ACTION_GET_CONFIG_WIFI_CHANGE");
                    BindServiceManager.getInstance().startBackgroundService(context, intent);
                    DesktopFolderPreloadHelper.preloadDesktopData(ApiUrls.DESKTOP_FOLDER_URL, ApiUrls.DESKTOP_FOLDER_PRELOAD_URL, false,
                            "WIFI Connected");

                    // The elapsed time is counted in whole hours, truncated. For example, 1 h 59
                    // min gives 1 and skips the report, while 3 h gives 3 and runs it. A missing
                    // timestamp defaults to 0, which gives a very large value, so the first check
                    // runs.
                    long closeTime = Math.abs((System.currentTimeMillis() - PrefsRegistry.getDefaultPrefs().getLong("KEY_WIFI_CHECK_DELETE", 0L)) / (60 * 60 * 1000));
                    if (closeTime >= 2) {//间隔2小时检查一次
                        PreInstalledAppNetUtils.reportUninstalledApps(null);
                        PrefsRegistry.getDefaultPrefs().putLong2("KEY_WIFI_CHECK_DELETE", System.currentTimeMillis());
                    }
                }
                // Wi-Fi-specific handlers run only for a Wi-Fi state-change action while the
                // current network is Wi-Fi, whether or not the connected block above ran.
                if ((WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
                        || "vivo_android.net.wifi.STATE_CHANGE".equals(intent.getAction()))
                        && NetUtils.isWifi(context)) {
                    InstallSourceReporter.getInstance().handleWifiChange(true);
                    ConfigSwitch.INSTANCE.handleWifiChange(true);
                    ThirdInstallFailReportHelper.getInstance().handleWifiChange(true);
                    AutoDownloadHelper.trigger(AutoDownloadHelper.TriggerType.TYPE_WIFI_NET_CHANGED);
                    SspReportHelper.getInstance().scheduleDelayedMessages();
                }
                UniformTriggerManager.getInstance().trigger(new BaseTriggerType(4));
            }
        }, 1000, 5);
    }
}
