package com.vivo.appstore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;

/** Texts of the app list items: score, size, title colour, download count, info line. */
public final class AppFormatUtils {
    private AppFormatUtils() {
    }

    /** A score with one decimal, e.g. "4.5". */
    public static String formatRate(String rate) {
        return InfoFormatUtils.formatOneDecimal(rate);
    }

    public static String formatScore(String score) {
        return InfoFormatUtils.formatOneDecimal(score);
    }

    /** The download size of the whole app (APK and OBB). */
    public static String getSizeText(Context context, BaseAppInfo appInfo) {
        return CommonInfoUtil.getTotalSizeText(context, appInfo);
    }

    public static String formatSize(Context context, BaseAppInfo appInfo) {
        return CommonInfoUtil.getTotalSizeText(context, appInfo);
    }

    public static CharSequence formatTitle(String title, int color) {
        return InfoFormatUtils.getColoredText(title, color);
    }

    /** A compact download count, e.g. 12000 gives "12K". */
    public static String formatDownloadNum(long count) {
        return ScreenUtils.formatCompact(count);
    }

    /** The info line under a title: size, then the download count when there is one. */
    public static String getAppInfoText(Context context, BaseAppInfo appInfo) {
        if (appInfo == null) {
            return "";
        }
        String size = getSizeText(context, appInfo);
        if (appInfo.getAppDownloadNum() <= 0) {
            return size;
        }
        String downloads = formatDownloadNum(appInfo.getAppDownloadNum());
        return TextUtils.isEmpty(size) ? downloads : size + "  " + downloads;
    }

    public static String formatInfo(Context context, BaseAppInfo appInfo) {
        return getAppInfoText(context, appInfo);
    }
}
