package com.vivo.analytics.internal.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.vivo.analytics.VivoDataReport;

/**
 * Device state the report config checks: screen on, power saving and the battery level (0..100;
 * 100 when it cannot be read, so an unknown level never counts as low).
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    private static Context context() {
        return VivoDataReport.getInstance().getContext();
    }

    public static boolean isScreenOn() {
        Context context = context();
        PowerManager pm = context != null ? (PowerManager) context.getSystemService(Context.POWER_SERVICE) : null;
        return pm == null || pm.isInteractive();
    }

    public static boolean isPowerSaveMode(Context context) {
        PowerManager pm = context != null ? (PowerManager) context.getSystemService(Context.POWER_SERVICE) : null;
        return pm != null && pm.isPowerSaveMode();
    }

    public static int getBatteryLevel() {
        Context context = context();
        if (context == null) {
            return 100;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 100;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level >= 0 && scale > 0 ? level * 100 / scale : 100;
    }
}
