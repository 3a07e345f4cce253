/*
 * Decides whether to show the notification after boot completes. notifyCompleteBoot screens out
 * rapid repeats, missing network, an open app page other than the launch screen, and the
 * law-disabled state, then runs checkBootState off the main thread. checkBootState either shows
 * the notification directly or sets the timed flag and calls triggerNotify. When no local config
 * exists, it requests the config first and calls triggerNotify when the request finishes. The
 * trigger type is kept in a static field so these later steps can pass it on.
 */
package com.vivo.appstore.manager;

import app.brand.AppNameHelper;
import app.clean2.CleanNotifyHelper;
import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;
import app.notify2.NotifyReporter;
import app.clean.trigger.SpaceNoEnoughBootTrigger;
import app.task.ThreadPools;

import android.content.Context;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.config.ConfigRequestManager;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ProcessUtil;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.SystemSettingUtils;
import com.vivo.appstore.utils.TimedFlag;
import com.vivo.appstore.utils.AppLog;

public class CompleteBootManager {

    /**
     * Set by notifyCompleteBoot and read by the notify steps, which may run later on a pool thread
     * or in the config callback.
     */
    private static String triggerType;

    /**
     * Package-visible entry point used once the config request finishes.
     */
    static void onConfigReady() {
        triggerNotify();
    }

    /**
     * Several of the early returns report a code to NotifyReporter that records which gate stopped
     * the flow.
     */
    private static void checkBootState(Context context) {
        AppLog.logInfo("AppStore.LocalCompleteBootManager", "childThreadJudge");
        if (!ConfigRequestManager.isDeviceProvisioned(context)) {
            NotifyReporter.reportNotice(2, 3003, "");
            AppLog.logDebugWithTag("AppStore.LocalCompleteBootManager", "unCompleteBoot");
            return;
        }

        boolean hasPushNotificationWhenBoot = PrefsRegistry.getDefaultPrefs().getBoolean3("HAS_PUSH_NOTIFICATION_WHEN_BOOT", false);
        if (hasPushNotificationWhenBoot) {
            AppLog.logDebugWithTag("AppStore.LocalCompleteBootManager", "network change");
            return;
        }
        //判断是否已经有push过
        if (!AppNameHelper.isBrandOverridden()
                && SystemSettingUtils.getSystemInt(context.getContentResolver(),
                "HAS_PUSH_NOTIFI_BOOT_APPSTORE", 0) != 1
                && SettingsGlobalUtil.getGlobalSetting(context.getContentResolver(), "HAS_PUSH_NOTIFI_BOOT_APPSTORE", 0) != 1) {
            TimedFlag.INSTANCE.setActive(true);
            AppStoreNotificationManager.getInstance().showBootCompletedNotify(triggerType);
            return;
        }
        if (PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").getBoolean3("KEY_SPACE_NO_ENOUGH_OR_COMPLETE_BOOT_TRIGGER_FLAG", false)) {
            AppLog.logDebugWithTag("AppStore.LocalCompleteBootManager", "not ClearCache");
            NotifyReporter.reportNotice(2, 4002, "");
            return;
        }

        AppLog.logDebugWithTag("AppStore.LocalCompleteBootManager", "hasClearCache");
        TimedFlag.INSTANCE.setActive(true);
        // A stored local config version shows the config was fetched before, so notifying can go
        // ahead now.
        if (PrefsRegistry.getDefaultPrefs().contains("KEY_LOCAL_CONFIG_VERSION")) {
            triggerNotify();
            return;
        }
        // 此时还未拉取过配置表
        requestConfigAndNotify();
    }

    public static void notifyCompleteBoot(String type) {
        // Returns at once when the anti-shake strategy flags this call as a rapid repeat.
        if (TimeAntiShakeStrategy.Companion.getInstance().isRapidRepeat(3)) {
            AppLog.logDebugWithTag("AppStore.LocalCompleteBootManager", " there has trigger in one minute");
            return;
        }
        AppLog.logDebugObjects("AppStore.LocalCompleteBootManager", "completeBootNotify triggerType:", type);
        // Stored before the network check, so the type is kept even when this call stops early.
        triggerType = type;
        if (!NetUtils.isNetworkAvailable()) {
            AppLog.logInfo("AppStore.LocalCompleteBootManager", "unConnectNet");
            return;
        }
        // Stops when app pages are open unless the current one is the launch screen.
        if (LocalActivityManager.getInstance().hasActivities() && !(LocalActivityManager.getInstance().getCurrentActivity() instanceof LaunchActivity)) {
            AppLog.logInfo("AppStore.LocalCompleteBootManager", "hasActivityExist && not LaunchActivity");
            NotifyReporter.reportNotice(2, 4007, "");
            return;
        }
        if (LawUtil.isLawNewDisabled()) {
            AppLog.logInfo("AppStore.LocalCompleteBootManager", "app store has Activated");
            NotifyReporter.reportNotice(2, 3002, "");
            return;
        }
        final Context context = AppStoreApplication.getStaticContext();
        // On the main thread the check is handed to the default pool; off it, the check runs
        // inline.
        if (ProcessUtil.isMainThread()) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    checkBootState(context);
                }
            });
            return;
        }
        checkBootState(context);
    }

    /**
     * 扫描开关未开启即推送通知，开启了则执行扫描逻辑
     */
    private static void triggerNotify() {
        boolean spaceScanningSwitch = CleanNotifyHelper.INSTANCE.isSpaceScanEnabled();
        AppLog.logDebugObjects("AppStore.LocalCompleteBootManager", "triggerNotify spaceScanningSwitch =", spaceScanningSwitch);
        if (spaceScanningSwitch) {
            SpaceNoEnoughBootTrigger.getInstance().start(triggerType);
        } else {
            AppStoreNotificationManager.getInstance().showBootCompletedNotify(triggerType);
        }
    }


    /**
     * Fetches the full config and notifies from its completion callback.
     */
    private static void requestConfigAndNotify() {
        AppLog.logDebugWithTag("AppStore.LocalCompleteBootManager", "getConfigFromNetAndTriggerNotify");
        ConfigRequestManager.requestAllConfig(ApiUrls.CONFIG_REQUEST_URL, new ConfigRequestManager.ConfigCallback() {
            @Override
            public void onFinished() {
                onConfigReady();
            }
        });

    }


}
