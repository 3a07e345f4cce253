/*
 * Writes child-download log lines prefixed with a package name; errors always go to AppLog, and
 * debug lines are written only when AppLog.isDebug is set.
 */
package com.vivo.appstore.utils;

import vivo.util.VLog;

public class ChildDownloadLogger {

    public static void logError(String pkgName, String msg, Throwable throwable) {
        AppLog.logDebugThrowable("DL_ChildDownloadManager",
                "pkg:[" + pkgName + "] " + msg, throwable);
    }

    public static void logDebug(String pkgName, Object... args) {
        if (!AppLog.isDebug) {
            return;
        }
        // With no arguments it logs the literal text null; otherwise each argument follows the pkg
        // prefix and a space.
        if (args == null || args.length <= 0) {
            VLog.d("V-AppStore.DL_ChildDownloadManager", "null");
        } else {
            try {
                StringBuilder sb = new StringBuilder(args.length * 8);
                sb.append("pkg:[").append(pkgName).append("] ");
                for (Object o : args) {
                    sb.append(o).append(" ");
                }
                VLog.d("V-AppStore.DL_ChildDownloadManager", sb.toString());
            } catch (OutOfMemoryError exp) {
                VLog.e("V-AppStore.OutOfMemoryError", exp.getMessage());
            }
        }
    }
}
