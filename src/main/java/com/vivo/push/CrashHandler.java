/*
 * Installs itself as the process-wide uncaught-exception handler and keeps the handler it
 * replaced. On a crash it first lets an optional callback intercept the crash. It then either asks
 * for missing permissions (for a SecurityException on API 23 and later) or sends a crash report to
 * a log-upload service. Finally, unless the callback intercepts again, it kills the process
 * through the push dispatcher in non-debug builds or hands the crash to the previous handler in
 * debug builds. init must run before a crash, because reporting and the permission request both
 * use the stored application context.
 */
package com.vivo.push;

import android.app.ActivityManager;
import android.app.ApplicationErrorReport;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Time;

import com.vivo.push.sdk.service.RequestPermissionsActivity;
import com.vivo.push.server.PushServerDispatcher;
import com.vivo.push.server.command.KillProcessCommand;
import com.vivo.push.util.DeviceUtils;
import com.vivo.push.util.PushLogger;

import java.lang.reflect.Method;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private static final String USER_EXPERIENCE_IMPROVE_PLAN = "user_experience_improve_plan";

    /**
     * Limits how many links of the cause chain isSecurityException checks: the throwable itself
     * plus up to four causes.
     */
    private static final int MAX_THROWABLE_STACK = 5;

    static private CrashHandler sInstance = new CrashHandler();

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    private Context mContext;
    private CrashCallback mCrashCallback;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public Thread.UncaughtExceptionHandler getDefaultUncaughtExceptionHandler() {
        return mDefaultUncaughtExceptionHandler;
    }

    public void init(Context context) {
        // Saves the current default handler before replacing it, so debug builds can still pass
        // the crash to it. Calling init twice would save this object as the previous handler.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Stores the application context rather than the caller's context, so the singleton does
        // not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public void setCrashCallback(CrashCallback callback) {
        mCrashCallback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean intercepted = false;
        if (mCrashCallback != null) {
            // A true result from beforeCrash ends handling here, with no report, no stack trace,
            // no kill and no chaining to the previous handler.
            intercepted = mCrashCallback.beforeCrash(thread, ex);
            PushLogger.d(TAG, "beforeCrash : " + intercepted);
            if (intercepted) {
                return;
            }
        }

        try {
            // When the permission request reports true, the crash report is skipped. Any exception
            // from either branch is printed so that the kill or chaining steps below still run.
            if (isAboveAndroidSix() && isSecurityException(ex)
                    && RequestPermissionsActivity.checkAndRequestPermissions(mContext)) {
                // need permission
            } else {
                dumpExceptionToServer(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ex.printStackTrace();

        if (mCrashCallback != null) {
            // A true result from afterCrash stops the process kill and the chaining, so the
            // callback then decides what happens to the process.
            intercepted = mCrashCallback.afterCrash(thread, ex);
            PushLogger.d(TAG, "afterCrash : " + intercepted);
            if (intercepted) {
                return;
            }
        }

        // In non-debug builds the process is killed through the dispatcher and the previous
        // handler is never called. In debug builds the previous handler gets the crash, usually so
        // the platform's own crash handling runs.
        if (!PushLogger.isDebugEnabled()) {
            PushLogger.d(TAG, " >> KillProcessCommand <<");
            try {
                PushServerDispatcher.init();
                PushServerDispatcher.dispatch(new KillProcessCommand());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PushLogger.d(TAG, "mDefaultUncaughtExceptionHandler : " + mDefaultUncaughtExceptionHandler);
            if (mDefaultUncaughtExceptionHandler != null) {
                mDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
            }
        }
    }

    private void dumpExceptionToServer(Throwable throwable) {
        // Reports are sent only when the device check passes and the experience-plan system
        // setting is exactly 1. A missing setting reads as 0, which counts as switched off.
        if (!DeviceUtils.isVivoDevice()) {
            PushLogger.d(TAG, " >> dumpExceptionToServer << device is not vivo");
            return;
        }

        final int onService = Settings.System.getInt(mContext.getContentResolver(),
                USER_EXPERIENCE_IMPROVE_PLAN, 0);
        if (onService != 1) {
            PushLogger.d(TAG, " >> dumpExceptionToServer << switch is close");
            return;
        }
        PushLogger.d(TAG, " >> dumpExceptionToServer << switch is open");

        Intent intent = new Intent();
        ApplicationErrorReport.CrashInfo crashInfo = new ApplicationErrorReport.CrashInfo(throwable);
        Time t = new Time();
        t.set(System.currentTimeMillis());
        String versionInfo = "version uncatchable";
        String pkName = mContext.getPackageName();
        String procesName = getCurProcessName(mContext);
        if (pkName != null) {
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(pkName, 0);
                if (null != packageInfo && packageInfo.versionName != null) {
                    versionInfo = "versionName = " + packageInfo.versionName;
                }
                // Always appends the version code. If the version name is null the text keeps its
                // fallback prefix, for example "version uncatchable versionCode = 12". A normal
                // case gives "versionName = 1.2 versionCode = 12".
                versionInfo = versionInfo + (" versionCode = " + (packageInfo != null ? packageInfo.versionCode : 0));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        String versionSdk = getSystemProperties("ro.build.version.bbk", "Unavailable");

        StringBuilder builder = new StringBuilder(1024);
        // Each line of the report holds one item: a blank first line, the timestamp, the build
        // property, the version text, the exception class and message (tab separated), the
        // throwing file and line, then the full stack trace.
        builder.append("\n")
                .append(t.format("%Y-%m-%d %H:%M:%S")).append("\n")
                .append(versionSdk).append("\n")
                .append(versionInfo).append("\n")
                .append(crashInfo.exceptionClassName).append("\t").append(crashInfo.exceptionMessage).append("\n")
                .append(crashInfo.throwFileName).append("\t").append(crashInfo.throwLineNumber).append("\n")
                .append(crashInfo.stackTrace).append("\n");

        intent.setAction("com.evmerel.iqoo.appanalysis.services.LogUploadService");
        intent.putExtra("log", builder.toString());
        intent.putExtra("process_name", procesName);
        intent.putExtra("upload_log", true);
        intent.putExtra("iscancel", false);
        intent.setPackage("com.evmerel.iqoo.logsystem");

        // When the crashing process is the log-system process itself, a flag is written to system
        // settings before the upload service is started.
        if (procesName != null && procesName.equalsIgnoreCase("com.evmerel.iqoo.logsystem")) {
            Settings.System.putInt(mContext.getContentResolver(), "Logsystem_crashed", 1);
        }

        // The intent names its target package explicitly, so only that package's service can
        // receive the log.
        mContext.startService(intent);
    }

    private static boolean isAboveAndroidSix() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private boolean isSecurityException(Throwable throwable) {
        Throwable tempThrowable = throwable;
        int level = 0;
        boolean isSecurityException = false;
        // Walks the cause chain one link at a time. For example, a RuntimeException wrapping a
        // SecurityException matches on the second pass. The loop stops at a null cause or after
        // MAX_THROWABLE_STACK links, so a deeper SecurityException is not detected.
        while (level < MAX_THROWABLE_STACK) {
            if (tempThrowable == null) {
                break;
            } else if (tempThrowable instanceof SecurityException) {
                isSecurityException = true;
                break;
            } else {
                tempThrowable = tempThrowable.getCause();
            }
            ++level;
        }
        return isSecurityException;
    }

    /**
     * Finds the name of the current process by matching this pid against the running-process list.
     * It returns null if there is no ActivityManager, the list is empty, or no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        if (mActivityManager == null) {
            return processName;
        }
        List<ActivityManager.RunningAppProcessInfo> rai = mActivityManager.getRunningAppProcesses();
        if (rai == null || rai.size() == 0) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : rai) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Reads a system property through reflection on android.os.SystemProperties. The default value
     * is returned when reflection fails or the property is null or empty.
     */
    public static String getSystemProperties(String key, String defaultVal) {
        String val = defaultVal;
        Class<?> clz = null;
        try {
            clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class);
            val = (String) method.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (val == null || val.length() == 0) {
            val = defaultVal;
        }
        return val;
    }

    public interface CrashCallback {
        /**
         * @return true for intercept, false for pass
         */
        boolean beforeCrash(Thread thread, Throwable throwable);

        /**
         * @return true for intercept, Push not run the stop command (kill process) after crash, false for pass
         */
        boolean afterCrash(Thread thread, Throwable throwable);
    }
}
