/*
 * Schedules four repeating wake-up alarms through the system AlarmManager: a push-recommendation
 * broadcast, a WLAN update check, a daily paused-download push and a silent update check. Each
 * setter builds a PendingIntent and clears any alarm held for it. It then works out a first
 * trigger time from stored preferences and the clock, and registers an inexact repeating
 * RTC_WAKEUP alarm. computeAlarmTime supplies the time-of-day values with a random spread, and
 * ensureAlarmManager lazily fetches the system service before each use.
 */
package com.vivo.appstore.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.config.AppContext;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.service.BackgroundService;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class AlarmScheduler {

    private static SingletonHolder<AlarmScheduler> instance = new SingletonHolder<AlarmScheduler>() {
        @Override
        protected AlarmScheduler newInstance() {
            return new AlarmScheduler();
        }
    };
    private AlarmManager alarmManager;

    private Context context;

    private AppPrefs prefs;
    private static final String TAG = "AppStoreAlarmManager";

    /**
     * The fields are still null when the constructor runs, so both checks always fill them from
     * the application context and the default preferences.
     */
    private AlarmScheduler() {
        if (context == null) {
            context = AppContext.getInstance().getContext();
        }
        if (prefs == null) {
            prefs = PrefsRegistry.getDefaultPrefs();
        }
        ensureAlarmManager();
    }

    /**
     * Rebuilds the same PendingIntent that setAutoUpdateRepeatAlarm2 registers (same action,
     * package and request code 1024), which is what lets AlarmManager match and cancel the
     * existing alarm.
     */
    private void cancelAutoUpdateAlarm(Context context) {
        AppLog.logDebugWithTag(TAG, "cancel cancelAutoUpdateRepeatAlarm to start ");
        Intent intentCheckUpdate = new Intent("com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_ALARM");
        intentCheckUpdate.setPackage(context.getPackageName());
        int requestCode = 1024;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intentCheckUpdate, flags);
        ensureAlarmManager();
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }


    private void cancelAlarm(PendingIntent pendingIntent) {
        AppLog.logDebugWithTag(TAG, "cancel RepeatAlarm to start ");
        ensureAlarmManager();
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Fetches the service once and keeps it; callers still test for null because getSystemService
     * may return null.
     */
    private void ensureAlarmManager() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) AppContext.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        }
    }

    public static AlarmScheduler getInstance() {
        return instance.getInstance();
    }

    /**
     * Clamps the push hour to 0..24 and the interval to at least one day. It then picks a first
     * trigger near the given hour and pushes it forward when the last recorded push is fewer than
     * timeInterval days away.
     */
    private void setPushRecommendAlarm(Context context, int pushTime, int timeInterval) {
        AppLog.logDebugObjects(TAG, "start setAppStorePushRecommendAlarm", "pushTime", pushTime, "timeInterval", timeInterval);
        if (pushTime < 0) {
            pushTime = 0;
        }
        // 间隔时间至少1天
        if (timeInterval < 1) {
            timeInterval = 1;
        }
        // The long cast keeps the product from overflowing int, e.g. 30 days is 2,592,000,000 ms.
        long interval = (long) timeInterval * 86400000L;

        int hour = pushTime > 24 ? 24 : pushTime;
        // With removeOneHour false the base is hour - 1 plus up to two random hours, so the
        // default hour 21 gives a time between 20:00 and 21:59 today, or tomorrow if that moment
        // has passed.
        long pushRecommendTime = computeAlarmTime(hour, false);

        // These day numbers are whole days since the epoch in local time.
        long tempLastPushTime = prefs.getLong("KEY_PUSH_RECOMMEND_BY_ALARM_TIME", 0L);
        long tag = localDayNumber(System.currentTimeMillis());

        // A stored last push of 0 becomes day 0, so the gap to the alarm day is far above any
        // interval and the computed time is kept.
        long lastPushTagTime = localDayNumber(tempLastPushTime);
        long currentTagTime = localDayNumber(pushRecommendTime);
        // Example with timeInterval 2: last push on day D, alarm computed for tomorrow D+1; the
        // gap 1 is under 2, and today D differs from D+1, so one day is taken off and two are
        // added, landing on D+2. With interval 1 and both on day D, the alarm moves to D+1.
        if (Math.abs(currentTagTime - lastPushTagTime) < timeInterval) {
            // 今天是推荐日期，则顺延
            if (tag != currentTagTime) {
                pushRecommendTime -= 86400000L;
            }
            pushRecommendTime += interval;
        }

        Intent intentRecommend = BackgroundService.createPackageIntent(context, "com.vivo.appstore.action.ACTION_GET_PUSH_RECOMMEND");
        int requestCode = 0;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Request code 0 is also used by setDownloadPausePushAlarm; the different action keeps the
        // two PendingIntents distinct.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intentRecommend, flags);
        cancelAlarm(pendingIntent);
        ensureAlarmManager();
        if (alarmManager != null) {
            if (AppLog.logEnabled) {
                AppLog.logDebugObjects(TAG, "set AppStorePushRecommendAlarm time:", DateFormat.getDateTimeInstance().format(pushRecommendTime));
            }
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, pushRecommendTime, interval, pendingIntent);
            prefs.putLong2("KEY_PUSH_RECOMMEND_TIME", pushRecommendTime);
        }
    }

    /**
     * Shifts UTC millis by the default zone's offset at that instant before dividing, so day
     * boundaries fall at local midnight; 23:30 and 00:30 local time land on consecutive numbers.
     */
    private static long localDayNumber(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000L;
    }

    /**
     * Returns today's time at the given hour (minus one when removeOneHour is false) with minutes
     * and seconds zeroed, plus a random offset of 0 to 120 minutes. When that moment is not after
     * now, the same offset is applied one day later. Milliseconds are not cleared, so the current
     * millisecond carries over.
     */
    public long computeAlarmTime(int hour, boolean removeOneHour) {
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int pushTimeValue;
        if (removeOneHour) {
            pushTimeValue = hour;
        } else {
            pushTimeValue = hour - 1;
        }
        // Calendar is lenient by default, so hour -1 (push hour 0) rolls back to 23:00 of the
        // previous day.
        calendar.set(Calendar.HOUR_OF_DAY, pushTimeValue);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long pushTime = calendar.getTimeInMillis();
        // 随机推送时间120分钟内
        long extraTimeMillis = new Random().nextInt(120 * 60 * 1000);
        // Example: hour 19 with removeOneHour true, now 20:30 and an offset of 45 minutes give
        // 19:45, which is not after now, so the result is 19:45 tomorrow.
        if (pushTime + extraTimeMillis <= currentTime) {
            // 该时间段已经过了，延到到次日
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            pushTime = calendar.getTimeInMillis();
        }
        return pushTime + extraTimeMillis;
    }

    /**
     * When the preferences hold nothing, the defaults are one day between pushes and hour 21.
     */
    public void schedulePushRecommend(Context context) {
        int interval = prefs.getInt("KEY_PUSH_TIME_INTERVAL", 1);
        int pushTime = prefs.getInt("KEY_PUSH_TIME", 21);
        setPushRecommendAlarm(context, pushTime, interval);
    }

    /**
     * alarmIntervalTime is in minutes; zero or negative falls back to the configured WLAN
     * interval. The first trigger is one interval after the last recorded check, or one interval
     * from now if that time has passed.
     */
    public void setAutoUpdateRepeatAlarm2(Context context, int alarmIntervalTime) {
        cancelAutoUpdateAlarm(context);
        AppLog.logDebugWithTag(TAG, "setAutoUpdateRepeatAlarm wac called..");
        PendingIntent pendingIntent = null;
        Intent intentCheckUpdate = new Intent("com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_ALARM");
        intentCheckUpdate.setPackage(context.getPackageName());
        try {
            int requestCode = 1024;
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intentCheckUpdate, flags);
        } catch (Exception e) {
            AppLog.logDebugWithTag(TAG, "failed to start " + e.toString());
        }
        long defaultAlarmInterval = (long) 60000 * AppConfigManager.getInstance().getWlanUpdateAlarmIntervalTime();
        AppLog.logDebugObjects(TAG, "setAutoUpdateRepeatAlarm() defaultAlarmInterval: ", defaultAlarmInterval);
        long alarmInterval = 60000 * alarmIntervalTime;
        if (alarmIntervalTime <= 0) {
            alarmInterval = defaultAlarmInterval;
        }
        long lastAlarmTime = prefs.getLong("com.vivo.appstore.KEY_WLAN_UPDATE_CHECK_BY_ALARM_TIME", 0L);
        long triggerTime = lastAlarmTime + alarmInterval;
        if (triggerTime <= System.currentTimeMillis()) {
            triggerTime = System.currentTimeMillis() + alarmInterval;
        }
        // 默认轮训间隔的时候需要升点随机
        if (alarmIntervalTime <= 0 || alarmIntervalTime == AppConfigManager.getInstance().getWlanUpdateAlarmIntervalTime()) {
            triggerTime += new Random().nextInt(60 * 1000 * 30);
        }
        if (AppLog.logEnabled) {
            try {
                String alarmDataTime = DateFormat.getDateTimeInstance().format(triggerTime);
                String current = DateFormat.getDateTimeInstance().format(System.currentTimeMillis());
                String lastData = DateFormat.getDateTimeInstance().format(lastAlarmTime);
                AppLog.logDebugObjects(TAG, "setAutoUpdateRepeatAlarm alarmDataTime:", alarmDataTime, " alarmInterval:",
                        alarmInterval, " lastAlarmTime:", lastData, " current:", current);
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "setAutoUpdateRepeatAlarm:", e);
            }
        }
        ensureAlarmManager();
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime, alarmInterval, pendingIntent);
        }
    }

    /**
     * Repeats once a day from a 19:00 base plus up to two random hours. A stored time is reused
     * only when it is not earlier than now and at most a day away, so calls made before it fires
     * keep the same moment; otherwise a fresh time is computed.
     */
    public void setDownloadPausePushAlarm(Context context) {
        AppLog.logDebugWithTag(TAG, "setDownloadPausePushAlarm");
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        long lastTriggerTime = prefs.getLong("KEY_DOWNLOAD_PAUSE_PUSH_TIME", 0L);
        long currentTime = System.currentTimeMillis();
        long pushTime;
        if (currentTime > lastTriggerTime || Math.abs(currentTime - lastTriggerTime) > 86400000L) {
            // 19点
            pushTime = computeAlarmTime(19, true);
        } else {
            pushTime = lastTriggerTime;
        }
        Intent intent = BackgroundService.createPackageIntent(context, "com.vivo.appstore.action.ACTION_GET_PAUSE_DOWNLOAD");
        int requestCode = 0;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);
        cancelAlarm(pendingIntent);
        ensureAlarmManager();
        if (alarmManager != null) {
            AppLog.logDebugWithTag(TAG, "setDownloadPausePushAlarm time:" + pushTime);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, pushTime, 86400000L, pendingIntent);
            prefs.putLong2("KEY_DOWNLOAD_PAUSE_PUSH_TIME", pushTime);
        }
    }

    /**
     * The interval in hours comes from preferences (default 6). The first trigger follows the last
     * recorded check by one interval, or comes one interval from now when that has passed. Any
     * exception in that work falls back to six hours from now. A random 0 to 30 minutes is then
     * added, and the alarm is set only if the PendingIntent was built.
     */
    public void setSilentUpdateAlarm(Context context) {
        AppLog.logDebugWithTag(TAG, "setRepeatAlarm wac called..");
        PendingIntent pendingIntent = null;
        long alarmInterval = 0;
        long alarmDataTime = 0;
        long lastAlarmTime = 0;
        Intent intentCheckUpdate = new Intent("com.vivo.appstore.action.ACTION_SILENT_UPDATE_BY_ALARM");
        intentCheckUpdate.setPackage(context.getPackageName());
        try {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            pendingIntent = PendingIntent.getBroadcast(context, 0, intentCheckUpdate, flags);
            cancelAlarm(pendingIntent);
            alarmInterval = ((long) prefs.getInt("com.vivo.appstore.KEY_CHECK_APP_UPDATE_BY_ALARM_INTERVAL_TIME", 6)) * 60 * 60 * 1000;
            AppLog.logInfo(TAG, "setRepeatAlarm");
            lastAlarmTime = prefs.getLong("com.vivo.appstore.KEY_CHECK_APP_UPDATE_BY_ALARM_TIME", 0L);
            alarmDataTime = lastAlarmTime + alarmInterval;
            if (alarmDataTime <= System.currentTimeMillis()) {
                alarmDataTime = System.currentTimeMillis() + alarmInterval;
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "setRepeatAlarm catch error: ", e);
            // 默认6小时轮训应用更新
            alarmInterval = 6 * 60 * 60 * 1000L;
            alarmDataTime = System.currentTimeMillis() + alarmInterval;
        }
        alarmDataTime += new Random().nextInt(60 * 1000 * 30);
        if (AppLog.logEnabled) {
            try {
                String alarmData = DateFormat.getDateTimeInstance().format(alarmDataTime);
                String current = DateFormat.getDateTimeInstance().format(System.currentTimeMillis());
                String lastData = DateFormat.getDateTimeInstance().format(lastAlarmTime);
                AppLog.logDebugObjects(TAG, "setRepeatAlarm alarmDataTime:", alarmData, " alarmInterval:",
                        alarmInterval, " lastAlarmTime:", lastData, " current:", current);
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "setRepeatAlarm:", e);
            }
        }
        ensureAlarmManager();
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmDataTime, alarmInterval, pendingIntent);
        }
    }
}
