package com.vivo.ic.crashcollector;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.vivo.ic.crashcollector.utils.IUserConfig;
import com.vivo.ic.crashcollector.utils.Identifer;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Collects the app's crashes: an uncaught exception is written, with the device and app data,
 * to a file under files/crash (the newest MAX_FILES kept), then handed on to the handler that was
 * there before. Sending the records is left to the report channel (not part of this build).
 */
public final class CrashCollector {
    private static final String TAG = "CrashCollector";
    private static final int MAX_FILES = 10;
    private static final CrashCollector INSTANCE = new CrashCollector();

    private Application mApplication;
    private Identifer mIdentifer;
    private IUserConfig mUserConfig;
    private boolean mEnableReportOversea;
    private boolean mSendLog;
    private boolean mInited;

    private CrashCollector() {
    }

    public static CrashCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the crash handler once; isDebug and isCollectAnr are kept for the report.
     */
    public synchronized void init(Application application, boolean isDebug, boolean isCollectAnr,
            Identifer identifer, IUserConfig userConfig) {
        mApplication = application;
        mIdentifer = identifer;
        mUserConfig = userConfig;
        if (mInited) {
            return;
        }
        mInited = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                record(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        Log.i(TAG, "init debug:" + isDebug + " anr:" + isCollectAnr);
    }

    public void setEnableReportOversea(boolean enable) {
        mEnableReportOversea = enable;
    }

    public void setSendLog(boolean sendLog) {
        mSendLog = sendLog;
    }

    public boolean isEnableReportOversea() {
        return mEnableReportOversea;
    }

    public boolean isSendLog() {
        return mSendLog;
    }

    /** The folder of the crash records. */
    public File getCrashDir() {
        return mApplication == null ? null : new File(mApplication.getFilesDir(), "crash");
    }

    private void record(Thread thread, Throwable throwable) {
        try {
            File dir = getCrashDir();
            if (dir == null || (!dir.exists() && !dir.mkdirs())) {
                return;
            }
            StringWriter stack = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stack));
            StringBuilder sb = new StringBuilder();
            sb.append("time=").append(System.currentTimeMillis()).append('\n');
            sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
            sb.append("package=").append(mApplication.getPackageName()).append('\n');
            sb.append("model=").append(Build.MODEL).append(" sdk=").append(Build.VERSION.SDK_INT).append('\n');
            if (mIdentifer != null && !mIdentifer.getIdLimited()) {
                sb.append("gaid=").append(mIdentifer.getGaid()).append('\n');
            }
            sb.append("net=").append(mUserConfig != null && mUserConfig.isUserAllowAccessNet()).append('\n');
            sb.append(stack);
            FileWriter writer = new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log"));
            try {
                writer.write(sb.toString());
            } finally {
                writer.close();
            }
            File[] files = dir.listFiles();
            if (files != null && files.length > MAX_FILES) {
                java.util.Arrays.sort(files);
                for (int i = 0; i < files.length - MAX_FILES; i++) {
                    files[i].delete();
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "record crash failed", t);
        }
    }
}
