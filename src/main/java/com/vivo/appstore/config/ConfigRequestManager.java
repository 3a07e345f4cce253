/*
 * Fetches the app configuration from a server, stores it, and schedules a daily broadcast alarm
 * that triggers the next fetch. Both request methods build the same parameters through
 * buildRequestParams, parse the reply with ConfigInfoParser, and save the entity through
 * ConfigStoreHelper. They then hand it to AppConfigManager.resetConfig on a worker thread.
 * scheduleConfigAlarm and cancelAlarm must build an identical PendingIntent (same action, package
 * and request code 0) so that cancelling matches the alarm that was set. The stored alarm time in
 * default prefs lets repeated scheduling keep one first-fire time instead of picking a new random
 * time each run.
 */
package com.vivo.appstore.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.config.AppContext;
import app.recommend2.BridgeCenter;
import navigator.AppDetailNavigator;
import app.parser.ConfigInfoParser;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.net.request.NetRequestOptions;
import app.task.ThreadPools;
import app.task.VThreadManager;

import com.vivo.appstore.config.mode.jsondata.ConfigInfo;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SettingsGlobalUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ConfigRequestManager {

    private static final String TAG = "ConfigRequestManager";

    /**
     * Package-private entry used after a successful background fetch; it only resets the
     * version-changed request flag in default prefs.
     */
    static void clearConfigRequestFlag() {
        clearVersionChangedFlag();
    }

    static void cancelConfigAlarm(Context context) {
        cancelAlarm(context);
    }

    /**
     * The PendingIntent must equal the one from scheduleConfigAlarm in action, package and request
     * code, otherwise AlarmManager.cancel finds nothing to remove.
     */
    private static void cancelAlarm(Context context) {
        Intent intent =
                createPackageIntent(context, "com.vivo.appstore.action.ACTION_GET_DATA");
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager =
                (AlarmManager) AppContext.getInstance().getContext()
                        .getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * True only when the global setting reads exactly 1; a missing setting falls back to 0 and so
     * counts as not provisioned.
     */
    public static boolean isDeviceProvisioned(Context context) {
        return SettingsGlobalUtil.getGlobalSetting(
                        context.getContentResolver(), "device_provisioned", 0)
                == 1;
    }

    /**
     * Restricting the intent to this app's own package keeps the broadcast from reaching receivers
     * in other apps.
     */
    public static Intent createPackageIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * Picks 01:00:00 of the next day plus a random offset below two hours. For example, at 15:30
     * on day D it sets 01:00 on D, adds one day to get 01:00 on D+1, then adds 0 to 7,199,999 ms.
     * The resulting first fire lands between 01:00 and 03:00, which spreads devices across that
     * window.
     */
    private static long nextAlarmTime() {
        long now = System.currentTimeMillis();
        Calendar nextDayTime = Calendar.getInstance();
        nextDayTime.setTimeInMillis(now);
        nextDayTime.set(Calendar.HOUR_OF_DAY, 1);
        nextDayTime.set(Calendar.MINUTE, 0);
        nextDayTime.set(Calendar.SECOND, 0);
        nextDayTime.add(Calendar.DAY_OF_YEAR, 1);
        return nextDayTime.getTimeInMillis() + new Random().nextInt(2 * 60 * 60 * 1000);
    }

    /**
     * The config version falls back to -1 and the monthly id to 0 when they were never stored. The
     * navigator's params are merged last, so they override any key of the same name.
     */
    private static Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        String configVer =
                String.valueOf(
                        PrefsRegistry.getDefaultPrefs()
                                .getLong("KEY_LOCAL_CONFIG_VERSION", -1L));
        params.put("configVer", configVer);
        params.put("npVer", BridgeCenter.getConfigBridge().getVersion());
        params.put("supExFac", "true");
        params.put(
                "monthId",
                String.valueOf(PrefsRegistry.getDefaultPrefs()
                        .getLong("KEY_MONTHLY_RECOMMEND_ID", 0L)));
        AppLog.logDebugObjects(TAG, "configVer:", configVer);

        Map<String, String> ipParams = AppDetailNavigator.getInstance().getRequestParams();
        if (!GeneralUtils.isEmptyMap(ipParams)) {
            params.putAll(ipParams);
        }
        return params;
    }

    /**
     * Foreground fetch: an empty url returns at once, with no network call and no callback.
     */
    public static void requestAllConfig(String url, final ConfigCallback configCallback) {
        AppLog.logDebugObjects(TAG, "requestAllConfig ", url);
        if (TextUtils.isEmpty(url)) {
            AppLog.logDebugWithTag(TAG, "requestAllConfig url == null");
            return;
        }
        Map<String, String> params = buildRequestParams();
        NetRequestOptions<ConfigInfo> options =
                new NetRequestOptions.Builder<ConfigInfo>(url)
                        .setParams(params)
                        .setDataParserListener(new ConfigInfoParser())
                        .build();
        ModelDataLoader.fetchRequest(options)
                .subscribe(
                        new CommonAndroidSubscriber<ResponseData<ConfigInfo>>() {
                            @Override
                            protected void next(ResponseData<ConfigInfo> responseData) {
                                if (responseData == null) {
                                    AppLog.logDebugWithTag(TAG, "responseData is null. ");
                                    return;
                                }

                                String jsonDataStr = responseData.getJsonData();
                                final ConfigInfo configInfo = responseData.getEntity();
                                AppLog.logDebugObjects(
                                        TAG,
                                        "requestAllConfig jsonDataStr : ",
                                        jsonDataStr,
                                        " \nentity : ",
                                        configInfo);
                                // Saving needs both raw JSON text and a parsed entity; otherwise
                                // nothing is stored and the callback is not called.
                                if (!TextUtils.isEmpty(jsonDataStr) && configInfo != null) {
                                    ConfigStoreHelper.saveConfigInfo(configInfo);
                                    // resetConfig is only posted to the pool here, so onFinished
                                    // below may run before the reset has finished.
                                    VThreadManager.getInstance()
                                            .runOnThreadPool(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AppConfigManager.getInstance()
                                                                    .resetConfig(configInfo);
                                                        }
                                                    });

                                    if (configCallback != null) {
                                        configCallback.onFinished();
                                    }
                                }
                            }

                            @Override
                            protected void complete() {
                                // Each completed foreground fetch asks the config bridge to start
                                // its alarm, so fetching and scheduling stay linked.
                                BridgeCenter.getConfigBridge().startAlarm();
                            }

                            @Override
                            protected void error(Throwable t) {
                            }
                        });
    }

    public interface ConfigCallback {
        void onFinished();
    }

    /**
     * 后台请求配置并保存
     * @param context 上下文
     * @param url 配置请求地址
     */
    public static void requestConfigByBackground(Context context, String url) {

        AppLog.logDebugObjects(TAG, "requestConfigByBackground ", url);
        if (context == null || TextUtils.isEmpty(url)) {
            AppLog.logDebugWithTag(TAG, "requestConfigByBackground context == null or url is empty");
            return;
        }

        Map<String, String> params = buildRequestParams();

        NetRequestOptions<ConfigInfo> options =
                new NetRequestOptions.Builder<ConfigInfo>(url)
                        .setParams(params)
                        .setDataParserListener(new ConfigInfoParser())
                        .build();
        ModelDataLoader.fetchRequest(options)
                .subscribe(
                        new CommonAndroidSubscriber<ResponseData<ConfigInfo>>() {
                            @Override
                            protected void next(ResponseData<ConfigInfo> responseData) {
                                if (responseData == null) {
                                    return;
                                }
                                final ConfigInfo configInfo = responseData.getEntity();
                                // Only a parsed entity is saved and clears the flag, so a failed
                                // parse leaves the flag set for a later retry.
                                if (configInfo != null) {
                                    AppLog.logDebugObjects(TAG, configInfo);
                                    ConfigStoreHelper.saveConfigInfo(configInfo);
                                    ConfigRequestManager.clearConfigRequestFlag();
                                }

                                AppLog.logDebugObjects(
                                        TAG,
                                        "requestConfigByBackground jsonDataStr : ",
                                        responseData.getJsonData(),
                                        " \nentity : ",
                                        configInfo);
                                // Unlike requestAllConfig, the reset is posted whether or not an
                                // entity was parsed.
                                VThreadManager.getInstance()
                                        .runOnThreadPool(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AppConfigManager.getInstance()
                                                                .resetConfig(configInfo);
                                                    }
                                                });
                            }

                            @Override
                            protected void complete() {
                            }

                            @Override
                            protected void error(Throwable t) {
                            }
                        });
    }

    /**
     * Reads before writing so that prefs are written only when the flag is actually true.
     */
    private static void clearVersionChangedFlag() {
        if (PrefsRegistry.getDefaultPrefs()
                .getBoolean3("KEY_APP_VERSION_CHANGED_WILL_REQUEST_CONFIG", false)) {
            PrefsRegistry.getDefaultPrefs()
                    .putBoolean2("KEY_APP_VERSION_CHANGED_WILL_REQUEST_CONFIG", false);
        }
    }

    // ===== 闹钟设置 =====
    public static void scheduleConfigAlarm(final Context context) {
        // Runs on a pool thread because it reads and writes prefs and talks to AlarmManager.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
                long alarmTime = prefs.getLong("com.vivo.appstore.KEY_SET_CONFIG_ALARM_TIME", 0L);
                long now = System.currentTimeMillis();
                // Keeps the stored time only if it is still ahead and no more than 172,800,000 ms
                // (2 days) away. The default 0 or any past time gives now > alarmTime and forces a
                // fresh nextAlarmTime. A time far in the future, such as one left after a clock
                // change, is replaced as well.
                if (now > alarmTime || Math.abs(now - alarmTime) > 2 * 24 * 60 * 60 * 1000) {
                    alarmTime = nextAlarmTime();
                }
                // Cancelling first makes sure only one repeating alarm exists for this intent.
                cancelConfigAlarm(context);

                Intent intent =
                        createPackageIntent(context, "com.vivo.appstore.action.ACTION_GET_DATA");
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(
                                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager =
                        (AlarmManager) AppContext.getInstance().getContext()
                                .getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // The alarm is inexact, repeats every day and wakes the device; alarmTime is
                    // only its first trigger.
                    alarmManager.setInexactRepeating(
                            AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);

                    // The time is stored only after the alarm is set, so a missing AlarmManager
                    // leaves the old value in place.
                    prefs.putLong2("com.vivo.appstore.KEY_SET_CONFIG_ALARM_TIME", alarmTime);
                    AppLog.logInfo(TAG, "set config alarm time=" + alarmTime);
                }
            }
        });
    }
}
