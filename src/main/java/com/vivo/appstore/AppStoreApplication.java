/*
 * Records the process's base context and identity as early as possible, then initializes shared
 * services. attachBaseContext runs first: it fills the statics and decides whether this is the
 * main process, which then steers onCreate. onCreate installs the crash handler, starts push and
 * wires the detail preloader in every process. Only in the main process does it time the launch
 * and run the startup tasks. Statics read through getAppContext or getInstance are null until
 * attachBaseContext has run.
 */
package com.vivo.appstore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.brand.AppNameHelper;
import app.config.AppContext;
import app.permission.PermissionCrashHandler;
import app.startup.AppStartupTask;
import app.startup.IoStartupTask;
import app.startup.MainThreadInitializer;
import app.task.ThreadPools;

import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.manager.LocalPushManager;
import com.vivo.appstore.utils.ActivityManagerHook;
import com.vivo.appstore.utils.FontScaleUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ProcessUtil;
import com.vivo.appstore.utils.ShaUtil;

import upgrade.SelfUpgradeHelper;

public class AppStoreApplication extends Application implements Configuration.Provider {
    public static final long startTime = System.currentTimeMillis();
    public static int versionCode;
    /**
     * Both launch times stay -1 outside the main process; onCreate sets the begin time before
     * super.onCreate and the end time after the startup tasks are queued.
     */
    public static long launchBeginTime = -1;
    public static long launchEndTime = -1;
    public static String channelId = null;
    private static Context appContext = null;
    private boolean isMainProcess;
    private String processName;
    private static boolean isLowerVersion;
    /**
     * Returned by getAppContext only while no base context is attached; volatile, so a write on
     * one thread is seen by readers on others.
     */
    private static volatile Context fallbackContext = null;
    private static AppStoreApplication instance;

    /**
     * Returns the attached base context, or the fallback context if none is attached yet.
     */
    public static Context getAppContext() {
        if (appContext != null)
            return appContext;
        else
            return fallbackContext;
    }

    /**
     * The same context as getAppContext, for callers that ask for it under this name.
     */
    public static Context getContext() {
        return getAppContext();
    }

    /**
     * The application object itself, set in attachBaseContext.
     */
    public static AppStoreApplication getInstance() {
        return instance;
    }

    public static AppStoreApplication getApplication() {
        return instance;
    }

    public static void setFallbackContext(Context context) {
        fallbackContext = context;
    }

    /**
     * With a brand override the intent targets the new-app folder activity in a fresh task and
     * clears any existing one. Otherwise MainTabActivity supplies a new-task intent when
     * needFinishOldTask is true, or a clear-top intent when it is false.
     */
    public static Intent createLaunchIntent(Context context, boolean needFinishOldTask) {
        Intent intent;
        if (AppNameHelper.isBrandOverridden()) {
            intent = new Intent(context, DesktopFolderHelper.getNewAppActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            if (needFinishOldTask) {
                intent = MainTabActivity.createTaskIntent(context);
            } else
                intent = MainTabActivity.createClearTopIntent(context);
        }
        return intent;
    }

    /**
     * Returns the base context set in attachBaseContext.
     */
    public static Context getStaticContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The statics are set right after the base context is attached, so later code in this
        // method and in onCreate can use getAppContext.
        super.attachBaseContext(base);
        instance = this;
        appContext = base;
        AppContext.getInstance().setContext(base);

        processName = ProcessUtil.getCurrentProcessName();
        // The main process is the one whose name equals the package name; any other name marks a
        // secondary process.
        isMainProcess = getPackageName().equals(processName);
        if (isMainProcess && !GeneralUtils.isAndroid10OrLater()) {
            ActivityManagerHook.hookActivityManager();
        }

        // Since Android 9, WebView rejects several processes sharing one data directory, so each
        // secondary process gets its own suffix.
        if (!isMainProcess && GeneralUtils.isAndroid9OrLater()) {
            WebView.setDataDirectorySuffix(processName);
        }
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .build();
    }

    @Override
    public void onConfigurationChanged(@NonNull android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps FontScaleUtil.fontScale in step with each system configuration change.
        FontScaleUtil.fontScale = newConfig.fontScale;
    }

    @Override
    public void onCreate() {
        if (isMainProcess) {
            launchBeginTime = System.currentTimeMillis();
            channelId = ShaUtil.generateGuid();
        }
        super.onCreate();

        initSdk();

        LocalPushManager.INSTANCE.initPush();
        // Every process gives the detail navigator a preloader that forwards each jump request to
        // AppDetailJumpManager.
        detail.AppDetailNavigator.getInstance().setPreloader(jumpData -> com.vivo.appstore.manager.AppDetailJumpManager.getInstance().jump(jumpData));
        if (isMainProcess) {
            initStartup();
            if (isMainProcess) {
                launchEndTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Main process only. The main-thread initializer finishes synchronously before the I/O and app
     * startup tasks are queued on the default pool.
     */
    private void initStartup() {
        versionCode = SelfUpgradeHelper.getCurrentVersionCode();
        // 7309952 equals BuildConfig.VERSION_CODE, so this holds when the version code reported by
        // SelfUpgradeHelper is below the built one.
        isLowerVersion = versionCode < 7309952;

        MainThreadInitializer initializer = new MainThreadInitializer();
        initializer.run();
        ThreadPools.runOnDefaultPool(new IoStartupTask());
        ThreadPools.runOnDefaultPool(new AppStartupTask());
    }

    private void initSdk() {
        PermissionCrashHandler crashHandler = PermissionCrashHandler.getInstance();
        crashHandler.install();
    }

    /**
     * Reflects the check in initStartup; false in secondary processes and before onCreate runs it.
     */
    public static boolean isLowerVersion() {
        return isLowerVersion;
    }
}
