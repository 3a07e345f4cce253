package com.vivo.appstore.globalui.autoopen.model;

import autoopen2.AutoOpenAppInfo;

/**
 * Lifecycle callbacks for one auto-open attempt. Each method receives the app that the attempt is
 * about.
 */
public interface AutoOpenStateCallback {
    /**
     * 开始打开
     *
     * @param appInfo 要打开的app
     */
    void onOpenStarted(AutoOpenAppInfo appInfo);

    /**
     * 打开成功
     *
     * @param appInfo app信息
     */
    void onOpenFinished(AutoOpenAppInfo appInfo);

    /**
     * 取消
     *
     * @param appInfo app信息
     */
    void onOpenCancelled(AutoOpenAppInfo appInfo);

    /**
     * 长时间没有打开成功
     *
     * @param appInfo app信息
     */
    void onOpenFailed(AutoOpenAppInfo appInfo);

    /**
     * 直接关闭
     *
     * @param appInfo app信息
     */
    void onOpenSkipped(AutoOpenAppInfo appInfo);
}
