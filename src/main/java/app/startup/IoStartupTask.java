/*
 * Performs a long sequence of startup work, much of it reading and writing the default
 * preferences. It covers privacy sync, the abnormal-exit and cache checks, desktop folder upkeep,
 * advertising-ID tracking, deep-link preference resets and region rules. Most steps run in order
 * on the calling thread; the user-agent lookup is posted with a delay, and the channel query
 * answers through a callback. Several steps keep a preference flag or timestamp so they act only
 * once, or once a day.
 */
package app.startup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;

import aidl.ChannelCallback;
import aidl.ChannelInterceptorsHelper;
import app.cache2.AppCacheDatabase;
import app.cache2.AppStoreCacheManager;
import app.common.PrivacyUtils;
import app.config.AppContext;
import app.download.LaunchOverCheckTask;
import app.image.ImageLoadMonitor;
import app.install.ThirdApkInstallHelper;
import app.prefs.AppPrefs;
import app.reflect.RomVersion;
import app.analytics4.DataAnalyticsReporter;
import app.task.DumpApplicationTask;
import app.task.VThreadManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.install.InstallFastUtil;
import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.manager.GpLoginObserverManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.PersonalRecommendUtils;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.RedDotManager;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.StartupStateChecker;
import com.vivo.appstore.utils.SystemSettingUtils;
import com.vivo.appstore.utils.UploadInstalledAppsHelper;
import com.vivo.push.PushManager;

public class IoStartupTask implements Runnable {
    /**
     * Records the first process start time in a global setting. A stored 0, which is also the
     * default when the key is absent, means unset, so only the first start writes
     * System.currentTimeMillis() and later starts keep that value.
     */
    private void ensureFirstStartupTime(Context context) {
        long firstStartupTime = SettingsGlobalUtil.getGlobalSetting(context.getContentResolver(),
                "appstore_first_store_process_startup_time", 0L);
        if (firstStartupTime == 0) {
            SettingsGlobalUtil.putGlobalSetting(context.getContentResolver(),
                    "appstore_first_store_process_startup_time",
                    System.currentTimeMillis());
        }
    }
    /**
     * Compares the advertising ID saved in prefs with the current one and reports a change, at
     * most ten times a day. Example: saved A, current B, same day as key_report_time and
     * key_report_count at 10 gives no report, and A stays saved, so each later start retries. Once
     * a new day resets the count to 0, the event is sent, B is saved and the count becomes 1.
     */
    private void checkAdvertisingIdChange() {
        AppPrefs prefs = app.prefs.PrefsRegistry.getDefaultPrefs();
        String forGaid = prefs.getString("key_for_gaid", "");
        String curGaid = AdvertisingIdManager.getAdvertisingId();
        AppLog.logDebugObjects(TAG, "checkReportAdvertisingIdChange--forGaid:", forGaid, "curGaid:", curGaid);
        // An empty current ID ends the check without touching prefs.
        if (!TextUtils.isEmpty(curGaid)) {
            boolean needReport = false;
            // sp中的gaid为空，此时只需要保存
            if (TextUtils.isEmpty(forGaid)) {
                needReport = false;
                prefs.putString3("key_for_gaid", curGaid);
            } else if (!curGaid.equals(forGaid)) { // GAID改变过
                needReport = true;
                // 判断是否在同一天，如果不是同一天则重置上报次数
                boolean isSameDay = GeneralUtils.isSameDayPref("key_report_time");
                if (isSameDay) {
                    // 控制上报次数，最多上报10次
                    int count = prefs.getInt("key_report_count", 0);
                    if (count >= 10) {
                        needReport = false;
                        AppLog.logDebugWithTag(TAG, "checkReportAdvertisingIdChange--The reporting times reached the upper limit on that day");
                    }
                } else {
                    // 不同天需重置次数
                    prefs.putInt3("key_report_count", 0);
                }
                // 执行上报操作
                if (needReport) {
                    // 上报AD ID的变化
                    DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                    map.putKeyValue(GAID_IN_SHAREDP, forGaid);
                    map.putKeyValue(GAID_CUR, curGaid);
                    DataAnalyticsReporter.reportEventInternal("00268|010", true, map);
                    // 保存上报时的gaid
                    prefs.putString3("key_for_gaid", curGaid);
                    // 记录上报次数和时间
                    GeneralUtils.incrementDefaultPref("key_report_count", 1);
                    // isSameDayPref is called with this key on the next check, so the daily limit
                    // follows the time of the latest report.
                    prefs.putLong2("key_report_time", System.currentTimeMillis());
                }
            }
        }
    }

