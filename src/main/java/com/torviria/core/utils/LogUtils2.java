/*
 * Routes log calls to VLog under a common tag prefix, with debug output gated separately from
 * error, info and warn output. Every logging method first calls initBuildVersions. The first time
 * that runs with debug on, it writes the LOG_TAG value of each listed library BuildConfig class.
 * The WithCaller variants read the calling class and method from the current stack and prefix them
 * to the message.
 */
package com.torviria.core.utils;

import vivo.util.VLog;

/**
 * Wraps VLog and prefixes tags with "TorviRia". Debug calls log only when debugEnabled is set.
 * Error, info and warn log whenever releaseLogEnabled is true, and nothing in this class clears
 * it.
 */
public class LogUtils2 {
    private static boolean releaseLogEnabled = true;
    /**
     * Read once when the class loads, so a later change to com.torviria.debug has no effect until
     * the process restarts. The field is public and assignable, so callers can switch it at
     * runtime.
     */
    public static boolean debugEnabled = CommandManager.getInt("com.torviria.debug", 0) == 1;

    /**
     * Becomes true on the first initBuildVersions call made with debug on and never goes back, so
     * the version dump happens at most once per process.
     */
    private static boolean buildConfigChecked = false;

    public static void debugWithCaller(String msg) {
        if (debugEnabled) {
            initBuildVersions();
            // Index 3 skips the frames of the stack trace call and of this method, so it names the
            // method that called debugWithCaller. Calling this through another wrapper would
            // report the wrapper instead.
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
            String prefix = traceElement.getClassName() + "#" + traceElement.getMethodName() + "--> ";
            VLog.d("TorviRia", prefix + msg);
        }
    }

    public static void debug(String tag, String msg) {
        // The tag becomes TorviRia/ followed by tag. While debugEnabled is false, nothing is
        // logged and no version dump runs.
        if (debugEnabled) {
            initBuildVersions();
            VLog.d("TorviRia/" + tag, msg);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            initBuildVersions();
            VLog.d("TorviRia/" + tag, msg, tr);
        }
    }

    public static void errorWithCaller(String msg) {
        if (releaseLogEnabled) {
            initBuildVersions();
            // Same frame index as in debugWithCaller, so the same direct-call rule applies.
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
            String prefix = traceElement.getClassName() + "#" + traceElement.getMethodName() + "--> ";
            VLog.e("TorviRia", prefix + msg);
        }
    }

    public static void error(String tag, String msg) {
        // Error output depends only on releaseLogEnabled, so it appears even with debug off;
        // initBuildVersions does nothing in that case.
        if (releaseLogEnabled) {
            initBuildVersions();
            VLog.e("TorviRia/" + tag, msg);
        }
    }

