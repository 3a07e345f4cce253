/*
 * Handles broadcasts that clear this store's data or force-stop it, under both android and vivo
 * action prefixes. A clear-data action fires trigger 27 and then also takes the force-stop path.
 * That path posts a StopDownloadTask to a worker thread and unbinds the download services on the
 * default pool. When the task finishes, onFinished uses the context saved by onReceive. If no
 * activity is open, it schedules a silent-update alarm and marks the check status; either way it
 * then fires the auto-download and uniform triggers.
 */
package com.vivo.appstore.receiver;

import app.task.StopDownloadTask;
import app.task.ThreadPools;
import app.task.WorkerThread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.autoupdate.AutoUpdateHelper;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.downloadinterface.DownloadServiceManager;
import com.vivo.appstore.manager.AlarmScheduler;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;

public class ForceStopPackageReceiver extends BroadcastReceiver implements StopDownloadTask.FinishCallback {

  /**
   * Saved by onReceive because onFinished runs later, from the stop task, and needs an application
   * context.
   */
  private Context context;

  private Runnable downloadStopTask = new Runnable() {
    @Override
    public void run() {
      DownloadServiceManager.getInstance().unbindServices();
    }
  };

  @Override
  public void onReceive(Context context, Intent intent) {
    if (context == null || intent == null) {
      return;
    }
    this.context = context;
    String action = intent.getAction();
    AppLog.logDebugObjects("AppStore.ForceStopPackageReceiver", "ForceStopPackageReceiver",
        "action is : ", action);
    // Clear-data actions match both blocks, so they fire trigger 27 first and then run the
    // force-stop handling.
    if ("android.intent.action.CLEAR_PACKAGE_DATA.com.vivo.appstore".equals(action)
        || "vivo.intent.action.CLEAR_PACKAGE_DATA.com.vivo.appstore".equals(action)) {
      handleClearData();
    }

    if ("android.intent.action.FORCE_STOP_PACKAGE.com.vivo.appstore".equals(action)
        || "android.intent.action.CLEAR_PACKAGE_DATA.com.vivo.appstore".equals(action)
        || "vivo.intent.action.FORCE_STOP_PACKAGE.com.vivo.appstore".equals(action)
        || "vivo.intent.action.CLEAR_PACKAGE_DATA.com.vivo.appstore".equals(action)) {
      handleForceStop();
    }

  }

  private void handleClearData() {
    AppLog.logDebugWithTag("CachePreloadManager", "System Trigger Clear Data Broadcast");
    UniformTriggerManager.getInstance()
        .trigger(new BaseTriggerType(27));
  }

  private void handleForceStop() {
    WorkerThread.post(new StopDownloadTask(ForceStopPackageReceiver.this));
    // The stop task and the unbinding run on separate executors, so nothing orders one before the
    // other.
    ThreadPools.runOnDefaultPool(downloadStopTask);
  }

  @Override
  public void onFinished() {
    boolean isUiExist = LocalActivityManager.getInstance().hasActivities();
    AppLog.logDebugObjects("AppStore.ForceStopPackageReceiver", "isUiExist:", isUiExist);
    // The alarm and the check status are set only when no activity is open.
    if (!isUiExist) {
      AlarmScheduler.getInstance().setSilentUpdateAlarm(context.getApplicationContext());
      AutoUpdateHelper.updateCheckStatus(context.getApplicationContext(), true);
    }
    AutoDownloadHelper.trigger(AutoDownloadHelper.TriggerType.TYPE_FORCE_STOP_RECEIVER);
    UniformTriggerManager.getInstance().trigger(new BaseTriggerType(2));
  }
}
