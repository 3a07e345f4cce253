/*
 * Reacts to network-change broadcasts, keeping state in instance fields between deliveries: the
 * last connection type, whether the first change is pending, the last install-check time and
 * whether the advertising-id check ran. Each delivery first does fixed work: boot-guide preload,
 * image save mode and a Wi-Fi state refresh. Later steps run only when the type differs from the
 * last one and the action is a connectivity change. The first real change only records state. Only
 * a switch to type 1 starts the Wi-Fi auto-update check.
 */
package com.vivo.appstore.receiver;

import app.config.AppContext;
import app.download.LaunchOverCheckTask;
import app.image.ImageLoader;
import app.net.request.NetworkChangeHelper;
import app.task.ThreadPools;
import app.task.VThreadManager;
import appstore.dataprovider.SpeedManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.manager.CompleteBootManager;
import com.vivo.appstore.model.AppBootGuideModel;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.UploadInstalledAppsHelper;
import com.vivo.ic.dm.DownloadManager;

public class ApplicationNetChangeBroadcastReveiver extends BroadcastReceiver {

  /**
   * Starts at -1, so the first reading counts as a change unless it is also -1.
   */
  private int formerNetType = -1;
  private boolean isFirstNetChange = true;
  private long lastInstallCheckTime = 0L;

  private boolean hasUploadedApps = false;

  @Override
  public void onReceive(Context context, Intent intent) {
    // The check runs only if the start-install flag was already set, and at most once per
    // 1,200,000 ms (20 minutes). The flag is set right after, so the next delivery can check; with
    // lastInstallCheckTime at 0, it will.
    if (DownloadManager.getInstance().getStartInstall()) {
      long interval = 20 * 60 * 1000;
      if (System.currentTimeMillis() - this.lastInstallCheckTime > interval) {
        ThreadPools.runOnSerialPoolC(new LaunchOverCheckTask());
        this.lastInstallCheckTime = System.currentTimeMillis();
      }
    }
    DownloadManager.getInstance().setStartInstall(true);
    AppBootGuideModel appBootGuideModel = new AppBootGuideModel();
    appBootGuideModel.preload(context);
    CompleteBootManager.notifyCompleteBoot("100");
    AppLog.logDebugWithTag(
        "AppStore.ApplicationNetChangeBroadcastReveiver",
        intent.getAction() + " mFormerNetType:" + formerNetType);
    boolean dataNet = GeneralUtils.isDataSavingEnabled(AppContext.getInstance().getContext());
    ImageLoader.getInstance().setSaveMode(dataNet);
    NetUtils.refreshWifiState(context);
    int netType = NetUtils.getConnectionType(context);

    // 判断前后两次网络类型是否相同, 如果相等, 则不进行任何操作
    if (formerNetType == netType) {
      AppLog.logDebugWithTag(
          "AppStore.ApplicationNetChangeBroadcastReveiver", "same type:" + formerNetType);
      // Clearing the flag here means a later real change is not treated as the first one.
      isFirstNetChange = false;
      return;
    }
    if (formerNetType == 0 && netType == -1) {
      UniformTriggerManager.getInstance()
          .trigger(new BaseTriggerType(5));
    }
    // The type is recorded before the action check, so non-connectivity actions still update it.
    formerNetType = netType;
    if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
      return;
    }

    VThreadManager.getInstance().runOnThreadPool(new Runnable() {
      @Override
      public void run() {
        if (AppConfigManager.getInstance().isNetSpeedSwitch()) {
          SpeedManager.INSTANCE.reset(NetUtils.isNetworkAvailable());
        }
      }
    });

    if (netType == 0 && !isFirstNetChange) {
      AutoDownloadHelper.trigger(AutoDownloadHelper.TriggerType.TYPE_MOBILE_NET_CHANGE);
      UniformTriggerManager.getInstance()
          .trigger(new BaseTriggerType(5));
    }

    // Runs at most once per receiver instance, skipping the first change and type -1.
    if (!isFirstNetChange && netType != -1 && !hasUploadedApps) {
      hasUploadedApps = true;
      UploadInstalledAppsHelper
          .checkAdvertisingIdChange(AppContext.getInstance().getContext());
    }

    if (!isFirstNetChange) {
      NetworkChangeHelper.getInstance().notifyNetworkChanged(NetUtils.isNetworkConnected(context));
    }

    // 第一次进来，不要刷新的
    if (isFirstNetChange) {
      isFirstNetChange = false;
    }

    if (netType != 1) {
      AppLog.logDebugWithTag("AppStore.ApplicationNetChangeBroadcastReveiver",
          "netType: " + netType);
      return;
    }
    AppLog.logDebugWithTag("AppStore.ApplicationNetChangeBroadcastReveiver", "handle wifi state");
    BindServiceManager.getInstance()
        .checkAutoUpdate(context, "com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_WIFI_NET");
  }
}
