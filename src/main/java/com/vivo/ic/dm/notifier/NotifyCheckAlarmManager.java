/*
 * Schedules and cancels a repeating broadcast alarm that tells this app's own package to re-check
 * download notification status. One lazily created shared instance caches the AlarmManager. Start
 * and cancel build matching PendingIntents with the same action, package and request code 0, so
 * cancel removes the alarm that start registered, and start clears any earlier alarm before
 * scheduling.
 */
package com.vivo.ic.dm.notifier;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.utils.SingletonHolder;

import app.config.AppContext;

public class NotifyCheckAlarmManager {
    private AlarmManager mAlarmManager;
    private static SingletonHolder<NotifyCheckAlarmManager> sInstance =
            new SingletonHolder<NotifyCheckAlarmManager>() {
                @Override
                protected NotifyCheckAlarmManager newInstance() {
                    return new NotifyCheckAlarmManager();
                }
            };

    public static NotifyCheckAlarmManager getInstance() {
        return sInstance.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls fetch the system service only once; it uses the
     * application context, not the caller's.
     */
    private synchronized AlarmManager getAlarmManager() {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) AppContext.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        }
        return mAlarmManager;
    }

    /**
     * 周期性检测通知状态
     */
    public void startNotifyStatusCheckAlarm(Context context) {
        // remove before start
        cancelNotifyStatusCheckAlarm(context);
        final int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent intent = new Intent("com.vivo.appstore.action.ACTION_DOWNLOAD_NOTIFY_BY_ALARM");
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flag);
        // The first trigger is now, and the interval is fifteen minutes divided by 15, which is
        // 60,000 ms (one minute); inexact repeating lets the system shift deliveries, and
        // RTC_WAKEUP wakes the device.
        getAlarmManager().setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES / 15, pendingIntent);
    }

    public void cancelNotifyStatusCheckAlarm(Context context) {
        final int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent intent = new Intent("com.vivo.appstore.action.ACTION_DOWNLOAD_NOTIFY_BY_ALARM");
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flag);
        getAlarmManager().cancel(pendingIntent);
    }
}
