/*
 * Process-wide uncaught exception handler, obtained through a lazily created singleton and put in
 * place by install, which remembers the handler it replaces. A crash whose cause chain holds a
 * SecurityException with a non-empty message makes the app force-exit and is not passed on; any
 * other crash logs the top activity, and its tab for the main tab screen, then goes to the
 * remembered handler.
 */
package app.permission;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.AppLog;

/**
 * Default uncaught exception handler that turns a SecurityException crash into a forced exit
 * and passes any other crash on to the previous handler.
 */
public class PermissionCrashHandler implements Thread.UncaughtExceptionHandler {
    private static PermissionCrashHandler instance;

    synchronized public static PermissionCrashHandler getInstance() {
        if (null == instance) {
            instance = new PermissionCrashHandler();
        }
        return instance;
    }

    private Thread.UncaughtExceptionHandler defaultHandler;

    private PermissionCrashHandler() {
    }

    private boolean isPermissionCrash(Throwable throwable) {
        if (!CommonUtils.isCompatibleAlways()) {
            return false;
        }
        // Walks at most ten throwables down the cause chain, which also ends a chain that loops
        // back on itself.
        final int maxDepth = 10;
        for (int i = 0; i < maxDepth; ++i) {
            if (null == throwable) {
                break;
            }
            if (throwable instanceof SecurityException) {
                String message = throwable.getMessage();
                // A SecurityException with an empty message does not count; the walk goes on to
                // its cause.
                if (!TextUtils.isEmpty(message)) {
                    AppLog.logDebugWithTag("AppStore.PermissionCrashHandler", "message: " + message);
                    // permission runtime error: denied
                    LocalActivityManager.getInstance().forceExit("permission error: denied");
                    return true;
                }
            }
            throwable = throwable.getCause();
        }
        return false;
    }

    /**
     * Call once: a second call would record this instance as its own previous handler.
     */
    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // With no previous handler, every crash stops here without being handled further.
        if (defaultHandler != null) {
            if (!isPermissionCrash(throwable)) {
                AppLog.logDebugWithTag("AppStore.PermissionCrashHandler", "mDefaultUncaughtExceptionHandler uncaughtException");
                Activity activity = LocalActivityManager.getInstance().getTopActivity();
                AppLog.logError("AppStore.PermissionCrashHandler", "current Activity: " + activity);
                if (activity instanceof MainTabActivity) {
                    AppLog.logError("AppStore.PermissionCrashHandler", "current Tab: " + ((MainTabActivity) activity).getCurrentTabIndex());
                }
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
