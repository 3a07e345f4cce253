package com.vivo.appstore.model.analytics;

import app.notify2.NotifyReporter;
import app.notify2.NotifyReportParam;

import com.vivo.appstore.utils.NumberUtils;

/**
 * Exposure reports of the notices LocalNotificationManager posts: the notice type as the string
 * the notices carry in their intents ("6", "19", ...), sent through NotifyReporter's exposure
 * event; a type that is not a number is sent as 0.
 */
public final class AnalyticsLogger {
    private AnalyticsLogger() {
    }

    public static void reportNoticeShow(String noticeType) {
        NotifyReporter.reportNoticeExposure(NotifyReportParam.obtain().setNoticeType(NumberUtils.toInt(noticeType)));
    }

    /** The same with the notice's style ("1" plain, "2" with the app icon and a button). */
    public static void reportNoticeShowWithStyle(String noticeType, String noticeStyle) {
        NotifyReporter.reportNoticeExposure(NotifyReportParam.obtain().setNoticeType(NumberUtils.toInt(noticeType))
                .setNoticeStyle(noticeStyle));
    }
}
