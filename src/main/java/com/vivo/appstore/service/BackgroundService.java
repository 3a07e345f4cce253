/*
 * Performs periodic background work for the store, chosen by the intent's action. Alarm actions
 * pull server config, preload desktop folder data, refresh the desktop, fire trigger 19, push
 * referrer data, and then send several status reports. Wi-Fi-change actions only request config.
 * Push-recommend and pause-download actions record a time or fire a trigger. Each non-peak-cut
 * variant first asks PeakCutDataHelper and skips its work when that returns true, while the
 * peak-cut variants always run. Intents arrive on the worker thread of BindIntentService, and the
 * service unbinds itself when each one is done.
 */
package com.vivo.appstore.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.ConfigRequestManager;
import com.vivo.appstore.config.ConfigStoreHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderPreloadHelper;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.notice.guide.NGDlgFragment;
import com.vivo.appstore.notice.guide.config.NGConfigManager;
import com.vivo.appstore.notice.guide.config.NGImageManager;
import com.vivo.appstore.referrer.AbeReferrerUtil;
import com.vivo.appstore.third.installfail.ThirdInstallFailReportHelper;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ConfigSwitch;
import com.vivo.appstore.utils.CtsChecker;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.InstallSourceReporter;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PeakCutDataHelper;
import com.vivo.customcenter.YzfswjSDKManager;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;

/**
 * 应用商店后台服务，用于拉取服务端配置信息
 */
public class BackgroundService extends BindIntentService {

    public BackgroundService() {
        this("AppStore.BackgroundService");
    }

    public BackgroundService(String name) {
        super(name);
    }

    private void refreshDesktop() {
        CtsChecker.refresh(BackgroundService.this);
    }

    public static Intent createPackageIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * Uses the alarm config source, so requestConfig never calls reportDuration from this path.
     */
    private void requestAllData() {
        requestConfig(ApiUrls.CONFIG_SOURCE_ALARM);
        preloadDesktopFolder();
        refreshDesktop();
        UniformTriggerManager.getInstance().trigger(new BaseTriggerType(19));
        AbeReferrerUtil.bulkInsertToAbe();
    }

    /**
     * The pending notice, notification and Yzfswj reports are sent first. After that, reporting is
     * switched off on the install-source, config-switch and third-party install-failure reporters.
     */
    private void reportSettingsStatus() {
        showPendingNotice();
        reportNotifyStatus();
        reportYzfswjStatus();
        InstallSourceReporter.getInstance().setReportEnabled(false);
        ConfigSwitch.INSTANCE.setReportEnabled(false);
        ThirdInstallFailReportHelper.getInstance().setReportEnabled(false);
    }

    private void reportYzfswjStatus() {
        // is_delete is "1" when YzfswjSDKManager.isAvailable() returns true and "0" otherwise.
        String isDelete = YzfswjSDKManager.isAvailable() ? "1" : "0";
        DataAnalyticsReporter.reportEventInternal("00326|010", false,
                DataAnalyticsMap.newInstance()
                        .putKeyValue("is_delete", isDelete));
    }

    private void reportNotifyStatus() {
        // The notification status is reported only on API level 24 and above; older devices send
        // nothing.
        if (Build.VERSION.SDK_INT >= 24) {
            DataAnalyticsReporter.reportKeyValues(
                    "00172|010",
                    false,
                    new String[]{"notifi_status"},
                    new String[]{GeneralUtils.areNotificationsEnabled2(AppStoreApplication.getStaticContext()) ? "1" : "0"});
        }
    }

    private void showPendingNotice() {
        String noticeId = PrefsRegistry.getDefaultPrefs()
                .getString("KEY_BEFORE_NOTICE_STATUES", "");
        // Nothing is reported when no notice id is stored under KEY_BEFORE_NOTICE_STATUES.
        if (TextUtils.isEmpty(noticeId)) {
            return;
        }
        NGDlgFragment.reportResult("1", noticeId, NGDlgFragment.getSceneKey());
    }

    private void reportDuration() {
        long time = System.currentTimeMillis();
        // Milliseconds since AppStoreApplication.startTime. For example, a start at 1000 and a
        // report at 61000 give a duration of "60000".
        long duration = time - AppStoreApplication.startTime;
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("duration", String.valueOf(duration));
        map.putKeyValue("netType", String.valueOf(DataReportHelper.getNetworkType()));
        AppLog.logDebugObjects("AppStore.BackgroundService", "map", map);
        DataAnalyticsReporter.reportEventInternal("00224|010", false, map);
    }

