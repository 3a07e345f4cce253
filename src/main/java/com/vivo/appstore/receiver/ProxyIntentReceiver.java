/*
 * Handles taps on push notifications that arrive as broadcasts, either opening an installed app
 * through its launch intent or opening a web page in WebActivity. In a special region it only
 * initialises the bridge SDK. Each push branch reports or forwards push fields and starts the
 * activity, logging any failure. It then cancels the notification whose id is the hash of the app
 * or page id, collapses the status bar and, while the keyguard restricts input, disables the
 * keyguard lock.
 */
package com.vivo.appstore.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.web.WebActivity;

import app.config.AppContext;

import app.reflect.ReflectUtil;

import app.notify5.NotifyTool;

import app.recommend2.BridgeCenter;

import app.notify2.NotifyReporter;

public class ProxyIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This returns before the action is read, so neither push action is handled in the special
        // region.
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            BridgeCenter.getAppBridge().initSdk(context);
            return;
        }
        String action = intent.getAction();
        if ("com.vivo.pushservice.action.OPEN_APP_DIRECT".equals(action)) {
            String packageName = intent.getStringExtra("packagename");
            // Missing ids default to -1, and an app id of -1 still feeds the report and the
            // notification id below.
            long appId = intent.getLongExtra("appId", -1);
            long pushId = intent.getLongExtra("pushId", -1);
            String versionCode = intent.getStringExtra("versionCode");
            AppLog.logInfoObjects("ProxyIntentReceiver", "ProxyIntentReceiver openapp packageName:", packageName, " versionCode:", versionCode, " packageId:", appId, " pushId:", pushId);
            // The report is built and sent before the app is launched, so it goes out even when no
            // launch intent exists.
            String strReport = NotifyReporter.buildSingleAppJson(appId, packageName, versionCode, 2, "-1");
            NotifyReporter.reportPushApps(pushId, intent.getStringExtra("push_type"), strReport);

            if (packageName != null && !TextUtils.isEmpty(packageName)) {
                try {
                    // The launch intent can be null for a package with no launcher activity. Any
                    // exception from starting it is caught and logged, and the branch continues.
                    Intent appPresentIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    context.startActivity(appPresentIntent);
                } catch (Exception e) {
                    AppLog.logThrowable("ProxyIntentReceiver", e);
                }
            }
            // The notification id is the String hash of the app id, so it must match the id used
            // when the notification was posted.
            NotifyTool.cancelNotify(String.valueOf(appId).hashCode());
            ReflectUtil.collapseStatusBar();
            // 锁屏状态下解除键盘锁
            KeyguardManager mKeyguardManager = (KeyguardManager) AppContext.getInstance().getContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                // The lock is re-enabled and then disabled in sequence, which leaves the keyguard
                // disabled for this lock handle.
                KeyguardManager.KeyguardLock keyguardLock = mKeyguardManager.newKeyguardLock("unLock");
                keyguardLock.reenableKeyguard();
                keyguardLock.disableKeyguard();
            }
        } else if ("com.vivo.pushservice.action.H5_PUSH_ENTER".equals(action)) {
            long h5Id = intent.getLongExtra("h5Id", -1);
            long pushId = intent.getLongExtra("pushId", -1);
            String h5Url = intent.getStringExtra("h5Url");
            // The push id is passed in the query-string argument as messageID, next to origin=4. A
            // null result skips the launch but still cancels the notification below.
            Intent appIntent = WebActivity.createIntent(context, h5Url, h5Id, false,
                    "origin=4&messageID=" + pushId);
            if (null != appIntent) {
                appIntent.putExtra("h5_from", "push_from");
                appIntent.putExtra("push_type", intent.getStringExtra("push_type"));
                appIntent.putExtra("from_type", intent.getStringExtra("from_type"));
                appIntent.putExtra("push_id", pushId);
                // NEW_TASK is needed because the activity is started from a receiver context, and
                // CLEAR_TOP with RESET_TASK_IF_NEEDED reuses an existing web task.
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    context.startActivity(appIntent);
                } catch (Exception e) {
                    AppLog.logErrorException("ProxyIntentReceiver", "click notification jump h5 error", e);
                    AppLog.logThrowable("ProxyIntentReceiver", e);
                }
            }
            NotifyTool.cancelNotify(String.valueOf(h5Id).hashCode());
            ReflectUtil.collapseStatusBar();
            // 锁屏状态下解除键盘锁
            KeyguardManager mKeyguardManager = (KeyguardManager) AppContext.getInstance().getContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                KeyguardManager.KeyguardLock keyguardLock = mKeyguardManager.newKeyguardLock("unLock");
                keyguardLock.reenableKeyguard();
                keyguardLock.disableKeyguard();
            }
        }
    }
}
