/*
 * Fetches a remote configuration from a given URL and spreads it into the default preferences and
 * several helpers, then always asks UpdateManager to check for updates. run starts the request,
 * and the subscriber's next passes the response to applyConfig. applyConfig writes every setting,
 * switches the behaviour monitor, desktop folder recall and installed-apps upload on or off, and
 * calls the optional callback last. Both complete and error trigger the update check, so a failed
 * config request still leads to an update check. An empty URL ends the task before any request and
 * before any update check.
 */
package com.vivo.appstore.autoupdate;

import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.UpdateManager;
import com.vivo.appstore.model.RequestExecutor;
import com.vivo.appstore.model.parser.ConfigResponse;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.request.ResponseWrapper;
import com.vivo.appstore.request.builder.RequestBuilder;
import com.vivo.appstore.desktopfolder.DesktopFolderHelper;
import com.vivo.appstore.utils.BackgroundConfigHelper;
import com.vivo.appstore.utils.BehaviorMonitorHelper;
import com.vivo.appstore.utils.ConfigHelper;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.UploadInstalledAppsHelper;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.preference.PrefsEditor;

import java.util.HashMap;

public class AutoUpdateConfigTask implements Runnable {
    /**
     * Null or empty makes the task a no-op: no request is sent and no update check follows.
     */
    private String url;
    /**
     * Optional; stays null with the one-argument constructor, and then nothing is notified after
     * applying.
     */
    private ConfigCallback callback;

    /**
     * Define a callback to trigger action after applying the configs.
     */
    public interface ConfigCallback {
        /**
         * When the configs have been applied.
         */
        void onConfigApplied();
    }

    public AutoUpdateConfigTask(String url) {
        this.url = url;
    }

