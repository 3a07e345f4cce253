/*
 * Gathers device facts for callers: display size, system settings, SIM operator codes from system
 * properties, boot-stage timings, layout direction and a feature flag. The operator getters pick
 * their source from the ro.boot.hardware property. On qcom hardware both getters read one
 * comma-separated property through getSimOperatorNumbers; otherwise each reads its own property.
 * Both return an empty string rather than null.
 */
package com.vivo.appstore.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import app.reflect.HiddenApiHelper;

import java.util.Locale;

public class DeviceUtils {

    public static int getScreenHeight(Context context) {
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reports the default display's height in pixels, which SoftKeyboardStateListener compares
        // against the visible window frame.
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getSystemSettingInt(Context ctx, String name, int def) {
        ContentResolver resolver = ctx.getContentResolver();
        return SystemSettingUtils.getSystemInt(resolver, name, def);
    }

    public static long getSystemSettingLong(Context ctx, String name, long def) {
        ContentResolver resolver = ctx.getContentResolver();
        return SystemSettingUtils.getSystemLong(resolver, name, def);
    }

    /**
     * Returns the MCC+MNC codes of the primary phone.
     */
    public static String getSimOperator(Context ctx) {
        String operator = null;
        String hardware = HiddenApiHelper.getSystemProperty("ro.boot.hardware", null);
        // On qcom hardware the primary code is the first entry of the shared list, e.g. "A,B"
        // gives A; an empty first entry is treated as absent.
        if (hardware != null && hardware.equals("qcom")) {
            String[] operators = getSimOperatorNumbers();
            if (operators != null && operators.length > 0) {
                operator = operators[0];
                if (operator != null && operator.equals("")) {
                    operator = null;
                }
            }
        } else {
            operator = HiddenApiHelper.getSystemProperty("gsm.sim.operator.numeric", null);
        }
        if (TextUtils.isEmpty(operator)) {
            operator = "";
        }
        return operator;
    }

    /**
     * Returns the MCC+MNC codes of the secondary phone.
     */
    public static String getSimOperatorSecondary(Context ctx) {
        String operator = null;
        String hardware = HiddenApiHelper.getSystemProperty("ro.boot.hardware", null);
        if (hardware != null && hardware.equals("qcom")) {
            String[] operators = getSimOperatorNumbers();
            if (operators != null && operators.length > 0) {
                // The secondary code is the second entry of a two-entry list. With a single entry
                // that entry is returned, and with three or more none is chosen, so the result
                // becomes an empty string.
                if (operators.length == 1) {
                    operator = operators[0];
                } else if (operators.length == 2) {
                    operator = operators[1];
                }
                if (operator != null && operator.equals("")) {
                    operator = null;
                }
            }
        } else {
            operator = HiddenApiHelper.getSystemProperty("gsm.sim.operator.numeric.2", null);
        }
        if (TextUtils.isEmpty(operator)) {
            operator = "";
        }
        return operator;
    }

    /**
     * @return array of MCC+MNC codes or null if they are not available.
     */
    private static String[] getSimOperatorNumbers() {
        String all = HiddenApiHelper.getSystemProperty("gsm.sim.operator.numeric", null);
        // Returns null rather than an empty array for an absent or empty property, so callers test
        // for null and for length.
        if (all != null && all.length() > 0) {
            return all.split(",");
        } else {
            return null;
        }
    }

    public static long getStage1Duration(Context ctx) {
        // The setting is taken as an elapsedRealtime timestamp: a stored 5000 at a current 12000
        // gives 7000 ms. An absent or zero setting returns 0 rather than the full uptime.
        long value = getSystemSettingLong(ctx, "st1", 0);
        if (value != 0) {
            value = SystemClock.elapsedRealtime() - value;
        }
        return value;
    }

    public static long getStage2Duration(Context ctx) {
        // Same computation as stage 1, from the st2 setting.
        long value = getSystemSettingLong(ctx, "st2", 0);
        if (value != 0) {
            value = SystemClock.elapsedRealtime() - value;
        }
        return value;
    }

    public static boolean isRtlLayout() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isCloseGpSupported() {
        // True only when the property is exactly "1"; an absent property reads as null and gives
        // false.
        return "1".equals(HiddenApiHelper.
                getSystemProperty("persist.vivo.support_close_gp", null));
    }

    /** Whether the caller runs on the main thread. */
    public static boolean isMainThread() {
        return MainHandlerUtils.isMainThread();
    }
}
