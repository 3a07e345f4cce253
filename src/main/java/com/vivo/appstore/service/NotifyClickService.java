/*
 * Handles taps on notifications delivered through BindIntentService's worker thread.
 * createPendingIntent stores the notification id in the intent and targets this service. In a
 * special region the service only initializes the bridge SDK and stops. Otherwise, a common-click
 * action that is not a fast repeat collapses the status bar, cancels the notification and opens
 * AppDetailActivity with a copy of the intent's remaining extras.
 */
package com.vivo.appstore.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;

import app.notify5.NotifyTool;
import app.recommend2.BridgeCenter;
import app.reflect.ReflectUtil;

public class NotifyClickService extends BindIntentService {
    /**
     * Static, so the fast-click window is shared by all instances and survives service restarts
     * within the same process.
     */
    private static long lastClickTime;

    public NotifyClickService() {
        this("NotifyClickService");
    }

    public NotifyClickService(String name) {
        super(name);
    }

    /**
     * 把通知 id 放入 intent 后，创建指向本服务的 PendingIntent
     */
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags, int nofifyId) {
        // A null intent is passed on to PendingIntent.getService unchanged, without the id extra.
        if (intent != null) {
            intent.putExtra("notify_Id", nofifyId);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Checked before the intent is read, so in a special region every tap only initializes the
        // SDK.
        if (CountryCodeUtil.INSTANCE.isSpecialRegionEnabled()) {
            BridgeCenter.getAppBridge().initSdk(this);
            stopSelf();
            return;
        }
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            AppLog.logInfo("NotifyClickService", "onHandleIntent intent or action is null");
            return;
        }
        if (isFastClick()) {
            AppLog.logInfo("NotifyClickService", "onHandleIntent this is FastClick");
            return;
        }
        String action = intent.getAction();
        // Falls back to -1 when the extra is missing.
        int notifyId = intent.getIntExtra("notify_Id", -1);
        AppLog.logInfoObjects("NotifyClickService", "action:", action,
                " packageName:",intent.getStringExtra("push_notify_dl_pkn"),
                " packageId:",
                "notifyId:", notifyId);
        switch (action) {
            case "ACTION_DETAIL_JUMP_NOTIFY_COMMON_CLICK":
                // 关闭通知栏
                ReflectUtil.collapseStatusBar();
                // 取消通知栏
                NotifyTool.cancelNotify(notifyId);

                // The notification id and action are removed before cloning, so AppDetailActivity
                // does not receive them.
                intent.removeExtra("notify_Id");
                intent.setAction(null);
                jumpToDetail((Intent) intent.clone());
                break;
            default:
                // do nothing
        }

    }

    private boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        // lastClickTime is updated on every call, even for rejected clicks. For example, taps at
        // 10000, 10300 and 10900 ms give gaps of 300 (rejected) and 600 (accepted). A gap of 0 is
        // not counted as fast.
        boolean isFastClick = 0 < timeD && timeD < 500L;
        lastClickTime = time;
        return isFastClick;
    }

    private void jumpToDetail(Intent intent) {
        if (intent == null) {
            return;
        }
        Activity activity = LocalActivityManager.getInstance().getTopVisibleActivity();
        // With no visible activity, the start comes from the service context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (activity == null) {
            intent.setClass(this, AppDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        intent.setClass(activity, AppDetailActivity.class);
        // NEW_TASK is cleared so the detail page opens in the visible activity's own task.
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}
