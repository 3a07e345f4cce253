/*
 * Declares two no-argument notifications, one for confirming and one for cancelling.
 */
package com.vivo.appstore.globalui.autoopen.view;

public interface AutoOpenViewCallback {
    /**
     * 确定
     */
    void onConfirm();

    /**
     * 取消
     */
    void onCancel();
}
