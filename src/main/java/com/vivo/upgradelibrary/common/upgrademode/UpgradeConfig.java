/*
 * Carries the inputs used to build a BaseUpgrade. The context and the level are fixed at
 * construction, and the update info, listener and silent flag are set afterwards by the caller.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 升级配置
 */
public final class UpgradeConfig {
  public final Context context;
  public final int level;
  public AppUpdateInfo appUpdateInfo;
  public OnDownloadListener downloadListener;
  public String silentFlag;

  /**
   * 配置构造器
   *
   * @param context 上下文
   * @param level  升级形态
   */
  public UpgradeConfig(Context context, int level) {
    // Defaults to empty until a caller sets "1" or "0".
    this.silentFlag = "";
    this.context = context;
    this.level = level;
  }

}
