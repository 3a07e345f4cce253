/*
 * Installs packages through a silent installer and routes the installer's status broadcasts back
 * to callers. One process-wide instance registers a single InstallerReceiver for the install
 * action when it is created. Each install call builds a SilentInstaller around that receiver.
 * Callers add a listener under a key, and a broadcast whose INSTALL_KEY extra matches that key
 * reaches that listener. A pending-user-action status starts the confirmation activity instead,
 * but only when the key has a listener. Other statuses, and a confirmation that throws, go to the
 * matching listener with their message.
 */
package com.vivo.appstore.install;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.install2.InstallInfo;
import app.install2.InstallResult;
import app.install2.SilentInstaller;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ContextExtKt;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Vivo apps Package Installer
 *
 */
public class VivoInstall {
    /**
     * volatile so the double-checked lock in getInstance sees the instance only after it is fully
     * built.
     */
    private static volatile VivoInstall instance;
    private Context appContext;
    private InstallerReceiver installerReceiver;

    /**
     * private constructor
     *
     */
    private VivoInstall(Context context) {
        // Holds the application context, so the singleton keeps no activity alive.
        appContext = context.getApplicationContext();
        installerReceiver = new InstallerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.ex.packageinstaller.ACTION_INSTALL");
        ContextExtKt.registerReceiverCompat(context, installerReceiver, intentFilter, true);
    }

    /**
     * get VivoInstall instance
     *
     */
    public static VivoInstall getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads from each building an instance and registering a receiver. Only the first call's
        // context is used.
        if (null == instance) {
            synchronized (VivoInstall.class) {
                if (null == instance) {
                    instance = new VivoInstall(context);
                }
            }
        }
        return instance;
    }

    /**
     * install apk
     *
     */
    public InstallResult install(InstallInfo installInfo) {
        // Each call makes a new SilentInstaller, and all of them share the one receiver.
        SilentInstaller installer = new SilentInstaller(installerReceiver);
        return installer.install(appContext, installInfo);
    }

    /**
     * InstallerReceiver
     *
     */
    static public class InstallerReceiver extends BroadcastReceiver {
        /**
         * Name of the intent extra that carries the listener key.
         */
        public static String INSTALL_KEY = "install_key";
        /**
         * A concurrent map, so adds, removes and onReceive do not corrupt it when they run on
         * different threads.
         */
        private ConcurrentHashMap<String, InstallStatusListener> installListeners = new ConcurrentHashMap<>();
        /**
         * The interface of package install status listener
         *
         */
        public interface InstallStatusListener {
            /**
             * callback
             *
             */
            void onInstallStatus(int returnCode, String msg);
        }

        /**
         * Adds a listener to monitor package install status
         *
         */
        public void addListener(InstallStatusListener listener, String key) {
            // The first listener for a key is kept; a later add with the same key is ignored until
            // removeListener.
            if (!installListeners.containsKey(key)) {
                installListeners.put(key, listener);
            }
            AppLog.logDebugWithTag(InstallerReceiver.class.getSimpleName(),
                    "add mPackageInstallListeners size = " + installListeners.size());
        }

        public void removeListener(String key) {
            if (installListeners.containsKey(key)) {
                installListeners.remove(key);
            }
            AppLog.logDebugWithTag(InstallerReceiver.class.getSimpleName(),
                    "remove mPackageInstallListeners size = " + installListeners.size());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and other actions are only logged.
            if (null == intent
                    || !"com.vivo.ex.packageinstaller.ACTION_INSTALL".equals(intent.getAction())) {
                AppLog.logInfo(InstallerReceiver.class.getSimpleName(),
                        "intent = null or install action invalid");
                return;
            }
            String action = intent.getAction();
            AppLog.logDebugWithTag(InstallerReceiver.class.getSimpleName(), "action = " + action);
            final String pkgName = intent.getStringExtra(
                    PackageInstaller.EXTRA_PACKAGE_NAME);
            AppLog.logDebugWithTag(InstallerReceiver.class.getSimpleName(),
                    "pkgName = " + pkgName);
            // A broadcast without a status counts as a failure.
            int statusCode = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE);
            AppLog.logInfo(InstallerReceiver.class.getSimpleName(), "statusCode = " + statusCode);
            String key = intent.getStringExtra(INSTALL_KEY);
            AppLog.logDebugWithTag(InstallerReceiver.class.getSimpleName(), "key = " + key);
            if (statusCode == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                // The confirmation screen opens only for a non-empty package and a key that has a
                // registered listener.
                if (TextUtils.isEmpty(pkgName) || key == null || installListeners.get(key) == null) {
                    AppLog.logDebugWithTag(InstallerReceiver.class.getSimpleName(),
                            "not send by store");
                    return;
                }
                try {
                    Intent packageInstallerIntent =
                            (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (packageInstallerIntent != null) {
                        // An activity of this app, or one that is not exported, is refused. One
                        // that this app cannot see belongs to another package, and the system
                        // starts it only if it is exported. The intent goes without URI grants.
                        packageInstallerIntent.setSelector(null);
                        ResolveInfo resolveInfo = context.getPackageManager()
                                .resolveActivity(packageInstallerIntent, 0);
                        // If nothing resolves, the intent is started as it is, with its selector
                        // and grant flags cleared.
                        if (resolveInfo != null && resolveInfo.activityInfo != null) {
                            if (!resolveInfo.activityInfo.exported
                                    || context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                                AppLog.logDebugWithTag(InstallerReceiver.class.getSimpleName(),
                                        "confirmation intent not allowed");
                                return;
                            }
                            // Pinning the checked component makes startActivity open that activity
                            // and not resolve the intent again.
                            packageInstallerIntent.setComponent(new ComponentName(
                                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        }
                        packageInstallerIntent.setFlags(packageInstallerIntent.getFlags()
                                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        AppLog.logDebugWithTag(InstallerReceiver.class.getSimpleName(),
                                "start packageInstaller");
                        // A receiver's context is not an activity, so starting one from it needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        packageInstallerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(packageInstallerIntent);
                    }
                    // Once a confirmation is handled, started or not, listeners are not told of
                    // the pending status.
                    return;
                } catch (Exception e) {
                    AppLog.logErrorException(InstallerReceiver.class.getSimpleName(),
                            "request permission error", e);
                }
            }
            final String extraMessage = intent.getStringExtra(
                    PackageInstaller.EXTRA_STATUS_MESSAGE);
            // A broadcast with no key, or a key with no listener, is only logged.
            InstallStatusListener listener = key == null ? null : installListeners.get(key);
            if (null != listener) {
                AppLog.logDebugWithTag(InstallerReceiver.class.getSimpleName(),
                            "notifyInstallStatus and the key is " + key);
                listener.onInstallStatus(statusCode, extraMessage);
            }
            AppLog.logDebugWithTag(InstallerReceiver.class.getSimpleName(),
                    "extraMessage = " + extraMessage);
        }
    }
}
