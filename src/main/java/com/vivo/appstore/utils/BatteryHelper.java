/*
 * Answers charging and charge-level questions by reading the last battery-changed broadcast on
 * demand instead of keeping a listener registered.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryHelper {
    public static boolean isBatteryCharging(Context context) {
        ParamChecks.requireNonNull(context);
        boolean batteryConnect = false;
        Intent batteryChangedIntent;
        IntentFilter batteryChangedFilter = new IntentFilter();
        batteryChangedFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver makes this a one-off read of the sticky battery intent; a null
        // result leaves the answer false.
        batteryChangedIntent = ContextExtKt.registerReceiverCompat(context, null,
                batteryChangedFilter, true);
        if (batteryChangedIntent != null) {
            final int chargePlug = batteryChangedIntent.getIntExtra(
                    BatteryManager.EXTRA_STATUS, -1);
            // EXTRA_STATUS is checked, not the plug type, so a full battery counts as charging and
            // a missing extra (-1) counts as not charging.
            batteryConnect = BatteryManager.BATTERY_STATUS_CHARGING == chargePlug
                    || BatteryManager.BATTERY_STATUS_FULL == chargePlug;
        }
        AppLog.logDebugWithTag("BatteryHelper", "batteryConnect = " + batteryConnect);

        return batteryConnect;
    }

    /**
     * 电池电量百分比
     *
     * @return 0 ~ 100
     */
    public static int getBatteryPercent(Context context) {
        ParamChecks.requireNonNull(context);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryChangedIntent = ContextExtKt.registerReceiverCompat
                (context, null, iFilter, true);

        if (batteryChangedIntent == null) {
            return 0;
        }


        int level = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        AppLog.logDebugWithTag("BatteryHelper", "level = " + level + " ; scale = " + scale);

        // Scales the raw level to a percentage, e.g. level 45 with scale 50 gives 90; a
        // non-positive scale, a missing level or a missing intent gives 0.
        return scale <= 0 ? 0 : (level * 100) / scale;
    }
}
