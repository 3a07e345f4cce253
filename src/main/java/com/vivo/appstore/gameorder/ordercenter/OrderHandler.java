/*
 * Entry point for a click on a game reservation button: handleClick validates the app info, then
 * picks an action from the package status. The network and dialog work is left to the abstract
 * requestOrder and showCancelDialog.
 */
package com.vivo.appstore.gameorder.ordercenter;

import android.text.TextUtils;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ToastUtils;

public abstract class OrderHandler {

    /**
     * Fails for a null app, an empty package name or an app whose order info is not a reservation
     * game; the caller then shows a retry toast.
     */
    private boolean isValidOrderInfo(BaseAppInfo appInfo) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppPkgName())
                || !appInfo.getOrderInfo().isOrderGameApp()) {
            AppLog.logDebugObjects("AppStore.OrderCenter", "check order game info failed:",
                    appInfo);
            return false;
        }
        return true;
    }

    /**
     * The JVM creates the single OrderHandlerImpl on the first getInstance call, when this holder
     * class is initialized.
     */
    public static class InstanceHolder {
        private static final OrderHandler instance = new OrderHandlerImpl();
    }

    public static OrderHandler getInstance() {
        return InstanceHolder.instance;
    }

    private void dispatchByStatus(BaseAppInfo appInfo) {
        int packageStatus = appInfo.getPackageStatus();

        // Any status other than 31 or 32 ignores the click.
        switch (packageStatus) {
            // not ordered yet
            case 31:
                requestOrder(appInfo);
                break;
            // already ordered
            case 32:
                showCancelDialog(appInfo);
                break;
            default:
                break;
        }
    }
    public void handleClick(BaseAppInfo appInfo) {
        if (!isValidOrderInfo(appInfo)) {
            ToastUtils.showToast(R.string.wrong_operation_try_again);
            return;
        }
        dispatchByStatus(appInfo);
    }

    abstract void showCancelDialog(BaseAppInfo baseAppInfo);

    abstract void requestOrder(BaseAppInfo baseAppInfo);
}
