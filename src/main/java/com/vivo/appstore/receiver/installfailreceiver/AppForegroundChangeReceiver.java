/*
 * Reacts to a system broadcast reporting which app's activity moved to the foreground, and acts
 * only when the package is com.android.vending. Every broadcast is dropped when the special-region
 * check is on. When that package comes to the foreground, the receiver shows two notifications,
 * signals boot completion and starts the cognition observer. Any other state stops that observer.
 */
package com.vivo.appstore.receiver.installfailreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.manager.CompleteBootManager;
import com.vivo.appstore.manager.GpLoginObserverManager;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.notify.model.AppDownloadRecEntity;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.AppLog;

/**
 * 接收系统广播，获取GP的前后台切换状态
 */
public class AppForegroundChangeReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    if (CountryCodeUtil.instance.isSpecialRegionEnabled()){
      AppLog.logDebugWithTag("AppForegroundChangeReceiver", "isNotSupportArea");
      return;
    }
    CommonUtils.ensureExtrasReadable(intent);

    if ("com.vivo.abe.ACTIVITIE_CHANGED".equals(intent.getAction())) {
      String pkg = intent.getStringExtra("intent_pkg");
      //是否处于前台
      int isForeground = intent.getIntExtra("intent_fActivity", -1);
      AppLog.logDebugObjects("AppForegroundChangeReceiver",
          "receive app foreground changed, package:", pkg, " isForeground:", isForeground);

      if ("com.android.vending".equals(pkg)) {
        if (isForeground == 1) {
          // All four foreground actions run synchronously on the receiver thread, in this order.
          AppStoreNotificationManager.getInstance().showNotifyType29();
          CompleteBootManager.notifyCompleteBoot("1");
          AppDownloadRecEntity entity = new AppDownloadRecEntity();
          entity.setNoticeTriggerScene("116");
          AppStoreNotificationManager.getInstance().showAppDownloadRecNotify(entity);

          GpLoginObserverManager.INSTANCE.startCognitionObserver();
        } else {
          GpLoginObserverManager.INSTANCE.stopCognitionObserver();
        }
      }
    }
  }
}
