package com.vivo.appstore.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;

/**
 * Click throttling, status bar height, screen positions and download-count text.
 */
public final class ClickUtils {
    /** Clicks closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static long lastClickTime;
    private static long lastQuickClickTime;
    private static int lastViewId = View.NO_ID;
    private static long lastViewClickTime;

    private ClickUtils() {
    }

    /** True when called again within 500 ms of the previous accepted call. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_INTERVAL && now >= lastClickTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Same throttle as {@link #isFastClick()}, kept apart so the two don't block each other. */
    public static synchronized boolean isQuickClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastQuickClickTime < FAST_CLICK_INTERVAL && now >= lastQuickClickTime) {
            return true;
        }
        lastQuickClickTime = now;
        return false;
    }

    /** False for a repeat click on the same view within 500 ms. */
    public static synchronized boolean isValidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        if (id == lastViewId && now - lastViewClickTime < FAST_CLICK_INTERVAL && now >= lastViewClickTime) {
            return false;
        }
        lastViewId = id;
        lastViewClickTime = now;
        return true;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static float getStatusBarHeight(Context context) {
        if (context == null) {
            return 0f;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0f;
    }

    /** The view's top on screen, in pixels. */
    public static int getViewScreenY(View view) {
        if (view == null) {
            return 0;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * A download count as "amount" and "amount_unit": below 10,000 the number itself with no
     * unit, then "K" (thousands) and "M" (millions) with one decimal where it helps.
     */
    public static HashMap<String, String> formatDownloadCount(long count) {
        HashMap<String, String> map = new HashMap<>();
        long value = Math.max(count, 0L);
        if (value < 10000L) {
            map.put("amount", String.valueOf(value));
            map.put("amount_unit", "");
        } else if (value < 1000000L) {
            map.put("amount", trim(value / 1000.0));
            map.put("amount_unit", "K");
        } else {
            map.put("amount", trim(value / 1000000.0));
            map.put("amount_unit", "M");
        }
        return map;
    }

    private static String trim(double value) {
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
