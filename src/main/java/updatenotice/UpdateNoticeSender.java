/*
 * Singleton that decides whether an app update notice may be shown and spaces shown notices by a
 * configured interval. sendAppUpdateNotice runs canSend under sendLock. An eligible notice is
 * shown at once if the interval since the stored send time has passed. Otherwise it is held as
 * pendingEntity, and a delayed task shows it after checking again. Each shown notice is also
 * recorded through UpdateNoticeRecorder.
 */
package updatenotice;

import app.config.AppContext;
import app.notify2.NotifyReporter;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;

import android.content.Context;

import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.notify.model.jsondata.AppUpdateNoticeEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.SingletonHolder;

public class UpdateNoticeSender {
    private static final String TAG = "UpdateNoticeSender";
    /**
     * Guards pendingEntity and the check-then-show sequence shared by callers and the delayed
     * task.
     */
    private final Object sendLock = new Object();
    /**
     * At most one waiting notice; a newer one replaces it, and the delayed task shows whichever is
     * pending when it runs.
     */
    private AppUpdateNoticeEntity pendingEntity;
    private Context context;

    private UpdateNoticeSender() {
        this.context = AppContext.getInstance().getContext();
    }

    public static UpdateNoticeSender getInstance() {
        return instanceHolder.getInstance();
    }

    private static SingletonHolder<UpdateNoticeSender> instanceHolder = new SingletonHolder<UpdateNoticeSender>() {
        @Override
        protected UpdateNoticeSender newInstance() {
            return new UpdateNoticeSender();
        }
    };

    public void sendAppUpdateNotice(AppUpdateNoticeEntity entity, final int type) {
        AppLog.logDebugObjects(TAG, "sendAppUpdateNotice", type);
        synchronized (sendLock) {
            if (canSend(entity, type)) {
                sendWithInterval(entity, type);
            }
        }
    }

    private void sendWithInterval(final AppUpdateNoticeEntity entity, final int type) {
        // The setting is in minutes with a default of 30, so 30 becomes 1,800,000 ms.
        final long intervalInMills = NumberUtils.parseNumber(PrefsRegistry.getDefaultPrefs().getString("key_update_notice_interval", "30")) * 60000L;
        // Defaults to 0, so with no stored time the first eligible notice is shown immediately.
        long lastSendTimeInMills = PrefsRegistry.getDefaultPrefs().getLong("KEY_UPDATE_NOTICE_SEND_TIME", 0L);
        long currentTimeInMills = System.currentTimeMillis();
        // Example with a 30-minute interval and the last send at 10:00: a notice at 10:31 is shown
        // at once, and one at 10:20 waits about 10 minutes.
        if (currentTimeInMills > (lastSendTimeInMills + intervalInMills)) {
            showNotice(entity, type);
        } else {
            // Only the first waiting notice schedules a task, and the delay is reported in whole
            // minutes, so 599,000 ms reports 9.
            if (pendingEntity == null) {
                long delay = (lastSendTimeInMills + intervalInMills) - System.currentTimeMillis();
                AppLog.logDebugObjects(TAG, "sendNoticeByInterval", type, "notify wait time", delay);
                NotifyReporter.reportNoticeDelay(type, delay / (60 * 1000));
                pendingEntity = entity;
                VThreadManager.getInstance().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                synchronized (sendLock) {
                                    // Rechecks because settings, the installed version or the time
                                    // window may change during the wait. pendingEntity is cleared
                                    // whether or not the notice is shown, so a later notice can
                                    // schedule a new task.
                                    if (canSend(pendingEntity, type)) {
                                        if (pendingEntity != null) {
                                            showNotice(pendingEntity, type);
                                        }
                                    }
                                    pendingEntity = null;
                                }
                            }
                        }, "store_thread_notice", delay);
            } else {
                //执行替换操作，不做上报延迟处理。
                AppLog.logDebugObjects(TAG, "sendNoticeByInterval", "notify replace", type);
                // A replacement reports only the type, reports no delay, and reuses the task
                // already scheduled.
                NotifyReporter.reportNoticeType(type);
                pendingEntity = entity;
            }
        }
    }

    /**
     * Also appends the package to the recorder's top notice record.
     */
    private void showNotice(final AppUpdateNoticeEntity entity, final int type) {
        AppLog.logDebugObjects(TAG, "showNotice", type);
        AppStoreNotificationManager.getInstance().showAppUpdateNotify(entity, type);
        UpdateNoticeRecorder.getInstance().saveTopNoticeInfo(entity.getPackageName());
    }

    /**
     * Checks run in order and stop at the first failure, each reporting its own code: 1001 for the
     * config switch, 1003 for notification switches, 3001 for needPrivacyAgreement, 5003 when the
     * version comparison is not 2, and 4004 outside the configured window (default 7:00-23:00).
     */
    private boolean canSend(AppUpdateNoticeEntity entity, int type) {
        int updateNoticeSwitch = PrefsRegistry.getDefaultPrefs().getInt("KEY_UPDATE_NOTICE_SWITCH", 1);
        if (updateNoticeSwitch == 0) {
            AppLog.logDebugWithTag(TAG, "updateNoticeSwitch no support");
            NotifyReporter.reportNotice(type, 1001, "");
            return false;
        }
        if (!isNoticeSwitchOn()) {
            AppLog.logDebugWithTag(TAG, "notice switch is closed.");
            NotifyReporter.reportNotice(type, 1003, "");
            return false;
        }

        if (!PrivacyManager.needPrivacyAgreement()) {  //服务协议是否同意
            AppLog.logDebugWithTag(TAG, "no agree privacy");
            NotifyReporter.reportNotice(type, 3001, "");
            return false;
        }

        if (ApkUtils.compareVersionUpdateType(entity.getPackageName(), entity.getVersionCode()) != 2) {
            AppLog.logDebugWithTag(TAG, "versionCode no update");
            NotifyReporter.reportNotice(type, 5003, "");
            return false;
        }
        String configTime = PrefsRegistry.getDefaultPrefs().getString("KEY_UPDATE_NOTICE_TIME", "7:00-23:00");
        if (!DateUtils.isInAnyTimeRange(configTime)) {
            AppLog.logDebugWithTag(TAG, "no send time");
            NotifyReporter.reportNotice(type, 4004, "");
            return false;
        }
        return true;
    }

    /**
     * Needs both isAppUpdateRemindOn and, only then, areNotificationsEnabled2 for the context
     * stored at construction.
     */
    private boolean isNoticeSwitchOn() {
        boolean isNoticeSystemSwitchOn;
        if (CommonUtils.isAppUpdateRemindOn()) {
            isNoticeSystemSwitchOn = CommonUtils.areNotificationsEnabled2(context);
        } else {
            isNoticeSystemSwitchOn = false;
        }
        return isNoticeSystemSwitchOn;
    }
}