    private void requestConfig(String source) {
        // A language change alone allows the request. Because of short-circuiting,
        // tryRecordConfigRequest is called only when there is no language change and canPullConfig
        // is true.
        boolean canRequestConfig = NGConfigManager.INSTANCE.isLanguageChanged()
                || ConfigStoreHelper.canPullConfig() && ConfigStoreHelper.tryRecordConfigRequest();
        AppLog.logDebugObjects("AppStore.BackgroundService", "canRequestConfig:", canRequestConfig);
        if (canRequestConfig) {
            ConfigRequestManager.requestConfigByBackground(this, source);
        }

        // Pending notice-guide image downloads are resumed whether or not config was requested.
        NGImageManager.INSTANCE.resumePendingDownloads();

        // Duration is reported only for Wi-Fi-change requests that actually asked for config.
        if (ApiUrls.CONFIG_SOURCE_WIFI_CHANGE.equals(source) && canRequestConfig) {
            reportDuration();
        }
    }

    private void preloadDesktopFolder() {
        // isGprs is true only when the KEY_UPDATE_DESK_SWITCH flag at index 0 is set and the
        // current network is Wi-Fi.
        boolean isGprs = GeneralUtils.isPrefFlagSet("KEY_UPDATE_DESK_SWITCH", 0)
                && NetUtils.isWifi(getBaseContext());
        DesktopFolderPreloadHelper.preloadDesktopData(ApiUrls.DESKTOP_FOLDER_PRELOAD_URL,
                ApiUrls.DESKTOP_FOLDER_PRELOAD_SOURCE, isGprs, "Peak Cut");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This early return skips the unbind at the end.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            AppLog.logInfo("AppStore.BackgroundService", "onHandleIntent intent is null");
            return;
        }
        String action = intent.getAction();
        AppLog.logInfo("AppStore.BackgroundService", "action=" + action);

        // Without a network no branch runs; the service unbinds and returns.
        if (!NetUtils.isNetworkConnected(this)) {
            AppLog.logInfo("AppStore.BackgroundService", "no network");
            BindServiceManager.getInstance().unbindBackgroundService(this);
            return;
        }

        switch (action) {
            case "com.vivo.appstore.action.ACTION_GET_DATA":
                AppLog.logDebugWithTag("AppStore.BackgroundService", "get broadcast , will pull desktop folder data, action:ACTION_GET_DATA");
                if (!PeakCutDataHelper.handlePeakCut(PeakCutDataHelper.PeakCutType.TYPE_BACKGROUND_ALARM)) {
                    requestAllData();
                    reportSettingsStatus();
                }
                break;
            case "com.vivo.appstore.action.ACTION_GET_DATA_PEAK_CUT":
                AppLog.logDebugWithTag("AppStore.BackgroundService", "get broadcast , will pull desktop folder data, action:ACTION_GET_DATA_PEAK_CUT");
                requestAllData();
                reportSettingsStatus();
                break;
            case "com.vivo.appstore.action.ACTION_GET_CONFIG_WIFI_CHANGE":
                if (!PeakCutDataHelper.handlePeakCut(PeakCutDataHelper.PeakCutType.TYPE_BACKGROUND_WIFI)) {
                    requestConfig(ApiUrls.CONFIG_SOURCE_WIFI_CHANGE);
                }
                break;
            case "com.vivo.appstore.action.ACTION_GET_CONFIG_WIFI_CHANGE_PEAK_CUT":
                requestConfig(ApiUrls.CONFIG_SOURCE_WIFI_CHANGE);
                break;
            // The push-recommend time is stored before trigger 21 fires, so the stored time covers
            // this run.
            case "com.vivo.appstore.action.ACTION_GET_PUSH_RECOMMEND":
                PrefsRegistry.getDefaultPrefs()
                        .putLong("KEY_PUSH_RECOMMEND_BY_ALARM_TIME",
                                System.currentTimeMillis());
                UniformTriggerManager.getInstance().trigger(new BaseTriggerType(21));
                break;
            case "com.vivo.appstore.action.ACTION_GET_PAUSE_DOWNLOAD":
                UniformTriggerManager.getInstance().trigger(new BaseTriggerType(20));
                break;
            default:
                break;
        }

        // Reached for every action, including unknown ones, but not after the early returns; the no-network return unbinds itself.
        BindServiceManager.getInstance().unbindBackgroundService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
