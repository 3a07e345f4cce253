package com.torviria.core.utils;

/** Logging of the UI kit (see LogUtils2). */
public class t_2 {

    public static final boolean b = LogUtils2.debugEnabled;

    public static void a(String msg) {
        LogUtils2.debugWithCaller(msg);
    }

    public static void b(String tag, String msg) {
        LogUtils2.info(tag, msg);
    }

    public static void c(String tag, String msg, Throwable tr) {
        LogUtils2.errorWithThrowable(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        LogUtils2.error(tag, msg);
    }

    public static void f(String tag, String msg, Exception e) {
        LogUtils2.errorWithException(tag, msg, e);
    }
}
