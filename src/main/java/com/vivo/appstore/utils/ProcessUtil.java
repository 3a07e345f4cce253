package com.vivo.appstore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;

import java.util.List;

import app.config.AppContext;

public class ProcessUtil {

    public static void checkMainThread() {
        isMainThread();
    }

    /**
     * False on any thread other than the one running the main looper, including threads with no
     * looper.
     */
    public static boolean isMainThread() {
        // get current thread ,determine if it is the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** The name of this process (as getCurrentProcessName; context names the app). */
    public static String getProcessName(Context context) {
        return getCurrentProcessName();
    }

    /*
     * 获取当前进程名称
     */
    public static String getCurrentProcessName() {
        // Matches against this process's own pid. Returns "" when no match is found or the
        // process list is null.
        ActivityManager activityManager = (ActivityManager)
                AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        String processName = null;

        if (processList != null && processList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
        }

        // debug info
        AppLog.logInfo("ProcessUtil", "pid " + Binder.getCallingPid());
        AppLog.logInfo("ProcessUtil", "processName " + processName);

        return processName == null ? "" : processName;
    }

}
