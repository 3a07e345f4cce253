/*
 * A base for receivers that ask BroadcastFilter whether to drop an intent, passing a per-instance
 * flag that starts true and can only be turned off.
 */
package com.vivo.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.vivo.appstore.utils.AppLog;

/**
 * 实现静态注册接收广播的过滤逻辑， 可以设置禁用
 */
public abstract class BaseFilterBroadcastReceiver extends BroadcastReceiver {
  protected boolean staticFilterEnabled = true;

  /**
   * 是否需要过滤， 为 true时过滤
   */
  public boolean shouldFilter(Intent intent) {
    // The flag and the result are logged on every call; subclasses decide what to do with the
    // answer.
    boolean shouldFilter = BroadcastFilter.needFilter(intent, staticFilterEnabled);
    AppLog.logInfoObjects("AppStore.BaseFilerBroadcastReceiver", "onReceive, intent action is ", intent.getAction(),
        " static=", staticFilterEnabled, "filter=", shouldFilter);
    return shouldFilter;
  }

  /**
   * 使关闭静态注册的广播接收器接收的广播过滤逻辑
   */
  public void disableStaticFilter() {
    this.staticFilterEnabled = false;
  }
}
