/*
 * Offers a one-tap batch download when the network comes back while a DownloadAllActivity is in
 * front. startMonitoring records that activity, starts a configurable countdown and registers for
 * network changes. The first connected callback or the countdown, whichever comes first,
 * unregisters and drops the activity. On mobile data, with the same activity still on top and its
 * position at its total, onResult gathers its apps into pendingApps and opens the traffic dialog
 * with this object as listener. Confirming that dialog calls onConfirm, which starts the batch
 * download and shows a toast.
 */
package com.vivo.appstore.manager;

import android.app.Activity;
import android.widget.Toast;

import app.download.center.DownloadCenterBase;
import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;
import app.download.MobileTrafficHelper;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.DownloadAllActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.dialog.BaseDownloadDialog;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.ArrayList;
import java.util.List;

public class DownloadAllInstallHelper implements
        ResultCallback,
        BaseDownloadDialog.DownloadDialogListener {
    /**
     * Monitor shared by the countdown task and onResult, so a timeout cannot clear activity and
     * pendingApps while onResult reads or refills them; startMonitoring and onConfirm do not take
     * it.
     */
    private static Object LOCK = new Object();
    private static SingletonHolder<DownloadAllInstallHelper> INSTANCE_HOLDER =
            new SingletonHolder<DownloadAllInstallHelper>() {
                @Override
                protected DownloadAllInstallHelper newInstance() {
                    return new DownloadAllInstallHelper();
                }
            };

    static Object getLock() {
        return LOCK;
    }

    private DownloadAllInstallHelper() {
    }

    public static DownloadAllInstallHelper getInstance() {
        return INSTANCE_HOLDER.getInstance();
    }

    /**
     * Captured by startMonitoring and set back to null by the countdown or by the first connected
     * onResult.
     */
    private DownloadAllActivity activity;
    /**
     * Refilled by onResult, read by onConfirm and emptied when the countdown fires.
     */
    private List<BaseAppInfo> pendingApps = new ArrayList<>();
    private int delaySeconds = 10;
    private Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            synchronized (getLock()) {
                // 超时后取消监听并清理
                NetworkChangeHelper.getInstance().unregisterListener(DownloadAllInstallHelper.this);
                activity = null;
                pendingApps.clear();
            }
        }
    };

    @Override
    public void onConfirm(List<BaseAppInfo> infoList) {
        // Downloads pendingApps, not the infoList passed in; with nothing pending there is no
        // download and no toast.
        if (GeneralUtils.isEmpty(pendingApps)) {
            return;
        }
        DownloadCenterBase.getInstance().downloadBatch(pendingApps, 0, true);

        int count = pendingApps.size();
        // One app picks the plain text; three apps use the formatted text with the count 3.
        String message = count == 1 ?
                AppStoreApplication.getStaticContext().getString(R.string.toast_start_download) :
                AppStoreApplication.getStaticContext().getString(R.string.toast_start_download_no_wifi, count);
        MainHandlerUtils.showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void onCancel(List<BaseAppInfo> infoList, boolean changed) {
        // nothing to do
    }

    @Override
    public void onResult(boolean isConnected) {
        synchronized (getLock()) {
            // A disconnected callback returns while still registered, so monitoring goes on until
            // a connection or the countdown.
            if (!isConnected) {
                return;
            }

            // 网络恢复后立即取消监听
            NetworkChangeHelper.getInstance().unregisterListener(this);
            // 释放倒计时回调
            MainHandlerUtils.removeCallback(delayedTask);
            // The field is cleared before any check, so the activity is released on every path and
            // later callbacks see null.
            DownloadAllActivity activity = this.activity;
            this.activity = null;

            // 可能是其他网络，比如WLAN
            if (!NetUtils.isMobileNetwork(AppStoreApplication.getAppContext())) {
                return;
            }

            // 切入后台
            if (FrontBackgroundStatusManager.getInstance().isInBackground()
                    || activity == null
                    || LocalActivityManager.getInstance().getTopActivity() == null) {
                return;
            }

            if (activity != LocalActivityManager.getInstance().getTopActivity()) {
                return;
            }

            // Continues only when the activity's position equals its total, for example 5 of 5.
            if (activity.getCurrentPosition() != activity.getTotalCount()) {
                return;
            }

            if (LocalActivityManager.getInstance().getTopActivity() == activity) {
                pendingApps.clear();
                for (BaseAppInfo info : activity.getAppInfoList()) {
                    // 跳过下载任务类型为1的应用
                    if (info.getStateCtrl().getDownloadTaskType() == 1) {
                        continue;
                    }
                    pendingApps.add(info);
                }
                if (GeneralUtils.isEmpty(pendingApps)) {
                    return;
                }
                // Passing this makes the dialog's confirm reach onConfirm above.
                MobileTrafficHelper.showConflictDialog(pendingApps, this);
            }
            activity = null;
        }
    }

    /**
     * 前台回调启动监听
     */
    public void startMonitoring() {
        Activity activity = LocalActivityManager.getInstance().getTopActivity();
        if (!(activity instanceof DownloadAllActivity)) {
            return;
        }
        this.activity = (DownloadAllActivity) activity;
        // 延迟配置的秒数后去除监听
        MainHandlerUtils.removeCallback(delayedTask);
        delaySeconds = AppConfigManager.getInstance().getNoNetOneKeyDlTime();
        // Seconds become milliseconds, e.g. a configured 10 posts the task 10000 ms later.
        MainHandlerUtils.postDelayed(delayedTask, delaySeconds * 1000);
        NetworkChangeHelper.getInstance().registerListener(this);
    }
}