    public AutoUpdateConfigTask(String url, ConfigCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * Nothing is written and the callback is not called when the wrapper is null, its JSON string
     * is empty or its entity is null.
     */
    private void applyConfig(ResponseWrapper<ConfigResponse.ConfigEntity> responseWrapper) {
        String jsonDataStr = null;
        ConfigResponse.ConfigEntity entity = null;
        if (responseWrapper != null) {
            jsonDataStr = responseWrapper.getJsonData();
            entity = responseWrapper.getEntity();
        }
        LogUtils.i("AutoUpdateConfigTask", "jsonDataStr : " + jsonDataStr + " \nentity : " + entity);
        // Both the raw JSON and the parsed entity must be present, so a response that failed to
        // parse leaves every stored setting as it was.
        if (!TextUtils.isEmpty(jsonDataStr) && entity != null) {

            PrefsEditor prefsEditor = PrefsRegistry.getDefaultPrefs();

            // Apply configs to local settings.
            // 1 - Whether to update at wlan need charging.
            prefsEditor.putBoolean("com.vivo.appstore.KEY_WLAN_UPDATE_NEED_CHARGING",
                    entity.isWlanUpdateNeedCharging());

            // 2 - Interval time.
            prefsEditor.putInt(
                    "com.vivo.appstore.KEY_WLAN_UPDATE_CHECK_BY_ALARM_INTERVAL_TIME",
                    entity.getCheckByAlarmIntervalTime());

            // 3 - Cache time for upgrade checks.
            prefsEditor.putInt("com.vivo.appstore.KEY_WLAN_UPDATE_CHECK_UPGRADE_CACHE_TIME",
                    entity.getUpgradeCacheTime());

            // 4 - Cache time for update checks.
            prefsEditor.putInt("com.vivo.appstore.KEY_WLAN_UPDATE_CHECK_UPDATE_CACHE_TIME",
                    entity.getUpdateCacheTime());

            // 5 - system application updates list

            prefsEditor.putString("com.vivo.appstore.KEY_WLAN_UPDATE_SYS_APP_LIST",
                    entity.getSysAppList());

            prefsEditor.putBoolean("com.vivo.appstore.KEY_DATA_ANALYTICS_DYNAMIC_SWTICH", entity.isDataAnalyticsDynamicSwitch());

            // Search activation page config
            prefsEditor.putString("KEY_SEARCH_ACTIVATION_PAGE_CONFIG", entity.getSearchActivationPageConfig());

            // Dynamic URL params.
            prefsEditor.putString("com.vivo.appstore.KEY_URL_DYNAMIC_PARAMS", entity.getUrlDynamicParams());

            // Clamp the allowed traffic size to [0, 2000].
            if (entity.getMaxTrafficSize() < 0) {
                prefsEditor.putInt("server_allowed_max_traffic_size", 0);
            } else if (entity.getMaxTrafficSize() <= 2000) {
                prefsEditor.putInt("server_allowed_max_traffic_size", entity.getMaxTrafficSize());
            } else {
                prefsEditor.putInt("server_allowed_max_traffic_size", 2000);
            }

            // Temperature thresholds while charging and not charging.
            prefsEditor.putInt("com.vivo.appstore.KEY_CHARGING_TEMPERATURE_VALUE", entity.getChargingTemperature());
            prefsEditor.putInt("com.vivo.appstore.KEY_UNCHARGE_TEMPERATURE_VALUE", entity.getUnchargeTemperature());

            // Only a positive threshold overwrites the stored one; 0 or a negative value keeps
            // whatever was saved before.
            if (entity.getBatteryConsumeThreshold() > 0) {
                prefsEditor.putInt("com.vivo.appstore.KEY_WLAN_UPDATE_BATTERY_CONSUME_THRESHOLD", entity.getBatteryConsumeThreshold());
            }

            // Behavior reporting switch.
            prefsEditor.putBoolean("com.vivo.appstore.KEY_NEED_REPORTING", entity.isNeedReporting());
            // The reporting switch takes effect on the helper at once, besides being stored.
            BehaviorMonitorHelper.setEnabled(entity.isNeedReporting());

            // Recommendation configs.
            prefsEditor.putBoolean("KEY_RECOMMEND_SWITCH", entity.isRecommendSwitch());
            prefsEditor.putBoolean("KEY_RECOMMEND_ANTIVIRUS_SWITCH", entity.isRecommendAntivirusSwitch());
            prefsEditor.putString("KEY_RECOMMEND_INTERCEPT_FREQUENCY", entity.getRecommendInterceptFrequency());
            prefsEditor.putString("KEY_RECOMMEND_LIST", entity.getRecommendList());
            prefsEditor.putString("KEY_RECOMMEND_BLACK_LIST", entity.getRecommendBlackList());

            prefsEditor.putBoolean("DESKTOP_FOLDER_SERVER_SWITCH", entity.isDesktopFolderSwitch());
            prefsEditor.putInt("DESKTOP_FOLDER_SERVER_RECALL_SWITCH", entity.getDesktopFolderRecallSwitch());
            // The recall switch is both stored and handed to DesktopFolderHelper directly.
            DesktopFolderHelper.setRecallSwitch(entity.getDesktopFolderRecallSwitch());

            // Notify guide dialog and direct jump to GP.
            prefsEditor.putBoolean("KEY_NOTIFY_GUIDE_DIALOG_SWITCH", entity.isNotifyGuideDialogSwitch());
            prefsEditor.putInt("KEY_NOTIFY_GUIDE_DIALOG_INTERVAL", entity.getNotifyGuideDialogInterval());
            prefsEditor.putBoolean("KEY_DIRECT_JUMP_2_GP_SWITCH", entity.isDirectJumpToGpSwitch());

            prefsEditor.putInt("KEY_PUSH_TIME", entity.getPushTime());
            prefsEditor.putInt("KEY_PUSH_TIME_INTERVAL", entity.getPushTimeInterval());

            prefsEditor.putBoolean("KEY_REPORT_INSTALL_SRC", entity.isReportInstallSrc());

            // Notify limit time is only updated when provided.
            if (!TextUtils.isEmpty(entity.getNotifyLimitTime())) {
                prefsEditor.putString("KEY_NOTIFY_LIMIT_TIME", entity.getNotifyLimitTime());
            }
            boolean oldUploadSwitch = PrefsRegistry.getDefaultPrefs().getBoolean("KEY_UPLOAD_INSTALLED_SWITCH", false);
            prefsEditor.putBoolean("KEY_UPLOAD_INSTALLED_SWITCH", entity.isUploadInstalledSwitch());
            prefsEditor.putInt("KEY_UPLOAD_INSTALLED_INTERVAL", entity.getUploadInstalledInterval());
            // Upload installed apps when the switch turns on; reset the uploaded flag when it turns off.
            if (!oldUploadSwitch && entity.isUploadInstalledSwitch()) {
                UploadInstalledAppsHelper.upload(AppStoreApplication.getAppContext());
            } else if (oldUploadSwitch && !entity.isUploadInstalledSwitch()) {
                prefsEditor.putBoolean("KEY_HAS_UPLOAD_INSTALLED_FLAG", false);
            }

            // Extra and background configs are not stored here but passed whole to their helpers
            // to apply.
            ConfigHelper.apply(entity.getExtraConfig());
            prefsEditor.putInt("KEY_INSTALL_TIME", entity.getInstallTime());
            prefsEditor.putString("KEY_INSTALL_BLACK_LIST", entity.getInstallBlackList());
            prefsEditor.putString("KEY_UPDATE_BLACK_LIST", entity.getUpdateBlackList());
            prefsEditor.putInt("KEY_URL_EXPOSURE_NUMS", entity.getUrlExposureNums());

            // Apply background configs.
            BackgroundConfigHelper.applyConfiguration(entity.getBackgroundConfig());
            // Notify the register of callback.
            if (callback != null) {
                callback.onConfigApplied();
            }
        }
    }

    /**
     * Sends the request with an empty parameter map and ConfigResponse as the parser. Results
     * arrive through the subscriber, so this method returns before any config is applied.
     */
    private void requestConfig() {

        if (TextUtils.isEmpty(url)) {
            LogUtils.i("AutoUpdateConfigTask", "mUrl == null");
            return;
        }

        HashMap<String, String> requestParams = new HashMap<>();
        // Request with builder.
        RequestBuilder requestBuilder = new RequestBuilder<>(url);
        requestBuilder.setParams(requestParams);
        requestBuilder.setParser(new ConfigResponse());
        RequestExecutor.execute(requestBuilder.build()).subscribe(new CommonAndroidSubscriber<ResponseWrapper<ConfigResponse.ConfigEntity>>() {
            @Override
            protected void next(ResponseWrapper<ConfigResponse.ConfigEntity> responseWrapper) {
                applyConfig(responseWrapper);
            }

            @Override
            protected void complete() {
                // After a normal stream next has already applied the config, so the update check
                // sees the new values.
                UpdateManager.getInstance().checkUpdate(AppStoreApplication.getAppContext());
            }

            @Override
            protected void error(Throwable t) {
                LogUtils.i("AutoUpdateConfigTask", "requestConfig error : " + t);
                // A failed request still runs the update check, using whatever settings were
                // stored before.
                UpdateManager.getInstance().checkUpdate(AppStoreApplication.getAppContext());
            }
        });

    }

    @Override
    public void run() {
        requestConfig();
    }
}
