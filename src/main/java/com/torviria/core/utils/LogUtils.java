package com.torviria.core.utils;

public class LogUtils {

    public static final boolean debugEnabled = LogUtils2.debugEnabled;

    public static void debug(String tag, String msg) {
        LogUtils2.debug(tag, msg);
    }
}