    private static final String GAID_IN_SHAREDP = "for_gaid";
    private static final String GAID_CUR = "cur_gaid";
    private static final String TAG = "IOTaskInitialize";
    @Override
    public void run() {
        Context context = AppStoreApplication.getAppContext();
        PrivacyUtils.syncPrivacyFromAbe();
        PersonalRecommendUtils.syncSwitchFromProvider();
        // 检验之前是否有异常退出的产生
        new LaunchOverCheckTask().run();
        AppCacheDatabase.getInstance().migrateLegacyCache(context);

        new DumpApplicationTask().run();
        // 检查桌面文件夹在初始化时的状态
        DesktopFolderHelper.checkDesktopFolderOnInit(context);
        DesktopFolderHelper.refreshSelectedIconsIfNeeded("MainThread");
        // 清除失效data
        RedDotManager.getInstance().init();
        DesktopFolderHelper.updateShortCutRecordInfo(AppStoreApplication.versionCode);
        // 版本号与该值不同时标记需要请求配置
        if (AppStoreApplication.versionCode != 7309952) {
            // Set to true whenever versionCode differs from the constant in the test; nothing in
            // this method clears it.
            app.prefs.PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_APP_VERSION_CHANGED_WILL_REQUEST_CONFIG", true);
        }
        // Written only when the key is absent, so the value from the first run is kept: 1 if
        // isVos3Above, else 0.
        if (!app.prefs.PrefsRegistry.getDefaultPrefs().contains("KEY_RECORD_CODE_USER_OS")) {
            app.prefs.PrefsRegistry.getDefaultPrefs().putInt3("KEY_RECORD_CODE_USER_OS", RomVersion.isVos3Above() ? 1 : 0);
        }
        // Runs on every start: when isOldUserNeedCompliance is false, the personal recommend
        // switch key is deleted.
        if (PrivacyManager.isOldUserNeedCompliance() == false) {
            app.prefs.PrefsRegistry.getDefaultPrefs().remove2("KEY_PERSONAL_RECOMMEND_SWITCH");
        }
        // An empty client ID leaves any previously stored KEY_PUSH_CLIENT_ID in place.
        String pushClientId = PushManager.getInstance(context).getClientId();
        if (!TextUtils.isEmpty(pushClientId)) {
            app.prefs.PrefsRegistry.getDefaultPrefs().putString3("KEY_PUSH_CLIENT_ID", pushClientId);
        }
        // 满足法规要求时初始化广告ID并检查其变化
        if (LawUtil.isLawRestricted()) {
            // initAdvertisingId runs before checkAdvertisingIdChange, which reads the ID through
            // AdvertisingIdManager.getAdvertisingId.
            AdvertisingIdManager.initAdvertisingId(context);
            // 上传已安装应用
            UploadInstalledAppsHelper.checkAdvertisingIdChange(context);
            checkAdvertisingIdChange();
        } else {
            // When isLawRestricted is false, the stored advertising info and guid are removed
            // instead.
            app.prefs.PrefsRegistry.getDefaultPrefs().remove2("com.vivo.appstore.KEY_ADVERTISING_INFO");
            app.prefs.PrefsRegistry.getDefaultPrefs().remove2("guid");
        }

        // Posted with a 2000 ms delay under TAG. If getDefaultUserAgent throws, the error is
        // logged and KEY_WEBVIEW_USER_AGENT keeps its earlier value.
        VThreadManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String userAgent = WebSettings.getDefaultUserAgent(AppContext.getInstance().getContext());
                    app.prefs.PrefsRegistry.getDefaultPrefs().putString3("KEY_WEBVIEW_USER_AGENT", userAgent);
                } catch (Exception e) {
                    AppLog.logErrorException(TAG, "getDefaultUserAgent", e);
                }
            }
        }, TAG, 2000L);

        PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore();
        // 是否需要重置所有的跳转偏好
        PackagePreferredUtils.resetDeepLinkPreferred();
        // The broadcast names a receiver permission, so Android delivers it only to receivers that
        // hold the process-start permission given here.
        if (GeneralUtils.isConfigSwitchOn("PROCESS_START_BROADCAST_SWITCH", 1)) {
            context.sendBroadcast(new Intent("com.vivo.appstore.PROCESS_CREATE"),
                    "com.vivo.appstore.permission.process.start");
        }
        // 迁移旧的缓存文件
        AppStoreCacheManager.getInstance().convertOldCacheFiles();
        // 删除陈旧的静默安装apk
        ThirdApkInstallHelper.INSTANCE.deleteExpiredTempApks();
        // Re-applied on each start so the monitor follows the current user-experience switch.
        ImageLoadMonitor.INSTANCE.setEnabled(UserExperienceSwitchManager.INSTANCE.isUserExperienceOn());

        // Runs only for the external channel, and only when isSameDayPref says the last report
        // time is not today.
        if (SystemSettingUtils.isExChannel() && !GeneralUtils.isSameDayPref("LAST_TIME_REPORT_LIMIT_INFO_TIME")) {
            ChannelInterceptorsHelper.getInstance().queryCachedBeans(new ChannelCallback() {
                @Override
                public void onError(String countStr) {
                    AppLog.logDebugWithTag("IOTaskInitialize", "getInterceptorCountStrCallback : " + countStr);
                    if (!TextUtils.isEmpty(countStr)) {
                        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                        map.putKeyValue("applist", countStr);
                        DataAnalyticsReporter.reportUserExperienceEvent("00792|010", false, map);
                    }
                    // 记录本次上报的时间
                    app.prefs.PrefsRegistry.getDefaultPrefs().putLong2("LAST_TIME_REPORT_LIMIT_INFO_TIME", System.currentTimeMillis());
                }
            });
        }
        InstallFastUtil.INSTANCE.requestIsNewInNetUser();
        // 不支持的地区需禁用应用安装功能
        if (CountryCodeUtil.INSTANCE.isSpecialRegionEnabled()) {
            // Disabling happens once: the flag is set only after disableInstallComponent returns,
            // so if it throws, the flag stays false and a later start retries.
            if (!app.prefs.PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_NOT_SUPPORT_AREA_HAS_DISABLE_APK_INSTALL", false)) {
                ThirdApkInstallHelper.INSTANCE.disableInstallComponent();
                app.prefs.PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_NOT_SUPPORT_AREA_HAS_DISABLE_APK_INSTALL", true);
            }
        }


        // These final steps run on every start; ensureFirstStartupTime writes only on the first.
        new StartupStateChecker(context).check();
        GpLoginObserverManager.INSTANCE.recordFirstBootTime();
        ensureFirstStartupTime(context);
        AppLog.logDebugWithTag(TAG, "App Store Process Start");
    }
}
