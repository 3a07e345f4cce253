/*
 * Decides whether one of three broadcasts, each known by a standard action or a vendor-prefixed
 * label, should be dropped. needFilter matches the action to a rule and gets a code from
 * getFilterResult, where 0 means keep. Unless tech switch 1 is set, it then reports that code and
 * notifies the rule's timers. The rules' enabled state is static and shared across calls.
 */
package com.vivo.appstore.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.abe.AbeBroadcastInfo;
import app.abe.AbeBroadcastReporter;
import app.abe.AbeWaitTimer;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.TechSwitchUtils;

public class BroadcastFilter {

    private static final String TAG = "AppStore.BroadCastFilter";
    // 规则生效的最低系统版本
    private static final int VERSION_26 = 26;

    /**
     * A match on name marks a standard action and a match on label a vendor one. The rule objects
     * keep mutable enabled state across calls.
     */
    private static final AbeBroadcastInfo[] actionRules = {
            new AbeBroadcastInfo(Intent.ACTION_PACKAGE_ADDED, "vivo_android.intent.action.PACKAGE_ADDED"
                    , VERSION_26, "1"),
            new AbeBroadcastInfo(Intent.ACTION_PACKAGE_REMOVED, "vivo_android.intent.action.PACKAGE_REMOVED"
                    , VERSION_26, "2"),
            new AbeBroadcastInfo("android.net.wifi.STATE_CHANGE", "vivo_android.net.wifi.STATE_CHANGE"
                    , VERSION_26, "0"),
    };

    /**
     * Reads the target SDK from the application-wide static context, so that context must be set
     * before any broadcast is checked.
     */
    private static boolean isTargetSdkAtLeast28() {
        Context context = AppStoreApplication.getStaticContext();
        return context.getApplicationInfo().targetSdkVersion >= 28;
    }

    public static boolean needFilter(Intent intent, boolean isSystemBroadcast) {
        if (intent == null) {
            AppLog.logDebugWithTag(TAG, "needFilter intent is null");
            return false;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            // 这里可以直接返回false了。
            AppLog.logDebugWithTag(TAG, "action is null");
            return false;
        }
        AbeBroadcastInfo actionRule = null;
        boolean fromVivoActionType = false;

        for (AbeBroadcastInfo item : actionRules) {
            if (action.equals(item.name)) {
                actionRule = item;
                break;
            } else if (action.equals(item.label)) {
                actionRule = item;
                fromVivoActionType = true;
                break;
            }
        }
        if (actionRule == null) {
            //ABE 只关注特定的三个广播，否则不在actionRules中，直接 return false
            return false;
        }

        int result = getFilterResult(actionRule, fromVivoActionType, isSystemBroadcast, intent);

        // The reported type is 2 for a labeled action, else 1 for a system delivery, else 0, so a
        // labeled action reports 2 even when it arrives as a system broadcast.
        if (!TechSwitchUtils.hasTechSwitch(1L)) {
            int type = -1;
            if (fromVivoActionType) {
                type = 2;
            } else if (isSystemBroadcast) {
                type = 1;
            } else {
                type = 0;
            }
            AbeBroadcastReporter.reportReceive(actionRule.type, type, result);
            AbeWaitTimer timer = actionRule.getWaitTimer();
            if (timer != null) {
                timer.onBroadcastReceived(actionRule.type, type);
            }
            actionRule.getFilterTimer().onFilterBroadcast(actionRule.type, String.valueOf(type), result != 0);
        }
        return result != 0;
    }

    /**
     * Example: target SDK 30 on a device at or above the rule's minSdkVersion, with a system
     * delivery of the standard package-added action before any non-system one, gives 2 and is
     * dropped. The labeled action in the same case gives 0.
     */
    private static int getFilterResult(AbeBroadcastInfo actionRule, boolean fromVivoActionType, boolean isSystemBroadcast, Intent intent) {
        if (isSystemBroadcast) {
            if (actionRule.isEnabled()) {
                // 标准广播已经启用了，那么就做一下相应的过滤
                return 1;
            }
            // targetSdk < 28时，不过滤系统广播
            // SDK high level branches
            if (!isTargetSdkAtLeast28() || Build.VERSION.SDK_INT < actionRule.minSdkVersion) {
                // Below target 28 or below the rule's minimum, labeled actions are dropped with 3,
                // while standard ones fall through to 0 and are kept.
                if (fromVivoActionType) {
                    return 3;
                }
            } else {
                if (fromVivoActionType) {
                    return 0;
                } else {
                    return 2;
                }
            }
        } else {
            // A non-system delivery enables the rule, so later system deliveries of it are dropped
            // with 1. Removed or added intents that name a package are dropped with 4 or 5.
            actionRule.setEnabled(true);
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    && !TextUtils.isEmpty(intent.getPackage())) {
                // 系统二次广播，过滤掉
                AppLog.logDebugWithTag(TAG, "received second broadcast that has installerPackageName");
                return 4;
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                    && !TextUtils.isEmpty(intent.getPackage())) {
                AppLog.logDebugWithTag(TAG, "package update added filter");
                return 5;
            }
        }
        return 0;
    }
}
