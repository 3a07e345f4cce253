/*
 * Installs an APK file without user interaction through the platform PackageInstaller session API,
 * blocking the caller until the system reports the outcome or a timeout passes. silentInstall
 * checks and parses the archive, then installPackage creates a session, sets its originatingUid
 * and installFlags fields by reflection, streams the file in and commits it with a broadcast
 * PendingIntent. One receiver, registered by the singleton constructor, routes each status
 * broadcast by a per-install key to a SyncInstallListener, which fills the caller's InstallResult
 * and releases its latch. That receiver runs on the main thread by default, so a caller waiting on
 * that thread would block it until the timeout.
 */
package com.vivo.appstore.install;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PackageInstallP {
    private static final String BROADCAST_BASE_ACTION = "com.vivo.ex";
    /**
     * The receiver filter and the commit intent both use this action, so the two must stay
     * identical.
     */
    private static final String BROADCAST_ACTION_INSTALL = BROADCAST_BASE_ACTION + ".packageinstaller.ACTION_INSTALL";
    /**
     * Keys of the status and package-name extras that the system puts on the install result
     * broadcast.
     */
    private static final String EXTRA_INSTALL_RESULT = "android.content.pm.extra.STATUS";
    private static final String EXTRA_PACKAGE_NAME = "android.content.pm.extra.PACKAGE_NAME";
    private static final String TAG = "AppStore.PackageUtils";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile PackageInstallP instance;
    private Context context;
    /**
     * Shared by every install, and registered once for the life of the process.
     */
    private InstallReflectReceiver receiver;

    /**
     * Registers on the application context so the receiver outlives any Activity passed in.
     */
    private PackageInstallP(Context context) {
        this.context = context.getApplicationContext();
        receiver = new InstallReflectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_INSTALL);
        context.getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * The context is used only by the first call; later calls ignore their argument and return the
     * existing instance.
     */
    public static PackageInstallP getInstance(Context context) {
        if (instance == null) {
            synchronized (PackageInstallP.class) {
                if (instance == null) {
                    instance = new PackageInstallP(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns code -1 with empty messages when the path is empty, the file is missing or the
     * archive can't be parsed. Otherwise it returns whatever installPackage produces. The package
     * name comes from the archive itself, and downgrade is always allowed.
     */
    public InstallResult silentInstall(String filePath) {
        InstallResult result = new InstallResult(-1, "", "");
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            AppLog.error(TAG, "silentInstall params illegal.");
            return result;
        }
        PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
        if (pkgInfo == null) {
            AppLog.error(TAG, "parsing " + filePath + " failed.");
            return result;
        }
        InstallParams params = new InstallParams();
        params.setFilePath(filePath);
        params.setPackageName(pkgInfo.packageName);
        params.setAllowDowngrade(true);

        // The second argument is this app's own package name, which installPackage turns into the
        // originating uid.
        result = installPackage(new File(filePath), context.getPackageName(), params);
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private InstallResult installPackage(File file, String pkgName, InstallParams installParams) {
        // Only SyncInstallListener changes this object. Success sets code to STATUS_SUCCESS, a
        // failure leaves code at -1 and sets errorMsg, and an exception or timeout returns it
        // untouched.
        InstallResult result = new InstallResult(-1, "", "");
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

        //设置uid
        setFieldValue(params, "originatingUid", getUid(context, pkgName));

        // 设置 installFlags
        int installFlags = getInstallFlags(context, installParams);
        // Reflection failures here are only logged, and the session is still created with whatever
        // values the fields already hold.
        setFieldValue(params, "installFlags", installFlags);

        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        // Declared outside the try so the finally block can remove the listener. It stays empty if
        // an exception comes before the key is built, and removing an empty key then finds
        // nothing.
        StringBuilder listenerKey = new StringBuilder();
        PackageInstaller.Session session = null;
        // Before commit the staged session can be abandoned. After commit the outcome arrives
        // through the broadcast instead.
        boolean committed = false;
        try {
            // stage
            int sessionId = installer.createSession(params);
            AppLog.debug(TAG, "doPackageStage creat sessionId is : " + sessionId);

            // buffer
            byte[] buffer = new byte[65536];
            session = installer.openSession(sessionId);
            //java中的IO流
            InputStream apkInputStream = new FileInputStream(file);
            OutputStream apkOutputStream = null;
            try {
                // Writes from offset 0 with the full file length declared up front.
                apkOutputStream = session.openWrite("PackageInstaller", 0, file.length());
                int len;
                // Copies in 64 KiB chunks. For example, a 150,000-byte file gives reads of 65536,
                // 65536 and 18928 bytes, then -1 ends the loop.
                while ((len = apkInputStream.read(buffer)) != -1) {
                    apkOutputStream.write(buffer, 0, len);
                }
                // Flushes the staged bytes to storage before the session is committed.
                session.fsync(apkOutputStream);
            } catch (IOException e) {
                AppLog.logException(TAG, "doPackageStage ioException : " + e.getMessage(), e);
                // Rethrowing sends control to the outer catch, which abandons the uncommitted
                // session.
                throw e;
            } finally {
                // Both streams are closed on success and on failure. closeQuietly skips the output
                // stream if openWrite threw.
                closeQuietly(apkInputStream);
                closeQuietly(apkOutputStream);
            }
            // Called after staging and before commit, so the listener hears of the start only once
            // the file is fully written.
            if (installParams.getListener() != null) {
                installParams.getListener().onInstallStart(installParams.getPackageName());
            }
            // listener key
            String prefix = UUID.randomUUID().toString();
            // A random UUID prefix keeps keys distinct, so two installs of the same package at
            // once get separate listeners.
            String key = prefix + "_" + installParams.getPackageName();
            AppLog.debug(TAG, "doPackageStage install package key: " + key);
            listenerKey.append(key);

            CountDownLatch latch = new CountDownLatch(1);
            // Registered before commit so a result broadcast that arrives quickly still finds its
            // listener.
            receiver.addListener(new SyncInstallListener(result, latch), listenerKey.toString());

            // session commit
            AppLog.debug(TAG, "doPackageStage start session commit");
            Intent intent = new Intent(BROADCAST_ACTION_INSTALL);
            // Restricts delivery of the status broadcast to this app.
            intent.setPackage(context.getPackageName());
            intent.putExtra(InstallReflectReceiver.extraKey, key);
            // The sessionId serves as the request code, so concurrent sessions get distinct
            // PendingIntents. FLAG_UPDATE_CURRENT replaces the extras on a matching one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            session.commit(pendingIntent.getIntentSender());
            committed = true;

            AppLog.debug(TAG, "doPackageStage latch.await ");
            // Waits up to 20 minutes. A timeout is not told apart from a result, and the
            // InstallResult is returned as it stands.
            latch.await(20, TimeUnit.MINUTES);
            AppLog.debug(TAG, "doPackageStage latch.await() finish ");
        } catch (Exception e) {
            AppLog.logException(TAG, "doPackageStage Exception : " + e.getMessage(), e);
            // Abandons only sessions that were never committed.
            if (session != null && !committed) {
                session.abandon();
            }
        } finally {
            // Runs on every path so the map never keeps a finished latch. A broadcast that arrives
            // after removal is only logged.
            receiver.removeListener(listenerKey.toString());
            // PackageInstaller.Session is Closeable, so the open session handle is released here.
            closeQuietly(session);
        }
        return result;
    }

    /**
     * Uses getDeclaredField, so only fields declared on the object's own class are found, not
     * inherited ones. A missing field or a failed set is logged and ignored. The int arguments
     * arrive boxed and are unboxed by Field.set.
     */
    private static void setFieldValue(Object object, String fieldName, Object value) {
        if (object == null) {
            AppLog.debug(TAG, "object null ");
            return;
        }
        Field installFlags = findField(object, fieldName);
        if (installFlags == null) {
            AppLog.debug(TAG, "field null ");
            return;
        }
        installFlags.setAccessible(true);
        try {
            installFlags.set(object, value);
        } catch (IllegalArgumentException e) {
            AppLog.logException(TAG, "setFieldValue argument error " + e.getMessage(), e);
        } catch (IllegalAccessException e2) {
            AppLog.logException(TAG, "setFieldValue access error " + e2.getMessage(), e2);
        } catch (Exception e3) {
            AppLog.logException(TAG, "setFieldValue setFieldValue error " + e3.getMessage(), e3);
        }
    }

    /**
     * Returns null when the field doesn't exist or the lookup throws.
     */
    private static Field findField(Object object, String fieldName) {
        Field field = null;
        if (object == null) {
            AppLog.debug(TAG, "object null ");
            return null;
        }
        Class<?> cls = object.getClass();
        try {
            field = cls.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            AppLog.logException(TAG, "getDeclaredField getDeclaredField NoSuchFieldException error " + e.getMessage(), e);
        } catch (Exception e2) {
            AppLog.logException(TAG, "getDeclaredField getDeclaredField error " + e2.getMessage(), e2);
        }
        return field;
    }

    /**
     * Returns -1 when the context is null or the package isn't found.
     */
    private static int getUid(Context context, String packageName) {
        int uid = -1;
        if (context == null) {
            AppLog.debug(TAG, "context null ");
            return uid;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            uid = info.uid;
            AppLog.debug(TAG, "getUid com.example.appstore uid = " + uid);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(TAG, "getUid get Uid error " + e.getMessage(), e);
        } catch (Exception e2) {
            AppLog.logException(TAG, "getUid get Uid Exception error " + e2.getMessage(), e2);
        }
        return uid;
    }

    @SuppressLint("NewApi")
    private static int getInstallFlags(Context context, InstallParams installParams) {
        int installFlags = 0;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(installParams.getPackageName(), 0);

            if (pkgInfo != null) {
                installFlags |= getStaticIntField(PackageManager.class.getName(), "INSTALL_REPLACE_EXISTING");
                if (installParams.isAllowDowngrade()) {
                    installFlags |= getStaticIntField(PackageManager.class.getName(), "INSTALL_ALLOW_DOWNGRADE");
                }
            }
        } catch (Exception e) {
            AppLog.logException(TAG, "getInstallFlags Exception " + e.getMessage(), e);
        }
        AppLog.debug(TAG, "getInstallFlags installFlags = " + installFlags);
        return installFlags;
    }

    /**
     * getField finds only public fields. Any lookup or read failure yields 0, which leaves the
     * caller's OR result unchanged.
     */
    private static int getStaticIntField(String className, String fieldName) {
        Field staticField;
        int value = 0;
        try {
            staticField = Class.forName(className).
                    getField(fieldName);

            staticField.setAccessible(true);
            value = staticField.getInt(null);
            AppLog.debug(TAG, "getValueOfSystemAppFlag get field value is : " + value);
        } catch (ClassNotFoundException e) {
            AppLog.logException(TAG, "getValueOfSystemAppFlag get ClassNotFoundException message is : " + e.getMessage(), e);
        } catch (NoSuchFieldException e) {
            AppLog.logException(TAG, "getValueOfSystemAppFlag get NoSuchFieldException message is : " + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            AppLog.logException(TAG, "getValueOfSystemAppFlag get IllegalAccessException message is : " + e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            AppLog.logException(TAG, "getValueOfSystemAppFlag get IllegalArgumentException message is : " + e.getMessage(), e);
        } catch (Exception e) {
            AppLog.logException(TAG, "getValueOfSystemAppFlag get exception message is : " + e.getMessage(), e);
        }
        return value;
    }

    /**
     * Accepts null, and logs close errors instead of throwing them, so cleanup in finally blocks
     * can't replace the original exception.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            AppLog.logException(TAG, "closeQuietly error: " + e.getMessage(), e);
        }
    }

    /**
     * Carries the target package name, downgrade choice and optional start listener from
     * silentInstall into installPackage and getInstallFlags.
     */
    public static class InstallParams {
        private String packageName;
        private String filePath;
        private boolean allowDowngrade;
        private InstallStartListener listener;

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public boolean isAllowDowngrade() {
            return allowDowngrade;
        }

        public void setAllowDowngrade(boolean allowDowngrade) {
            this.allowDowngrade = allowDowngrade;
        }

        public InstallStartListener getListener() {
            return listener;
        }
    }

    public interface InstallStartListener {
        void onInstallStart(String packageName);
    }

    /**
     * Shares the caller's InstallResult and a latch of count 1, so the first result delivered
     * releases the waiting thread.
     */
    private static class SyncInstallListener implements InstallReflectReceiver.InstallStatusListener {
        InstallResult result;
        CountDownLatch latch;
        private SyncInstallListener(InstallResult result, CountDownLatch latch) {
            this.result = result;
            this.latch = latch;
        }

        @Override
        public void onInstallResult(int statusCode, String statusMsg) {
            // On success, code becomes STATUS_SUCCESS. Otherwise code stays at its initial value
            // and only errorMsg records the system's message.
            if (statusCode == PackageInstaller.STATUS_SUCCESS) {
                result.code = statusCode;
                result.successMsg = "success";
            } else {
                result.errorMsg = statusMsg;
            }
            AppLog.info(TAG, "statusCode=" + statusCode + ",statusMsg=" + statusMsg);
            latch.countDown();
            AppLog.debug(TAG, "latch countDown ");
        }
    }

    /**
     * Dispatches install status broadcasts to the listener registered under the key carried in the
     * intent.
     */
    public static class InstallReflectReceiver extends BroadcastReceiver {
        /**
         * The commit intent in installPackage puts the key under this extra name, and onReceive
         * reads it back from here.
         */
        public static String extraKey = "install_key";

        private ConcurrentHashMap<String, InstallStatusListener> listeners;

        public InstallReflectReceiver() {
            this.listeners = new ConcurrentHashMap<>();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                AppLog.info("InstallReflectReceiver", "intent = null ");
                return;
            }
            AppLog.debug("InstallReflectReceiver", "action = " + intent.getAction());
            AppLog.debug("InstallReflectReceiver", "pkgName = " + intent.getStringExtra(PackageInstallP.EXTRA_PACKAGE_NAME));
            // A broadcast without a status extra is treated as STATUS_FAILURE.
            int statusCode = intent.getIntExtra(PackageInstallP.EXTRA_INSTALL_RESULT, PackageInstaller.STATUS_FAILURE);
            AppLog.debug("InstallReflectReceiver", "statusCode = " + statusCode);
            String statusMsg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            String key = intent.getStringExtra(extraKey);
            AppLog.debug("InstallReflectReceiver", "key = " + key);
            // Broadcasts with no key, or whose key was already removed, reach no listener.
            if (key != null && listeners.get(key) != null) {
                AppLog.debug("InstallReflectReceiver", "notifyInstallStatus and the key is " + key);
                listeners.get(key).onInstallResult(statusCode, statusMsg);
            }
            AppLog.debug("InstallReflectReceiver", "extraMessage = " + statusMsg);
        }

        protected void addListener(InstallStatusListener listener, String key) {
            // The first listener registered for a key is kept, and later ones for the same key are
            // ignored.
            if (!listeners.containsKey(key)) {
                listeners.put(key, listener);
            }
            AppLog.debug("InstallReflectReceiver", "add mPackageInstallListeners size = " + listeners.size());
        }

        protected void removeListener(String key) {
            if (listeners.containsKey(key)) {
                listeners.remove(key);
            }
            AppLog.debug("InstallReflectReceiver", "remove mPackageInstallListeners size = " + listeners.size());
        }

        protected interface InstallStatusListener {
            void onInstallResult(int statusCode, String statusMsg);
        }
    }

    /**
     * Mutable so the listener can fill it in after installPackage has created it.
     */
    public static class InstallResult {
        public int code;
        public String successMsg;
        public String errorMsg;

        public InstallResult(int code, String successMsg, String errorMsg) {
            this.code = code;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append("result = ").append(code)
                    .append(" successMsg = ").append(successMsg)
                    .append(" errorMsg = ").append(errorMsg);
            return result.toString();
        }
    }
}
