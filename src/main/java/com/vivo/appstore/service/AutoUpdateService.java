/*
 * Runs one background auto-update check per intent delivered through its binder. checkUpdate gates
 * the work on the auto-update switch, on phone-state or full permissions, and on peak-cut handling
 * for alarm and Wi-Fi triggers. If all gates pass and downloads are not yet allowed, it registers
 * this service as the checker's callback. The checker then calls onComplete, which starts the
 * update manager with the stored action, or onStatusChanged, which stops it and reports the
 * failure. The manager calls onStop when updating ends, which releases the checker and unbinds the
 * service.
 */
package com.vivo.appstore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.autoupdate.AutoUpdateCallback;
import com.vivo.appstore.autoupdate.AutoUpdateCheckManagerImpl;
import com.vivo.appstore.autoupdate.AutoUpdateCondition;
import com.vivo.appstore.autoupdate.AutoUpdateHelper;
import com.vivo.appstore.autoupdate.AutoUpdateManager;
import com.vivo.appstore.autoupdate.AutoUpdateManagerImpl;
import com.vivo.appstore.autoupdate.AutoUpdateStopCallback;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.PeakCutDataHelper;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.permission.PermissionChecks;
import app.prefs.PrefsRegistry;

/**
 * 应用商店后台自动更新服务
 */
public class AutoUpdateService extends Service implements AutoUpdateCallback, AutoUpdateStopCallback {

    /**
     * Action of the last non-null intent; startAutoUpdate hands it to the manager, and a null
     * intent leaves the previous value in place.
     */
    private String mAction;

    private IntentBinder mBinder;
    /**
     * Checker created in onCreate and shared with the manager, so both see the same check state.
     */
    private AutoUpdateCondition mAutoUpdateRunner;
    private AutoUpdateManager mAutoUpdateManager;

