package com.vivo.appstore.globalui.autoopen.model;

import autoopen2.AutoOpenAppInfo;

/**
 * Notified when a stored auto-open record changes. Each change also passes whether that app is
 * currently installed.
 */
public interface AutoOpenRecordListener {
    /**
     * 数据发生改变
     *
     * @param appInfo 要打开的app
     */
    void onRecordChanged(AutoOpenAppInfo appInfo, boolean isInstalled);

    /**
     * 可用状态发生改变
     *
     * @param appInfo 要打开的app
     */
    void onEnableChanged(AutoOpenAppInfo appInfo, boolean isInstalled);

    /**
     * 激活状态发生改变
     *
     * @param appInfo 要打开的app
     */
    void onVisibilityChanged(AutoOpenAppInfo appInfo, boolean isInstalled);

    /**
     * 取消打开
     *
     * @param appInfo 要打开的app
     */
    void onItemRemoved(AutoOpenAppInfo appInfo);
}
