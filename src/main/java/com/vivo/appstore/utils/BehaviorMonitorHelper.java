/*
 * Sends download and upgrade behavior events to a monitoring endpoint, but only while a
 * process-wide static flag is on. getDownloadStatus turns a download status code and the package's
 * install state into a status string. reportBehavior turns an event type into request params and
 * picks the URL. sendMonitorRequest posts those params, and it does so only after setEnabled(true)
 * has been called.
 */
package com.vivo.appstore.utils;

import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.ic.dm.util.DownloadMode;

import java.util.HashMap;
import java.util.Map;

import app.net.request.NetRequestOptions;
import app.net.request.UrlConfig;

public class BehaviorMonitorHelper {

    /**
     * Starts false, so no monitor request is sent until setEnabled(true). It is static and
     * unsynchronized, and every caller shares it.
     */
    private static boolean enabled = false;

    public static String getDownloadStatus(String pkgName, int statusCode) {
        // "3" stays when the status code is not a normal download. Otherwise the result is "1"
        // when no package info is found for pkgName and "2" when it is found.
        String status = "3";
        if (DownloadMode.isNormalDownload(statusCode)) {
            if (ApkUtils.getPackageInfo(pkgName) == null) {
                status = "1";
            } else {
                status = "2";
            }
        }
        return status;
    }

    public static void reportBehavior(String eventType, String status,
                                      int errorCode, String pkgName) {
        // Event type "3" gives type "2"; every other value, null included, gives "1".
        String type = "3".equals(eventType) ? "2" : "1";
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("error_code", String.valueOf(errorCode));
        params.put("package_name", pkgName);
        params.put("type", type);
        // Only event type "1" goes to the download URL. "2", "3" and any other value go to the
        // upgrade URL.
        if ("1".equals(eventType)) {
            sendMonitorRequest(UrlConfig.DOWNLOAD_URL, params);
        } else {
            sendMonitorRequest(UrlConfig.UPGRADE_URL, params);
        }
    }

    /**
     * Sends the monitor event to the given url when monitoring is enabled.
     */
    public static void sendMonitorRequest(String url, Map<String, String> postBody) {
        if (!enabled) {
            return;
        }
        AppLog.logDebugWithTag("BehaviorMonitorHelper", url);
        // The subscriber ignores both the result and any error, so a failed post leaves no trace
        // beyond the debug log above.
        ModelDataLoader.fetchRequest(new NetRequestOptions.Builder<String>(url)
                                             .setRequestMethod(1)
                                             .setParams(postBody)
                                             .build())
                .subscribe(new CommonAndroidSubscriber<ResponseData<String>>() {
                    @Override
                    protected void next(ResponseData<String> data) {
                    }

                    @Override
                    protected void error(Throwable t) {
                    }

                    @Override
                    protected void complete() {
                    }
                });
    }

    public static void setEnabled(boolean enable){
        enabled = enable;
    }



}