    public static void errorWithException(String tag, String msg, Exception exception) {
        if (releaseLogEnabled) {
            initBuildVersions();
            VLog.e("TorviRia/" + tag, msg, exception);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        if (releaseLogEnabled) {
            initBuildVersions();
            VLog.e("TorviRia/" + tag, msg, tr);
        }
    }

    public static void infoWithCaller(String msg) {
        if (releaseLogEnabled) {
            initBuildVersions();
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
            String prefix = traceElement.getClassName() + "#" + traceElement.getMethodName() + "--> ";
            VLog.i("TorviRia", prefix + msg);
        }
    }

    /** An info line under the common tag. */
    public static void info(String msg) {
        // Logs under TorviRia/Common, behind the same release gate as info(tag, msg).
        info("Common", msg);
    }

    public static void info(String tag, String msg) {
        if (releaseLogEnabled) {
            initBuildVersions();
            VLog.i("TorviRia/" + tag, msg);
        }
    }

    private static void logAarVersion(String fullClassName) {
        try {
            // Any exception from the reflective lookup is caught and logged, so the remaining
            // classes are still tried.
            final Object versionName = ReflectUtil.getStaticFieldValue(fullClassName, "LOG_TAG");
            // Calls VLog directly rather than debug(), which avoids re-entering initBuildVersions.
            VLog.d("TorviRiaWidget", "aar version: " + versionName);
        } catch (Exception e) {
            VLog.e("TorviRiaWidget", "error = " + e);
        }
    }

    private static void initBuildVersions() {
        // Because of the debugEnabled check, release-only logging never triggers the dump. If
        // debugEnabled is switched on later, the dump runs on the next call to any logging method.
        if (!buildConfigChecked && debugEnabled) {
            // Set before the dump, so it runs only once even though the dump itself logs.
            buildConfigChecked = true;
            logAarVersion("com.torviria.core.BuildConfig");
            logAarVersion("com.torviria.widget.responsive.BuildConfig");
            logAarVersion("com.torviria.widget.button.BuildConfig");
            logAarVersion("com.torviria.widget.selection.BuildConfig");
            logAarVersion("com.torviria.widget.vclickdrawable.BuildConfig");
            logAarVersion("com.torviria.widget.components.BuildConfig");
            logAarVersion("com.torviria.widget.edittext.BuildConfig");
            logAarVersion("com.torviria.widget.edittextlayout.BuildConfig");
            logAarVersion("com.torviria.widget.drawable.BuildConfig");
            logAarVersion("com.torviria.widget.navigation.BuildConfig");
            logAarVersion("com.torviria.widget.sidenavigation.BuildConfig");
            logAarVersion("com.torviria.widget.vlinearmenu.BuildConfig");
            logAarVersion("androidx.preference.BuildConfig");
            logAarVersion("com.torviria.widget.vbadgedrawable.BuildConfig");
            logAarVersion("com.torviria.widget.components.indexbar.BuildConfig");
            logAarVersion("com.torviria.widget.listitem.BuildConfig");
            logAarVersion("com.torviria.widget.pageindicator.BuildConfig");
            logAarVersion("com.torviria.widget.recyclerview.BuildConfig");
            logAarVersion("com.torviria.widget.scrollbar.BuildConfig");
            logAarVersion("com.torviria.widget.vgearseekbar.BuildConfig");
            logAarVersion("com.torviria.widget.recommend.BuildConfig");
            logAarVersion("com.torviria.widget.sideslip.BuildConfig");
            logAarVersion("com.torviria.widget.timepicker.BuildConfig");
            logAarVersion("com.torviria.widget.tipscard.BuildConfig");
            logAarVersion("com.torviria.widget.launchersplash.BuildConfig");
            logAarVersion("com.torviria.widget.about.BuildConfig");
            logAarVersion("com.torviria.widget.blank.BuildConfig");
            logAarVersion("com.vivo.privacycompliance.BuildConfig");
            logAarVersion("com.torviria.widget.address.BuildConfig");
            logAarVersion("com.torviria.widget.dialog.BuildConfig");
            logAarVersion("com.torviria.widget.popup.BuildConfig");
            logAarVersion("com.torviria.widget.sheet.BuildConfig");
            logAarVersion("com.torviria.widget.snackbar.BuildConfig");
            logAarVersion("com.torviria.widget.spinner.BuildConfig");
            logAarVersion("com.torviria.widget.tipspopupwindow.BuildConfig");
            logAarVersion("com.vivo.widget.hover.BuildConfig");
            logAarVersion("com.torviria.widget.guide.BuildConfig");
            logAarVersion("com.torviria.widget.vcoordinatorlayout.BuildConfig");
            logAarVersion("com.torviria.widget.vholdinglayout.BuildConfig");
            logAarVersion("com.torviria.widget.search.BuildConfig");
            logAarVersion("com.torviria.widget.tabs.BuildConfig");
            logAarVersion("com.torviria.widget.toolbar.BuildConfig");
        }
    }

    public static void warn(String tag, String msg) {
        if (releaseLogEnabled) {
            initBuildVersions();
            VLog.w("TorviRia/" + tag, msg);
        }
    }
}
