/*
 * Declares the three choices a download warning dialog must handle.
 */
package com.vivo.appstore.dialog;

public interface DownloadWarnCallback {

    /**
     * 当选择立即安装时调用
     */
    void installNow();

    /**
     * 当选择下载全部时
     */
    void onDownloadAllChoice();

    /**
     * 点击空白，或者按返回键取消dialog
     */
    void onAutoDownloadChoice();

}
