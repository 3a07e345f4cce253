/*
 * Implements the reservation flow on top of OrderHandler: requestOrder and the confirm button of
 * the cancel dialog each start a GameOrderRequester, and the shared callback field turns results
 * into UI, status changes and analytics. A successful reservation shows a dialog asking whether to
 * allow downloading over mobile data, marks the package as status 32, adds the game to the local
 * order store and reports an event. A successful cancellation marks status 31 and removes the
 * game. Failures show a toast, and reservation failures are also logged and reported through
 * reportError.
 */
package com.vivo.appstore.gameorder.ordercenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.BaseResponseInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.SwitchLayout;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.download.PackageStatusManager;
import app.gameorder.GameOrderHelper;
import app.net.request.ApiUrls;
import app.prefs.PrefsRegistry;

public class OrderHandlerImpl extends OrderHandler {

    /**
     * Shared by every GameOrderRequester this class creates, so all requests end up in the same
     * handling.
     */
    private OrderCallback callback = new OrderCallback() {
        @Override
        public void onOrderResult(BaseAppInfo appInfo, boolean reqResult, BaseResponseInfo<Integer> response,
                String reason) {
            if (reqResult) {
                // When there is no top activity or the dialog layout cannot be inflated, nothing
                // happens at all, not even the status change or the store update.
                Context topActivity = LocalActivityManager.getInstance().getTopActivity();
                if (topActivity == null) {
                    return;
                }
                View dialogView = LayoutInflater.from(topActivity).inflate(
                        R.layout.layout_allow_mobile_dl, null);
                if (dialogView == null) {
                    return;
                }
                // The same map object is reported twice: first right after the dialog is shown,
                // then on dismiss with mobile_dl and operation_type added.
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                map.putPackage(appInfo.getAppPkgName());
                map.putOrderGameId(appInfo.getOrderInfo().getOrderGameId());
                map.put("commercial_app", GeneralUtils.booleanToString(appInfo.getOrderInfo().isCommercialGame()));
                SwitchLayout switchLayout = dialogView.findViewById(R.id.switch_allow);
                // Pre-checked only for commercial games with the stored default flag set; for
                // example, a non-commercial game starts unchecked whatever the flag holds.
                switchLayout.setSwitchFirstCheck(
                        appInfo.getOrderInfo().isCommercialGame() && PrefsRegistry.getDefaultPrefs()
                                .getBoolean(
                                        "KEY_CONFIG_CHECK_TRAFFIC_AUTO_DOWNLOAD_BY_DEFAULT",
                                        false));

                final CommonDialogBuilder builder = new CommonDialogBuilder(topActivity);
                builder.setTitleById(R.string.notice_text)
                        .setCustomView(dialogView)
                        .setNegativeButton((CharSequence) null, null)
                        .setPositiveButton(R.string.ensure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records 1 so the dismiss listener reports it as operation_type;
                                // any other way of closing leaves whatever result the builder
                                // already held.
                                builder.setResult(1);
                                // The mobile-data choice is stored on the order info before
                                // updateOrderGame runs, so the update sees it.
                                appInfo.getOrderInfo()
                                        .setCanDlByMobile(switchLayout.isChecked());
                                GameOrderHelper.updateOrderGame(appInfo, true);
                                DialogUtil.dismissDialog(builder);
                            }
                        });
                builder.setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Read at dismiss time, so it reflects the choice saved by the
                                // confirm button, or the earlier value when the dialog was closed
                                // another way.
                                map.put("mobile_dl",
                                        GeneralUtils.booleanToString(
                                                appInfo.getOrderInfo().canDlByMobile()));
                                map.put("operation_type", String.valueOf(builder.getResult()));
                                DataAnalyticsReporter.reportEventInternal("00392|010", false, map);
                                // Shown only on the app detail page, and only while the stored
                                // flag is false; setting the flag right after the toast stops
                                // later dismissals from showing it again.
                                if (topActivity instanceof AppDetailActivity) {
                                    if ((!PrefsRegistry.getDefaultPrefs().getBoolean(
                                                    "KEY_HAD_SHOW_MOBILE_DATA_DL_TOAST",
                                                    false))) {
                                        ToastUtils.showToast(R.string.open_mobile_dl_toast);
                                        PrefsRegistry.getDefaultPrefs().putBoolean(
                                                "KEY_HAD_SHOW_MOBILE_DATA_DL_TOAST",
                                                true);
                                    }
                                }
                            }
                        });
                DialogUtil.showCenterDialog(builder.createDialog());

                // These run right after the dialog is shown, not after confirmation, so the
                // package is already marked 32 and stored even if the user closes the dialog.
                PackageStatusManager.getInstance().notifyStatusChanged(
                        appInfo.getAppPkgName(),
                        32, -1);
                GameOrderHelper.addOrderGame(appInfo);

                // 仅预约成功进行打点
                DataAnalyticsReporter.reportEventInternal("00391|010", false, map);

            } else {
                // 预约失败请求
                if (response != null && response.getValue() != null
                        && -1 == response.getValue()) {
                    ToastUtils.showToast(R.string.game_order_has_offline);
                } else {
                    ToastUtils.showToast(R.string.wrong_operation_try_again);
                }
                // Every reservation failure is reported, including the no-network case where
                // response is null.
                reportError(appInfo, reason);
            }
        }

        @Override
        public void onCancelResult(BaseAppInfo appInfo, boolean reqResult) {
            // A failed cancellation only shows a toast and leaves the status and the store
            // untouched.
            if (reqResult) {
                PackageStatusManager.getInstance().notifyStatusChanged(appInfo.getAppPkgName(),
                        31, -1);
                GameOrderHelper.removeOrderGame(
                        appInfo.getOrderInfo().getOrderGameId());
            } else {
                // 取消预约失败提示
                ToastUtils.showToast(R.string.wrong_operation_try_again);
            }
        }

    };

    /**
     * Logs the failure and reports event 00280|010 with the package, game id and reason; skipped
     * when appInfo is null.
     */
    private void reportError(BaseAppInfo appInfo, String errorMsg) {
        if (appInfo == null) {
            return;
        }
        AppLog.logDebugObjects("OrderCenterImpl", "errorMsg:", errorMsg, " pkgName:",
                appInfo.getAppPkgName());
        DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance();
        analyticsMap.putPackage(appInfo.getAppPkgName());
        analyticsMap.putKeyValue("game_id",
                String.valueOf(appInfo.getOrderInfo().getOrderGameId()));
        analyticsMap.putKeyValue("err_msg", errorMsg);
        DataAnalyticsReporter.reportEventInternal("00280|010", true, analyticsMap);
    }

    @Override
    void showCancelDialog(BaseAppInfo baseAppInfo) {
        // No dialog and no events when there is no top activity.
        Activity topActivity = LocalActivityManager.getInstance().getTopActivity();
        if (topActivity == null) {
            return;
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putPackage(baseAppInfo.getAppPkgName());
        map.putKeyValue("game_id",
                String.valueOf(baseAppInfo.getOrderInfo().getOrderGameId()));
        // The page id is the first segment of the page visit event id, added only when the top
        // activity is a BaseActivity.
        if (topActivity instanceof BaseActivity) {
            String pageEvent = DataReportHelper.getFirstSegment(
                    ((BaseActivity) topActivity).getPageVisitEventId());
            map.putPageId(pageEvent);
        }
        final CommonDialogBuilder builder = new CommonDialogBuilder(topActivity);
        // The cancel button and the back key both report 00265|010; the confirm button reports
        // 00266|010 and then sends the cancel request.
        builder.setTitleById(R.string.Beta).setMessageById(R.string.unorder_tip)
                .setNegativeButton(R.string.cancel,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.dismissDialog(builder);
                                DataAnalyticsReporter.reportEventInternal("00265|010", true,
                                        map);
                            }
                        })
                .setPositiveButton(R.string.btn_cancel_order,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.dismissDialog(builder);
                                DataAnalyticsReporter.reportEventInternal("00266|010", true,
                                        map);
                                // The result arrives in callback.onCancelResult because the URL is
                                // the cancel URL.
                                new GameOrderRequester(callback).sendOrderRequest(baseAppInfo,
                                        ApiUrls.GAME_CANCEL_ORDER_URL);
                            }
                        })
                .createDialog();
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    DialogUtil.dismissDialog(builder);
                    DataAnalyticsReporter.reportEventInternal("00265|010", true, map);
                }
                // Returning false leaves the key event unconsumed, so the dialog still runs its
                // own back handling.
                return false;
            }
        });
        // Reported each time the dialog is about to be shown.
        DataAnalyticsReporter.reportEventInternal("00264|010", true, map);
        DialogUtil.showCenterDialog(builder);
    }

    @Override
    void requestOrder(BaseAppInfo baseAppInfo) {
        // The result arrives in callback.onOrderResult because the URL is the order URL.
        new GameOrderRequester(callback).sendOrderRequest(baseAppInfo, ApiUrls.GAME_ORDER_URL);
    }
}
