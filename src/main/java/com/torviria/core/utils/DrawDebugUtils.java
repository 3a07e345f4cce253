package com.torviria.core.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Marks views with the UI kit version they were built with (shown in debug dumps). */
public class DrawDebugUtils {

    public static void setDebugTag(View view, boolean enabled, String tag) {
        if (view != null && enabled) {
            view.setTag(com.torviria.core.R.id.torviria_vcore_debug_version, tag);
        }
    }

    public static void markVersion(View view, String version) {
        setDebugTag(view, true, version);
    }

    public static void recordVersion(View view, String version) {
        setDebugTag(view, true, version);
    }

    public static void setVersion(View view, String version) {
        setDebugTag(view, true, version);
    }

    public static void setVersionTag(View view, String version) {
        setDebugTag(view, true, version);
    }

    public static void setDebugVersion(View view, String version) {
        setDebugTag(view, true, version);
    }

    public static void setComponentVersion(View view, String version) {
        setDebugTag(view, true, version);
    }

    public static void logVersion(View view, String version) {
        setDebugTag(view, true, version);
        LogUtils2.debug("DrawDebugUtils", StringUtils2.getSimpleName(view) + " version " + version);
    }

    /** A paint for debug outlines. */
    public static Paint createPaint(String version) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        return paint;
    }
}
