/*
 * Decides whether the device currently meets the conditions for a background auto-update and
 * reports each verdict as an error code or a success to one callback, always posted on the main
 * thread. A full check runs the method run() on the default thread pool: the first failed
 * condition posts its code and stops, and passing every condition posts success. Once dynamic
 * checking starts, it registers a broadcast receiver whose every event re-runs that full check. It
 * also starts a timer that compares battery drain against a baseline. stopDynamicCheck tears both
 * down and clears the baseline, so the next start records a fresh one.
 */
package com.vivo.appstore.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ContextExtKt;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.ParamChecks;
import com.vivo.appstore.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

public class AutoUpdateCheckImpl implements Runnable {
    private static String TAG = "AutoUpdateCheckImpl";
    private Context context;
    /**
     * Gets every result through postError or postSuccess, which hand the call to the main thread,
     * because the checks run on pool and timer threads.
     */
    private AutoUpdateCallback listener;
    /**
     * Non-null only between startDynamicCheck and stopDynamicCheck, so it also acts as the
     * "dynamic check running" flag that keeps a second start from registering again.
     */
    private AutoUpdateReceiver receiver;
    private Timer timer;
    private CheckBatteryTimerTask batteryTask;
    /**
     * Battery percent captured when dynamic checking starts; 0 means no baseline, which disables
     * the drain check until startBatteryCheck records one.
     */
    private int startBatteryLevel;

    static String getTag() {
        return TAG;
    }

    private class AutoUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDebugWithTag(getTag(), "AutoUpdateCheckImpl AutoUpdateReceiver action is :" + intent.getAction());
            checkAutoUpdateCondition();
        }
    }

    private class CheckBatteryTimerTask extends TimerTask {
        @Override
        public void run() {
            AppLog.logDebugWithTag(getTag(), "CheckBatteryTimerTask start");
            // The Timer thread can still fire once after cancelTimers has zeroed the baseline, and
            // a zero baseline would make every comparison meaningless.
            if (startBatteryLevel <= 0) {
                AppLog.logDebugWithTag(getTag(), "isExceedBatteryConsumeThreshold is false");
                return;
            }
            int consumeThreshold = AppConfigManager.getInstance().getConsumeElectricity();
            int currentBatteryElectricty = AutoUpdateHelper.getBatteryPercent(context);
            AppLog.logDebugObjects(getTag(), "batteryConsumeThreshold:", consumeThreshold,
                    " currentBatteryElectricty:", currentBatteryElectricty,
                    " mAutoUpdateStartBatteryElectricity:", startBatteryLevel);
            // With a baseline of 80, a threshold of 5 and a current level of 74, the drop is 6,
            // which is at least 5, so code 207 is posted. The check repeats each minute while the
            // timer lives.
            if (startBatteryLevel - currentBatteryElectricty >= consumeThreshold) {
                postError(207);
            }
        }
    }

    public AutoUpdateCheckImpl(Context context, AutoUpdateCallback listener) {
        this.context = context;
        this.listener = listener;
        ParamChecks.requireNonNull(listener);
    }

    private void postError(final int error) {
        AppLog.logInfo(getTag(), "postError error: " + error);
        MainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                listener.onStatusChanged(error);
            }
        });
    }

    private void postSuccess() {
        AppLog.logInfo(getTag(), "check succeed");
        MainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }

    private void registerReceiver(){
        // Each listed action makes the receiver queue run() again, so, for example, the screen
        // turning on while dynamic checks are active leads to code 202.
        receiver = new AutoUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ContextExtKt.registerReceiverCompat(context,receiver,intentFilter,true);
    }

    private void startBatteryCheck() {
        // Keeps an existing baseline so that drain is measured from the first start, not from a
        // restart.
        if (startBatteryLevel <= 0) {
            startBatteryLevel = AutoUpdateHelper.getBatteryPercent(context);
            AppLog.logDebugObjects(getTag(), "recordSucceedCurrentBattery mAutoUpdateStartBatteryElectricty:", startBatteryLevel);
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (batteryTask == null) {
            batteryTask = new CheckBatteryTimerTask();
        }
        // The first run is after one minute, then one every minute, on the Timer's own background
        // thread.
        timer.schedule(batteryTask, 60 * 1000, 60 * 1000);
    }

    /**
     * @describe：供 AutoUpdateCheckManagerImpl 调用
     */
    public void checkAutoUpdateCondition() {
        AppLog.logDebugWithTag(getTag(), "checkAutoUpdateCondition");
        // Runs asynchronously, so the outcome arrives only through the listener, never as a return
        // value.
        ThreadPools.runOnDefaultPool(this);
    }

    /**
     * @describe：供 AutoUpdateCheckManagerImpl 调用
     */
    public boolean checkPreconditions() {
        // A synchronous subset of run(): only storage and temperature are tested. It returns false
        // after posting the matching code, so the caller can both branch and be notified.
        if (!AutoUpdateHelper.isStorageEnough()) {
            postError(203);
            return false;
        }
        boolean isBatteryConnect = AutoUpdateHelper.isBatteryConnected(context);
        if (!TemperatureMonitor.getInstance().isTemperatureValid(isBatteryConnect)) {
            postError(206);
            return false;
        }
        return true;
    }

    /**
     * @describe：供 AutoUpdateCheckManagerImpl 调用
     */
    public void startDynamicCheck() {
        AppLog.logDebugWithTag(getTag(), "startDynamicAutoUpdateCheck");
        // Already active: returning early keeps a second receiver and a second schedule from being
        // set up.
        if (receiver != null) {
            return;
        }
        startBatteryCheck();
        registerReceiver();
    }

    private void cancelTimers() {
        // Zeroing the baseline here lets the next startDynamicCheck record the battery level at
        // that time.
        startBatteryLevel = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (batteryTask != null) {
            batteryTask.cancel();
            batteryTask = null;
        }
    }

    /**
     * @describe：供 AutoUpdateCheckManagerImpl 调用
     */
    public void stopDynamicCheck() {
        AppLog.logDebugWithTag(getTag(), "stopDynamicAutoUpdateCheck");
        cancelTimers();
        unregisterReceiver();
    }

    private void unregisterReceiver(){
        // Clearing the field after unregistering allows startDynamicCheck to run again later; a
        // second stop finds null and does nothing.
        if(context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * @describe：检测各种自动更新条件
     */
    @Override
    public void run() {
        // The order fixes which code is reported when several conditions fail at once: Wi-Fi 204,
        // screen 202, battery 201, storage 203, charging 205, then temperature 206.
        if (!AutoUpdateHelper.isWifiNet(context)) {
            NetUtils.logDozeInfo();
            postError(204);
            return;
        }
        if (!ScreenUtils.isScreenOff()) {
            postError(202);
            return;
        }
        if (!AutoUpdateHelper.isBatteryEnough(context)) {
            postError(201);
            return;
        }
        if (!AutoUpdateHelper.isStorageEnough()) {
            postError(203);
            return;
        }
        boolean isBatteryConnect = AutoUpdateHelper.isBatteryConnected(context);
        // Charging is required only when this preference is set; the charging state read here is
        // reused by the temperature check below.
        if (PrefsRegistry.getDefaultPrefs().getBoolean3("com.vivo.appstore.KEY_WLAN_UPDATE_NEED_CHARGING",
                false) && !isBatteryConnect) {
            postError(205);
            return;
        }
        if (!TemperatureMonitor.getInstance().isTemperatureValid(isBatteryConnect)) {
            postError(206);
            return;
        }
        // Reached only when every earlier test passed.
        postSuccess();
    }
}
