/*
 * Turns a platform install-failure broadcast into an InstallFailEntity and hands it to
 * ThirdInstallFailManager. This happens only when the KEY_INSTALL_FAILED_SWITCH preference is on.
 * That preference defaults to false, so the feature stays off until something sets it.
 */
package com.vivo.appstore.receiver.installfailreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.vivo.appstore.model.data.InstallFailEntity;
import com.vivo.appstore.third.installfail.ThirdInstallFailManager;
import com.vivo.appstore.utils.AppLog;

import app.prefs.PrefsRegistry;

/**
 * 接收三方安装失败的广播
 */

public class ThirdInstallFailReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    AppLog.logInfoObjects("ThirdInstallFail.ThirdInstallFailReceiver", "onReceive, action:", action);

    /* 检查开关设置 **/
    if (!PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_INSTALL_FAILED_SWITCH", false)) {
      AppLog.logError("ThirdInstallFail.ThirdInstallFailReceiver", "onReceive  installFailSwitch  is close");
      return;
    }
    /* 安装失败处理 **/
    if ("vivo.intent.action.INSTALL_FAILED".equals(action)) {
      BaseBundle bundle = intent.getExtras();
      InstallFailEntity entity = new  InstallFailEntity();
      // With no extras the entity still goes to the manager, with all fields left at their
      // defaults.
      if(bundle != null) {
        entity.pkg = bundle.getString("package");
        entity.src_pkg = bundle.getString("installer");
        entity.version_code = bundle.getString("versionCode");
        entity.version_name = bundle.getString("versionName");
        // 999 stands in when the broadcast carries no returnCode, so the manager always gets some
        // int.
        entity.error_code = bundle.getInt("returnCode", 999);
      }
      AppLog.logDebugObjects("ThirdInstallFail.ThirdInstallFailReceiver", "onReceive, entity", entity);
      ThirdInstallFailManager.getInstance().dealThirdInstallFailEvent(entity);

    }
  }


}
