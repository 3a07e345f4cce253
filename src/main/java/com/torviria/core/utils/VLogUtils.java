package com.torviria.core.utils;

/** Logging of the UI kit (see LogUtils2). */
public class VLogUtils {

    public static final boolean debugEnabled = LogUtils2.debugEnabled;

    public static void debugWithCaller(String msg) {
        LogUtils2.debugWithCaller(msg);
    }

    public static void info(String tag, String msg) {
        LogUtils2.info(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        LogUtils2.errorWithThrowable(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        LogUtils2.error(tag, msg);
    }

    public static void errorWithException(String tag, String msg, Exception e) {
        LogUtils2.errorWithException(tag, msg, e);
    }
}
