/*
 * Runs startup work in a fixed order. It triggers automatic downloads, then schedules alarms and a
 * job, reports the launch settings, and finally sets up desktop folder icons and the process
 * observer.
 */
package app.startup;

import android.content.Context;

import app.analytics4.DataReportHelper;
import app.folder.DesktopFolderManager;
import app.observer.AppProcessObserverRegister;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadStrategy2;
import com.vivo.appstore.manager.AlarmScheduler;

/**
 * AppStartupTask类实现了Runnable接口，负责在应用启动时执行一系列初始化操作
 * 此类的run方法是应用启动任务的核心，它按照既定顺序执行各项初始化工作
 */
public class AppStartupTask implements Runnable {

    /**
     * run方法是Runnable接口的实现，包含了应用启动任务的详细步骤
     * <p>
     * 该方法将被异步或在特定线程中执行，用于在应用启动时完成一系列初始化工作，
     * 包括但不限于：设置警报、调度作业、初始化数据等
     */
    @Override
    public void run() {
        // 获取上下文
        Context context = AppStoreApplication.getStaticContext();
        // 触发自动下载
        AutoDownloadHelper.trigger(AppStoreApplication.isLowerVersion() ? AutoDownloadHelper.TriggerType.TYPE_SELF_UPGRADE : AutoDownloadHelper.TriggerType.TYPE_PROCESS_START);
        // The trigger type above depends on isLowerVersion: TYPE_SELF_UPGRADE when it holds,
        // TYPE_PROCESS_START otherwise. The delayed start then follows with the application
        // context.
        AutoDownloadStrategy2.getInstance().startAutoDownloadDelayed(AppStoreApplication.getAppContext());

        // 应用升级闹钟只设置一次
        if (!app.prefs.PrefsRegistry.getDefaultPrefs().getBoolean3("com.vivo.appstore.KEY_APP_UPGRADE_ALARM_ALREADY_SET", false)) {
            // The flag is written only after the alarm call returns, so if setSilentUpdateAlarm
            // throws, the flag stays false and the next start tries again.
            AlarmScheduler.getInstance().setSilentUpdateAlarm(context);
            app.prefs.PrefsRegistry.getDefaultPrefs().putBoolean2("com.vivo.appstore.KEY_APP_UPGRADE_ALARM_ALREADY_SET", true);
        }

        // The steps from here on run on every start, with no once-only guard.
        com.vivo.appstore.service.JobSchedulerHelpers.scheduleSpaceScanJob(context);
        // 设置配置静默更新警报
        com.vivo.appstore.config.ConfigRequestManager.scheduleConfigAlarm(context);
        // 设置下载暂停推送提示
        AlarmScheduler.getInstance().setDownloadPausePushAlarm(context);
        // 设置个别推荐闹钟
        AlarmScheduler.getInstance().schedulePushRecommend(context);
        DataReportHelper.reportLaunchSetting(app.prefs.PrefsRegistry.getDefaultPrefs(), false);

        // 应用商店桌面文件夹管理
        DesktopFolderManager.getInstance().initFolderIcons();
        AppProcessObserverRegister.INSTANCE.onInit(context);

    }
}
