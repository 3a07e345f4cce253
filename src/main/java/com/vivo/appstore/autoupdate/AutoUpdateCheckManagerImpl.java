/*
 * Wraps AutoUpdateCheckImpl and turns its outcomes into scheduling decisions. A success marks the
 * first pass in a shared check-count preference and starts dynamic monitoring. A failure passes
 * that count to AutoUpdateHelper.updateCheckStatus, which sets the next alarm, and then stops
 * monitoring. Each outcome is forwarded to the listener given in registerCallback, and downloads
 * are allowed from registration until release.
 */
package com.vivo.appstore.autoupdate;

import android.content.Context;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ParamChecks;

public class AutoUpdateCheckManagerImpl implements AutoUpdateCondition, AutoUpdateCallback {

    private AutoUpdateCallback listener;
    private AutoUpdateCheckImpl checker;
    private Context context;
    private boolean checking = false;

    public AutoUpdateCheckManagerImpl(Context context) {
        ParamChecks.requireNonNull(context);
        // Keeping the application context lets the checker register and unregister receivers
        // without tying them to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.checker = new AutoUpdateCheckImpl(this.context, this);
    }

    @Override
    public void onComplete() {
        int checkNum = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KWY_WLAN_UPDATE_CHECK_NUM", 0);
        // Only moves the count from 0 to 1; higher counts are advanced by updateCheckStatus on
        // later failures.
        if (checkNum == 0) {
            //第一次检测通过
            PrefsRegistry.getDefaultPrefs().putInt3("com.vivo.appstore.KWY_WLAN_UPDATE_CHECK_NUM", 1);
        }

        //启动动态检测
        checker.startDynamicCheck();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onStatusChanged(final int error) {
        int checkNum = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KWY_WLAN_UPDATE_CHECK_NUM", 0);
        // A count of 2 gives needCheckAgain true, so updateCheckStatus keeps the count and sets a
        // 10-minute alarm; a count of 0 or 4 resets it to 0.
        boolean needCheckAgain = checkNum > 0 && checkNum <= 3;
        AppLog.logDebugWithTag("AutoUpdateCheckManagerImpl", "lastCheckNum: " + checkNum + " needCheckAgain: " + needCheckAgain);
        //无检测成功或者连续检测成功三次以上，重置告警时间
        AutoUpdateHelper.updateCheckStatus(context, !needCheckAgain);
        if (listener != null) {
            listener.onStatusChanged(error);
        }
        //停止所有动态检测
        checker.stopDynamicCheck();
    }

    @Override
    public boolean	checkConditions() {
        return checker.checkPreconditions();
    }

    @Override
    public boolean isDownloadAllowed() {
        return checking;
    }

    @Override
    public void registerCallback(AutoUpdateCallback listener) {
        // Queues a full check before storing the listener; its outcome arrives later on the main
        // thread.
        checker.checkAutoUpdateCondition();
        this.listener = listener;
        ParamChecks.requireNonNull(this.listener);
        checking = true;
    }

    @Override
    public void release() {
        //重置告警时间
        AutoUpdateHelper.updateCheckStatus(context, true);
        //停止所有动态检测
        checker.stopDynamicCheck();
        checking = false;
    }


}
