/*
 * Static logging facade that prefixes each tag with "VivoData." and forwards to LogWriter only
 * while LogSwitch.enabled is true. In that case it returns LogWriter's result; when the switch is
 * false it logs nothing and returns -1. The Throwable overloads either pass the throwable along
 * or, for e(tag, Throwable), turn it into text first.
 */
package com.vivo.analytics.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.analytics.NoPorGuard;

import java.io.File;

import logging.backend.LogWriter;

/*
* 日志打印类
* */
@NoPorGuard
public final class LogUtil {
    private static final String LOG_TAG = "VivoData.";

    private static final String LOG_FILE_DIRECTORY = "log";

    /**
     * Format pattern that yields paths such as log/a_b.txt from two substituted strings.
     */
    private static final String LOG_FILE = LOG_FILE_DIRECTORY + "/" + "%s_%s.txt";


    /**
     * Resolves to "VivoData.EventLog".
     */
    private static final String EVENT_TAG = LOG_TAG + "EventLog";

    private static final long LOG_MAX_LENGTH = 100000000;

    private static HandlerThread sHandlerThread;
    private static Handler sHandler;


    private static final Object LOCK = new Object();


    private static final Object FILE_LOCK = new Object();

    private LogUtil() {

    }


    private static final String REG = "@";

    private static File sLogFile;

    /**
     * Example: d("Net", "x") logs under the tag "VivoData.Net".
     */
    public static int d(String tag, String msg) {
        return LogSwitch.enabled ? LogWriter.debug(LOG_TAG + tag, msg) : -1;
    }

    public static int e(String tag, String msg) {
        return  LogSwitch.enabled ? LogWriter.error(LOG_TAG + tag, msg) : -1;
    }

    private static String getThrowable(Throwable tr) {
        return LogWriter.throwableToString(tr);
    }

    public static int i(String tag, String msg) {
        return LogSwitch.enabled ? LogWriter.info(LOG_TAG + tag, msg) : -1;
    }

    public static int v(String tag, String msg) {
        return LogSwitch.enabled ? LogWriter.verbose(LOG_TAG + tag, msg) : -1;
    }

    public static int w(String tag, String msg) {
        return LogSwitch.enabled ? LogWriter.warn(LOG_TAG + tag, msg) : -1;
    }

    /**
     * Logs the throwable's text as the message itself. By contrast, e(tag, msg, tr) passes the
     * throwable to LogWriter alongside a message.
     */
    public static int e(String tag, Throwable tr) {
        return LogSwitch.enabled ? LogWriter.error(LOG_TAG + tag, getThrowable(tr)) : -1;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return LogSwitch.enabled ? LogWriter.info(LOG_TAG + tag, msg, tr) : -1;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return LogSwitch.enabled ? LogWriter.verbose(LOG_TAG + tag, msg, tr) : -1;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return  LogSwitch.enabled ? LogWriter.error(LOG_TAG + tag, msg, tr) : -1;
    }
}