    private void checkUpdate(Intent intent) {
        AppLog.logDebugWithTag("AppStore.AutoUpdateService", "check: " + intent);
        // With the switch off there is no check to run, so the service unbinds itself at once.
        if (!AutoUpdateHelper.canAutoUpdate()) {
            AppLog.logDebugWithTag("AppStore.AutoUpdateService", "auto update switch not open, stop.");
            BindServiceManager.getInstance().unbindAutoUpdateService(this);
            return;
        }
        // The check needs at least one of the two permission states; without either, the service
        // unbinds itself after a 2000 ms delay instead of at once.
        if (!PermissionChecks.hasPrivilegedPhoneState(AppStoreApplication.getStaticContext())
                && !PermissionChecks.hasFullPermissions(AppStoreApplication.getStaticContext())) {
            AppLog.logDebugWithTag("AppStore.AutoUpdateService", "permission is not allowed , do nothing!");
            MainHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BindServiceManager.getInstance().unbindAutoUpdateService(AutoUpdateService.this);
                }
            }, 2000L);
            return;
        }
        if (intent != null) {
            mAction = intent.getAction();
            // Alarm-triggered checks also fire trigger type 22 before peak-cut handling, so the
            // trigger runs even when peak cut ends this run.
            if ("com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_ALARM".equals(intent.getAction())) {
                UniformTriggerManager.getInstance().trigger(new BaseTriggerType(22));
                // A true result from handlePeakCut ends this run without registering the callback
                // or recording the check time.
                if (PeakCutDataHelper.handlePeakCut(PeakCutDataHelper.PeakCutType.TYPE_AUTO_UPDATE_ALARM)) {
                    return;
                }
            } else if ("com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_WIFI_NET".equals(intent.getAction())) {
                if (PeakCutDataHelper.handlePeakCut(PeakCutDataHelper.PeakCutType.TYPE_AUTO_UPDATE_WIFI)) {
                    return;
                }
            }
        }
        // The switch is read again here, after the trigger and peak-cut steps. Registration only
        // happens while the checker does not yet allow downloads.
        if (AutoUpdateHelper.canAutoUpdate() && !mAutoUpdateRunner.isDownloadAllowed()) {
            mAutoUpdateRunner.registerCallback(this);
            recordCheckTime(this, intent);
        }
    }

    private void stopService() {
        BindServiceManager.getInstance().unbindAutoUpdateService(this);
    }

    /**
     * The manager is told to stop only if it is running; the service is unbound in either case.
     */
    private void stopAutoUpdate() {
        if (mAutoUpdateManager != null && mAutoUpdateManager.isAutoUpdateRunning()) {
            mAutoUpdateManager.onAutoUpdateStop();
        }
        stopService();
    }

    /**
     * Start is ignored while an update is already running, so repeated onComplete calls do not
     * restart it.
     */
    private void startAutoUpdate() {
        if (mAutoUpdateManager == null) {
            AppLog.logError("AppStore.AutoUpdateService", "mAutoUpdateManager is null");
            return;
        }
        if (!mAutoUpdateManager.isAutoUpdateRunning()) {
            AppLog.logInfo("AppStore.AutoUpdateService", "handleAutoUpdateStart");
            mAutoUpdateManager.onAutoUpdateStart(this, mAction);
        }
    }

    // 记录时间
    private void recordCheckTime(Context context, Intent intent) {
        // The timestamp is stored only for the alarm action and its peak-cut variant; Wi-Fi and
        // other actions leave it unchanged.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_ALARM".equals(action) ||
                    "com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_ALARM_PEAK_CUT".equals(action)) {
                PrefsRegistry.getDefaultPrefs().putLong("com.vivo.appstore.KEY_WLAN_UPDATE_CHECK_BY_ALARM_TIME",
                        System.currentTimeMillis());
            }
        }
        AppLog.logDebugWithTag("AppStore.AutoUpdateService", "context:" + context);
    }

    /**
     * Sends failure event "00103" for the app the manager is currently handling. The event carries
     * the installed version code next to the target version code, plus size and a cached download
     * id. Nothing is sent when the manager has no current app.
     */
    private void reportCheckError(int reason) {
        if (mAutoUpdateManager != null) {
            BaseAppInfo appInfo = mAutoUpdateManager.getCurrentAppInfo();
            if (appInfo != null) {
                DataAnalyticsReporter.reportKeyValues(
                        "00103",
                        true,
                        new String[]{
                                "id",
                                "errorcode",
                                "versionCode",
                                "targetVersionCode",
                                "package",
                                "pkg_size",
                                "dl_id"
                        },
                        new String[]{
                                String.valueOf(appInfo.getAppId()),
                                DataReportHelper.toSourceCode(reason),
                                String.valueOf(ApkUtils.getVersionCode(appInfo.getAppPkgName())),
                                String.valueOf(appInfo.getAppVersionCode()),
                                appInfo.getAppPkgName(),
                                String.valueOf(appInfo.getTotalSizeByApk()),
                                ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                                        appInfo.getAppPkgName(), appInfo.getAppId(), appInfo.getPackageStatus())
                        });
            }
        }
    }

    @Override
    public void onComplete() {
        AppLog.logInfo("AppStore.AutoUpdateService", "onCheckSucceed");
        // Checks the switch again, because it may have been turned off while the check was
        // running.
        if (!AutoUpdateHelper.canAutoUpdate()) {
            return;
        }
        startAutoUpdate();
    }

    @Override
    public void onStatusChanged(int reason) {
        AppLog.logInfo("AppStore.AutoUpdateService", "onCheckFailed  reason: " + reason);
        // The manager is stopped and the service unbound before the failure is reported.
        // reportCheckError still reads the manager's current app after the stop.
        stopAutoUpdate();
        reportCheckError(reason);
    }

    @Override
    public void onStop() {
        AppLog.logDebugWithTag("AppStore.AutoUpdateService", "onAutoUpdateEnd");
        // The checker is released before unbinding, so it no longer holds this service as its
        // callback.
        mAutoUpdateRunner.release();
        stopService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The checker, the manager and the binder are built once per service instance. Every
        // intent delivered through the binder runs checkUpdate.
        mAutoUpdateRunner = new AutoUpdateCheckManagerImpl(getApplicationContext());
        mAutoUpdateManager = new AutoUpdateManagerImpl(getApplicationContext(), mAutoUpdateRunner);
        mBinder = new IntentBinder();
        mBinder.setCallback(new IntentBinder.IntentCallback() {
            @Override
            public void handleIntent(Intent intent) {
                checkUpdate(intent);
            }
        });
    }
}
