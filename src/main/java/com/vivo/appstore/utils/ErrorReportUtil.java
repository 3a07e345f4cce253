/*
 * Reports an error to analytics as one event that carries the code and, when non-empty, the info
 * text.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;

import app.analytics4.DataAnalyticsReporter;

public class ErrorReportUtil {

    public static void reportErrorInfo(int code, String info) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("errorcode", String.valueOf(code));
        // Info longer than 1000 characters is cut to its first 1000 before it is sent.
        if (!TextUtils.isEmpty(info) && info.length() > 1000) {
            info = info.substring(0, 1000);
        }
        if (!TextUtils.isEmpty(info)) {
            map.putKeyValue("errorInfo", info);
        }
        DataAnalyticsReporter.reportEventWithMap("00336|010", map);
    }

}
