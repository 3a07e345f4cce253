/*
 * Sends the third-party space cleanup notification for notice type 29 from two kinds of trigger:
 * an InstallFailEntity, or any other object, which the log describes as a foreground change.
 * checkResult first applies a one-minute cooldown kept in a static timestamp, then adds conditions
 * that depend on the trigger. doShow tags the trigger scene and either loads the cleanup content
 * at once or after a delay read from prefs.
 */
package com.vivo.appstore.notify.notifymanager;

import android.os.SystemClock;

import com.vivo.appstore.model.data.InstallFailEntity;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.notifymanager.base.CleanNotifyManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;

import app.notify.condition.ConditionChain;
import app.notify.condition.NotifySameDayCondition;
import app.notify.condition.SendTimeCondition;
import app.notify.condition.ServerSwitchAltCondition;
import app.notify.condition.ServerSwitchCondition;
import app.notify.condition.SpaceCheckCondition;
import app.notification.NotifySendParam;
import notify2.NotifyParamBuilder;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class ThirdEvmeLixNotifyManager extends CleanNotifyManager<Object> {

    /**
     * The field is static so the cooldown holds across instances, since create builds a new
     * manager each time.
     */
    private static long lastCheckTime = 0L;

    private ThirdEvmeLixNotifyManager() {
        super(29, "NotifyLog.ThirdEvmeLixNotifyManager");
    }

    private boolean isWithinCooldown() {
        long currentTime = SystemClock.elapsedRealtime();
        long timeDiff = currentTime - lastCheckTime;
        // Only a gap strictly between 0 and 60000 ms blocks. Because the timestamp moves on every
        // call, calls at 100000, 130000 and 180000 ms block the second and third, though the third
        // is 80000 ms after the first.
        boolean inBlockWindow = 0L < timeDiff && timeDiff < 60_000L;
        lastCheckTime = currentTime;  // 始终更新时间戳（无论是否拦截）
        return inBlockWindow;
    }

    public static ThirdEvmeLixNotifyManager create() {
        return new ThirdEvmeLixNotifyManager();
    }

    @Override
    public int checkResult(Object data) {
        if (isWithinCooldown()) {
            return 4001;
        }
        ConditionChain conditionChain = createChain();
        conditionChain.addCondition(new ServerSwitchAltCondition("KEY_SPACE_NOT_ENOUGH_NOTIFY_USER_SWITCH", true));
        conditionChain.addCondition(new NotifySameDayCondition("KEY_THIRD_CLEAN_UP_NOTIFY_LAST_SEND_TIME"));
        // Install failures need only their server switch; other triggers also need a send time
        // window and a space check.
        if (data instanceof InstallFailEntity) {
            return conditionChain.addCondition(new ServerSwitchCondition("KEY_THIRD_CLEAN_UP", true))
                    .checkConditions("NotifyLog.ThirdEvmeLixNotifyManager");
        } else {
            return conditionChain.addCondition(new ServerSwitchCondition("KEY_THIRD_GP_CLEAN_UP_SWITCH", true))
                    .addCondition(new SendTimeCondition("KEY_THIRD_SPACE_TIME", "11:00-13:00,17:00-22:00"))
                    .addCondition(new SpaceCheckCondition("KEY_THIRD_SPACE_THRESHOLD", 2048))
                    .checkConditions("NotifyLog.ThirdEvmeLixNotifyManager");

        }
    }

    @Override
    protected void doShow(Object data) {
        final NotifySendParam param = NotifyParamBuilder.buildParam(noticeType);
        param.setNotifyId(R.drawable.third_space_clean_notify_small_icon);
        param.setBadgeCount(R.drawable.third_space_clean_notify_small_icon);
        if (data instanceof InstallFailEntity) {
            InstallFailEntity installFailEntity = (InstallFailEntity) data;
            // Scene 0 marks an install failure, whose package and version go into the extras.
            param.setTriggerScene("0");
            param.getExtraBundle().putString("package", installFailEntity.pkg);
            param.getExtraBundle().putString("version_code", installFailEntity.version_code);
            loadAndShowCleanNotification(param);
        } else {
            param.setTriggerScene("1");
            AppPrefs pref = PrefsRegistry.getDefaultPrefs();
            // The delay is read from prefs and is 0 when unset; param is final so the delayed
            // Runnable can use it.
            int delay = pref.getInt("KEY_THIRD_CLEAN_NOTICE_DELAY_TIME", 0);
            AppLog.logDebugObjects("NotifyLog.ThirdEvmeLixNotifyManager", "gp foreground change trigger notify, delay:",delay);
            MainHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAndShowCleanNotification(param);
                }
            }, delay);
        }
    }
}
