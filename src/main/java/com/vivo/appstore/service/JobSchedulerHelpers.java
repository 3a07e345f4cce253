/*
 * Schedules and runs one recurring JobScheduler job, id 1, that reminds the user about rarely used
 * apps and fires space-cleaning triggers. scheduleSpaceScanJob works out the first wait from the
 * stored last-run time or from the next alarm time, then passes it to scheduleJob. scheduleJob
 * runs on a background pool and does nothing when job 1 is already pending. When the job runs,
 * doLastTimeWork records the run time, and doScanUninstallWork2 loads installed apps
 * asynchronously and may request an unused-apps notification. Every completion path goes through
 * finishJob, which ends the job and schedules the next one, so the chain continues only while the
 * reminder preference stays on.
 */
package com.vivo.appstore.service;

import app.config.AppContext;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.manager.AlarmScheduler;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.model.UninstallAppModel;
import com.vivo.appstore.notify.notifymanager.UnusedAppsNotifyManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.PrivacyManager;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobSchedulerHelpers {

    /**
     * Gives the delay used after a finished job: the clean interval in days converted to
     * milliseconds, minus the time elapsed since computeAlarmTime's result. Example: an interval
     * of 3 days (259,200,000 ms) and an alarm time 2 hours (7,200,000 ms) ago gives 252,000,000
     * ms. If the alarm time lies in the future, the elapsed part is negative and the delay grows;
     * a negative result is clamped to 0 in scheduleJob.
     */
    private static long getSpaceScanDelay() {
        int cleanInterval = AppConfigManager.getInstance().getCleanInterval();
        long computeAlarmTime = AlarmScheduler.getInstance().computeAlarmTime(
                AppConfigManager.getInstance().getCleanWarnTime(), true);
        long currentTimeMillis = System.currentTimeMillis();
        // The 24L literal makes the whole product long, so large intervals do not overflow int
        // arithmetic.
        return (cleanInterval * 24L * 60 * 60 * 1000)
                - (currentTimeMillis - computeAlarmTime);
    }

    /**
     * Scans only when needPrivacyAgreement() returns true and the reminder preference is on;
     * otherwise it finishes the job at once. The job is finished inside the result callback rather
     * than on return, so it stays running while the model loads.
     */
    private static void doScanUninstallWork2(final JobService service,
            final JobParameters parameters) {
        if (PrivacyManager.needPrivacyAgreement()) {
            if(service == null || !isUninstallRemindEnabled()){
                finishJob(service, parameters);
                return;
            }
            AppLog.logDebugWithTag("AppStore.JobSchedulerHelpers","Helpers doScanUninstallWork()--："
                    + "JobId：" + parameters.getJobId());
            final UninstallAppModel uninstallModel = new UninstallAppModel();
            final int uninstallTime = AppConfigManager.getInstance().getUninstallTime();
            final int uninstallApps = AppConfigManager.getInstance().getUninstallApps();
            // The idle threshold is uninstallTime months of 30 days, less one day. Example:
            // uninstallTime 2 gives 60 − 1 = 59 days, or 5,097,600,000 ms.
            final long diffTime = uninstallTime * 30L * 24 * 60 * 60 * 1000
                    - 24 * 60 * 60 * 1000;
            uninstallModel.setResultCallback(new UninstallAppModel.ResultListener() {
                @Override
                public void onResult(List<InstalledAppInfo> data) {
                    // A null result ends the job and reports nothing.
                    if (data == null) {
                        finishJob(service, parameters);
                        return;
                    }
                    List<InstalledAppInfo> tempData = new ArrayList<InstalledAppInfo>();
                    for (InstalledAppInfo info : data) {
                        // Apps with lastUsedTime 0 are skipped, so an app with no recorded use
                        // never counts as idle.
                        if (info != null && !TextUtils.isEmpty(info.packageName)
                                && info.lastUsedTime != 0
                                && System.currentTimeMillis() - info.lastUsedTime > diffTime) {
                            tempData.add(info);
                        }
                    }
                    long totalSize = 0;
                    // A notification is requested only when the number of idle apps reaches the
                    // configured minimum; a minimum of 3 with 2 matches reports nothing.
                    if (uninstallApps <= tempData.size()) {
                        List<String> pkgs = new ArrayList<String>();
                        for (InstalledAppInfo appInfo : tempData) {
                            if (appInfo != null && !TextUtils.isEmpty(appInfo.packageName)) {
                                pkgs.add(appInfo.packageName);
                                totalSize += appInfo.appSize;
                            }
                        }
                        // Integer division to MiB truncates, so a total of 1.5 MiB is reported as
                        // 1.
                        totalSize = totalSize / (1024 * 1024);
                        int rarelyAppCount = pkgs.size();
                        Map<String, String> extParams = new HashMap<>();
                        extParams.put("rarelyAppCount", String.valueOf(rarelyAppCount));
                        extParams.put("rarelyAppSize", String.valueOf(totalSize));
                        UnusedAppsNotifyManager.getInstance().addPkgNames(pkgs);
                        UnusedAppsNotifyManager.getInstance().requestNotifyData(
                                extParams,
                                11,
                                "100");
                    }
                    // Finishing here also schedules the next run, through finishJob.
                    finishJob(service, parameters);
                }
            });
            uninstallModel.reload();
        } else {
            finishJob(service, parameters);
        }
    }

    /**
     * Gives the initial wait used by scheduleSpaceScanJob. If doLastTimeWork has stored a run
     * time, the wait is the rest of the clean interval since that run. Otherwise the wait runs
     * until the next alarm time.
     */
    private static long getSpaceScanDeadline() {
        long currentTime = System.currentTimeMillis();
        int cleanInterval = AppConfigManager.getInstance().getCleanInterval();
        long alarmTime = PrefsRegistry.getDefaultPrefs().getLong(
            "com.vivo.appstore.KEY_SPACE_SCAN_ONCE_TIME", 0);
        long deadline = 0;
        if (alarmTime != 0) { //已经执行过一次
            // Example: a 7-day interval with the last run 2 days ago gives 5 days, 432,000,000 ms.
            // If the run is overdue the result is negative, and scheduleJob clamps it to 0.
            deadline = cleanInterval * 24L * 60 * 60 * 1000 - (currentTime - alarmTime);
            AppLog.logDebugWithTag("AppStore.JobSchedulerHelpers",
                    "上次执行时间：" + alarmTime + "--当前时间："
                            + currentTime + "--计算得到的deadline：" + deadline);
        } else {
            alarmTime = AlarmScheduler.getInstance().computeAlarmTime(
                    AppConfigManager.getInstance().getCleanWarnTime(), true);
            deadline = alarmTime - currentTime;
            // If the alarm time has already passed today, it moves one day ahead. Example: an
            // alarm computed 3 hours ago becomes 21 hours from now.
            if (currentTime > alarmTime) {
                alarmTime = alarmTime + (24L * 60 * 60 * 1000);
                deadline = alarmTime - currentTime;
            }
            AppLog.logInfo("AppStore.JobSchedulerHelpers", "deadline:" + deadline);
        }
        return deadline;
    }

    /**
     * This is the job's entry point. The run time is stored before scanning, so
     * getSpaceScanDeadline measures from this run. The scan finishes the job asynchronously, while
     * both triggers fire immediately after the scan starts.
     */
    public static void doLastTimeWork(final JobService service, final JobParameters parameters) {
        if (!isUninstallRemindEnabled()) {
            finishJob(service, parameters);
            return;
        }
        PrefsRegistry.getDefaultPrefs().putLong(
            "com.vivo.appstore.KEY_SPACE_SCAN_ONCE_TIME",
            System.currentTimeMillis());
        AppLog.logDebugWithTag("AppStore.JobSchedulerHelpers","do last time :"
                + System.currentTimeMillis());
        if (isUninstallRemindEnabled()) {
            doScanUninstallWork2(service, parameters);
            AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_SPACE_CLEANING);
            UniformTriggerManager.getInstance().trigger(new BaseTriggerType(10));
        }
    }

    /**
     * The reminder preference defaults to true when it has never been written. It gates both
     * scanning and scheduling.
     */
    private static boolean isUninstallRemindEnabled() {
        return PrefsRegistry.getDefaultPrefs().getBoolean(
                "com.vivo.appstore.KEY_NEW_MSG_LESSER_USED_APP_UNINSTALL_REMIND", true);
    }

    /**
     * Passes false so JobScheduler does not reschedule the job itself. The next instance is
     * scheduled here using getSpaceScanDelay, which makes this method the driver of the
     * recurrence.
     */
    private static void finishJob(final JobService service, final JobParameters parameters) {
        service.jobFinished(parameters, false);
        scheduleJob(service.getApplicationContext(), getSpaceScanDelay());
    }

    public static void scheduleSpaceScanJob(final Context context) {
        scheduleJob(context, getSpaceScanDeadline());
    }

    /**
     * Does nothing while the reminder is disabled. The pending-job query and the schedule call
     * both run on the default thread pool.
     */
    private static void scheduleJob(final Context context, final long deadline) {
        if (!isUninstallRemindEnabled()) {
            return;
        }
        AppLog.logDebugWithTag("AppStore.JobSchedulerHelpers","------deadline-----" + deadline);
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                JobScheduler jobScheduler = (JobScheduler) AppContext.getInstance().getContext()
                        .getSystemService(Context.JOB_SCHEDULER_SERVICE);
                List<JobInfo> jobInfoList = jobScheduler.getAllPendingJobs();
                boolean isJobScheduled = false;
                // If job 1 is already pending, it is kept as is, so the new deadline never
                // replaces an existing one.
                if (!GeneralUtils.isEmptyList(jobInfoList)) {
                    for (JobInfo info : jobInfoList) {
                        if (1 == info.getId()) {
                            isJobScheduled = true;
                            break;
                        }
                    }
                }
                if (isJobScheduled) {
                    AppLog.logDebugWithTag("AppStore.JobSchedulerHelpers",
                            "ThreadPoolHelper run.");
                    return;
                }
                JobInfo.Builder builder = new JobInfo.Builder(
                        1,
                        new ComponentName(
                                context,
                                EvmeLixAndUnintallRemindJobService.class));
                long deadLine = deadline;
                // A negative delay, meaning the run is overdue, becomes 0 so the job can run right
                // away.
                if (deadLine < 0) {
                    deadLine = 0;
                }
                // Minimum latency and override deadline take the same value, which pins the run to
                // that delay.
                builder.setOverrideDeadline(deadLine);
                builder.setMinimumLatency(deadLine);
                jobScheduler.schedule(builder.build());
            }
        });

    }

}
