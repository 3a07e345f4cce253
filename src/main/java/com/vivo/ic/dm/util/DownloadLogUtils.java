/*
 * Download log helpers that prefix each message with the package name under one fixed tag.
 */
package com.vivo.ic.dm.util;

import com.vivo.appstore.utils.LogUtils;

public class DownloadLogUtils {

    public static final String TAG = "DL_ChildDownloadManager";
    public static void logInfo(String packageName, String note) {
        LogUtils.logInfo(TAG,"pkg:[" + packageName + "] " + note);
    }
    /**
     * Routes to logError with a "pkg:X ,msg:" prefix, unlike the bracketed form the other methods
     * use.
     */
    public static void logInfoE(String packageName, String note, Throwable throwable) {
        LogUtils.logError(TAG,"pkg:" + packageName + " ,msg:"+note, throwable);
    }
    /**
     * This throwable overload goes through logThrowable, not logError.
     */
    public static void logInfo(String packageName, String note, Throwable throwable) {
        LogUtils.logThrowable(TAG,"pkg:[" + packageName + "] " + note, throwable);
    }
}
