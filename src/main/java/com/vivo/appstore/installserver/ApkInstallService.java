/*
 * Exposes a bound Binder service through which system apps request silent installs of single APKs,
 * APK lists and multi-APK packages, handing each request to InstallHelper with the caller's uid
 * and this service as the InstallCallback. Every incoming transaction first passes onTransact,
 * which rejects callers whose first package is not a system package on InstallHelper's allow list
 * and fires two triggers before the generated stub dispatches the call. Install results come back
 * through onInstallStatusChanged and onInstallError. These fan them out to two
 * RemoteCallbackLists: one for the deprecated single-path callback, whose entries are registered
 * with the caller's uid as cookie, and one for the multi-APK callback. On errors the caller and
 * package pair is also removed from SilentInstallTracker.
 */
package com.vivo.appstore.installserver;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.SilentInstallTracker;

import java.util.List;

import app.install3.InstallCallback;
import app.install3.InstallHelper;
import app.install3.InstallResultCodes;

public class ApkInstallService extends Service implements InstallCallback {

    private static final String TAG = "AppStore.ApkInstallService";

    /**
     * Each deprecated callback is registered with the caller's uid as cookie, so error broadcasts
     * can be limited to the uid that the error reports.
     */
    private RemoteCallbackList<IApkInstallStatusCallback> mInstallStatusCallbackList =
            new RemoteCallbackList<>(); // 用于注册所有当前的回调，用于接收安装状态改变和安装错误时

    /**
     * Multi-APK callbacks are registered without a cookie, so every one of them receives every
     * status and error, whichever app started the install.
     */
    private RemoteCallbackList<IMultApkInstallStatusCallback> mIMultApkInstallStatusCallback =
            new RemoteCallbackList<>();

    /**
     * Returned from onBind; each method below runs on a binder thread only after onTransact's
     * checks pass, and Binder.getCallingUid() inside them is the remote caller's uid.
     */
    private final IApkInstallInterface.Stub mInterface = new IApkInstallInterface.Stub() {
        @Override
        public boolean checkPermission() {
            // Returns true only when the install service is available and this app holds the
            // install permission; it does not check whether the caller itself may install.
            return InstallHelper.isServiceAvailable()
                    && InstallHelper.hasInstallPermission(ApkInstallService.this);
        }

        @Override
        public String transformError(int errorCode) {
            return InstallResultCodes.getErrorMessage(errorCode);
        }

        @Override
        public void installApkWithSilent(ApkInfo apkInfo, boolean reinstall,
                int installLocation) {
            AppLog.logInfo(TAG, "installApkWithSilent apkInfo: " + apkInfo + " forced: " + reinstall
                    + " source: " + installLocation);
            // The caller's uid is read here, while the transaction is still being handled, because
            // Binder.getCallingUid() only reports the remote uid during the call; results later
            // arrive through this service's InstallCallback methods.
            InstallHelper.installApk(apkInfo, reinstall, Binder.getCallingUid(),
                    installLocation, ApkInstallService.this);
        }

        @Override
        @Deprecated
        public void registerInstallStatusCallBack(IApkInstallStatusCallback callback)
                throws RemoteException {
            AppLog.logInfo(TAG, "registerInstallStatusCallBack");
            if (callback == null) {
                return;
            }
            // The uid cookie stored here is what dispatchInstallErrorStatus compares against to
            // decide which callbacks get an error.
            mInstallStatusCallbackList.register(callback, Binder.getCallingUid());
            // Tells the client at once that registration succeeded; if this call throws
            // RemoteException, the callback has already been registered.
            callback.onRegisterJoin();
        }

        @Override
        @Deprecated
        public void unregisterInstallStatusCallBack(IApkInstallStatusCallback callback) {
            AppLog.logInfo(TAG, "unregisterInstallStatusCallBack");
            mInstallStatusCallbackList.unregister(callback);
        }

        @Override
        public void registerMultApkInstallStatusCallback(IMultApkInstallStatusCallback callback) {
            AppLog.logInfo(TAG, "registerMultApkInstallStatusCallback");
            if (callback == null) {
                AppLog.logInfo(TAG, "registerMultApkInstallStatusCallback is null");
                return;
            }
            // Registered without a cookie, so no per-uid filtering applies to this list.
            mIMultApkInstallStatusCallback.register(callback);
        }

        @Override
        public void unregisterMultApkInstallStatusCallback(
                IMultApkInstallStatusCallback callback) {
            AppLog.logInfo(TAG, "unregisterMultApkInstallStatusCallback");
            mIMultApkInstallStatusCallback.unregister(callback);
        }


        @Override
        public boolean isInstallFailed(int errorCode) {
            return InstallResultCodes.isInstallFailure(errorCode);
        }

        @Override
        public boolean isVerifyFailed(int errorCode) {
            return InstallResultCodes.isVerifyFailure(errorCode);
        }

        @Override
        public void installApkListWithSilent(List<ApkInfo> viVoApkInfoList, boolean reinstall,
                int installLocation) {
            AppLog.logInfo(TAG, "installApkListWithSilent apkList: " + viVoApkInfoList + " forced: "
                    + reinstall + " source: " + installLocation);
            InstallHelper.installApks(viVoApkInfoList, reinstall, Binder.getCallingUid(),
                    installLocation, ApkInstallService.this);
        }

        @Override
        public void installMultApkWithSilent(MultApkInfo multApkInfo,
                boolean reinstall, int installLocation) {
            AppLog.logInfo(TAG, "installMultApkWithSilent apkInfo: " + multApkInfo.toString()
                    + " forced: " + reinstall + " source: " + installLocation);
            InstallHelper.installMultApk(multApkInfo, reinstall,
                    Binder.getCallingUid(), installLocation, ApkInstallService.this);
        }

        @Override
        public void installMultApkListWithSilents(
                List<MultApkInfo> multApkInfoList,
                boolean reinstall, int installLocation) {
            AppLog.logInfo(TAG,
                    "installMultApkListWithSilents apkList: " + multApkInfoList.size() + " forced: "
                            + reinstall + " source: " + installLocation);
            InstallHelper.installMultApks(multApkInfoList, reinstall,
                    Binder.getCallingUid(), installLocation, ApkInstallService.this);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            PackageManager pm = PackageManagerHolder.getInstance().getPackageManager2();
            // The caller is identified by the first package sharing its uid.
            String[] pkgs = pm.getPackagesForUid(Binder.getCallingUid());
            String callPkg = null;
            if (pkgs != null && pkgs.length > 0) {
                callPkg = pkgs[0];
            }
            // With no package, or a non-system one, the transaction is refused with
            // SecurityException before any interface method runs.
            if (TextUtils.isEmpty(callPkg) || !PackageUtils
                    .isSystemPackage(pm, callPkg)) {
                throw new SecurityException("bind service failed, you may do not have package "
                        + "or no system application");
            }
            // A system package must also be on InstallHelper's allow list to get through.
            if (!InstallHelper.isCallingPkgAllowed(callPkg)) {
                throw new SecurityException(
                        "bind service failed, calling package is not in silent install white list");
            }
            // 任意进程调用了静默安装接口后，触发一次自动下载更新的逻辑
            AutoDownloadTriggerManager
                    .onTrigger(AutoDownloadHelper.TriggerType.TYPE_INSTALLS_ADD);

            // Both triggers fire on every accepted transaction, including registrations and
            // queries such as transformError, not only install calls.
            UniformTriggerManager.getInstance().trigger(
                    new BaseTriggerType(14));
            // The stub's own onTransact unmarshals the data and calls the matching method above;
            // it is reached only when every check passed.
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same stub instance, so all clients share the two callback lists.
        return mInterface;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    /**
     * 应用市场的安装状态回调
     */
    private void dispatchInstallChangeStatus(List<String> apkPath, int result, int callingUid) {
        // With no deprecated client registered, logging and broadcasting are skipped entirely.
        if (mInstallStatusCallbackList.getRegisteredCallbackCount() == 0) {
            AppLog.logInfo(TAG, "registeredCallbackCount is 0 ");
            return;
        }
        AppLog.logInfo(TAG, "apkPath: " + apkPath.size() + " status: "
                + InstallResultCodes.getStatusMessage(result));
        // beginBroadcast takes a snapshot of the registered callbacks and must be paired with
        // finishBroadcast below before another broadcast on this list can begin.
        final int len = mInstallStatusCallbackList.beginBroadcast();
        for (int i = 0; i < len; i++) {
            try {
                // Only the first path is reported; an empty path list reports an empty path.
                String path = apkPath.isEmpty() ? "" : apkPath.get(0);
                mInstallStatusCallbackList.getBroadcastItem(i)
                        .onInstallStatusChanged(path, result, callingUid);
            } catch (RemoteException e) {
                // A dead or failing client is logged and the loop moves on to the next one.
                AppLog.logErrorException(TAG, "dispatchInstallChangeStatus broadcast error", e);
            }
        }
        mInstallStatusCallbackList.finishBroadcast();
    }

    /**
     * 应用市场安装出错回调
     */
    private void dispatchInstallErrorStatus(List<String> apkPath, int errorCode, int callingUid, int pid) {
        if (mInstallStatusCallbackList.getRegisteredCallbackCount() == 0) {
            AppLog.logInfo(TAG, "InstallStatusCallback is 0");
            return;
        }
        AppLog.logInfo(TAG, "apkPath: " + apkPath.size()
                + " errorCode: " + InstallResultCodes.getErrorMessage(errorCode));
        final int len = mInstallStatusCallbackList.beginBroadcast();
        for (int i = 0; i < len; i++) {
            // The cookie is the uid given at registration; only callbacks whose registering uid
            // equals callingUid get the error, e.g. a client registered from uid 10123 hears only
            // about errors reported with callingUid 10123.
            Object cookie = mInstallStatusCallbackList.getBroadcastCookie(i);
            if (cookie instanceof Integer) {
                int taskUid = (int) cookie;
                if (taskUid == callingUid) {
                    try {
                        String path = apkPath.isEmpty() ? "" : apkPath.get(0);
                        mInstallStatusCallbackList.getBroadcastItem(i).onInstallError(path, errorCode, pid);
                    } catch (RemoteException e) {
                        AppLog.logErrorException(TAG, "dispatchInstallErrorStatus broadcast error", e);
                    }
                }
            }
        }
        mInstallStatusCallbackList.finishBroadcast();
    }

    private void dispatchMultInstallChangeStatus(List<String> apkPath, String packageName,
            int status, int callingUid) {
        if (mIMultApkInstallStatusCallback.getRegisteredCallbackCount() == 0) {
            AppLog.logInfo(TAG, "registeredCallbackCount is 0 ");
            return;
        }
        if (mIMultApkInstallStatusCallback.getRegisteredCallbackCount() == 0) {
            AppLog.logInfo(TAG, "IMultApkInstallStatusCallback is 0");
            return;
        }

        AppLog.logInfo(TAG, "apkPath: " + apkPath.size()
                + " status: " + InstallResultCodes.getStatusMessage(status));
        final int len = mIMultApkInstallStatusCallback.beginBroadcast();
        for (int i = 0; i < len; i++) {
            try {
                // Unlike the deprecated callback, this one receives the whole path list and the
                // package name.
                mIMultApkInstallStatusCallback.getBroadcastItem(i)
                        .onInstallStatusChanged(apkPath, packageName, status, callingUid);
            } catch (RemoteException e) {
                AppLog.logErrorException(TAG, "dispatchMultInstallChangeStatus broadcast error", e);
            }
        }
        mIMultApkInstallStatusCallback.finishBroadcast();
    }

    private void dispatchMultInstallErrorStatus(List<String> apkPath, String packageName,
            int errorCode,
            int calledUid) {
        if (mIMultApkInstallStatusCallback.getRegisteredCallbackCount() == 0) {
            AppLog.logInfo(TAG, "registeredCallbackCount is 0 ");
            return;
        }

        AppLog.logInfo(TAG, "apkPath: " + apkPath.size()
                + " errorCode: " + InstallResultCodes.getErrorMessage(errorCode));
        // There is no uid filter here; every registered multi-APK callback gets every error.
        final int len = mIMultApkInstallStatusCallback.beginBroadcast();
        for (int i = 0; i < len; i++) {
            try {
                mIMultApkInstallStatusCallback.getBroadcastItem(i)
                        .onInstallError(apkPath, packageName, errorCode, calledUid);
            } catch (RemoteException e) {
                AppLog.logErrorException(TAG, "dispatchMultInstallErrorStatus broadcast error", e);
            }
        }
        mIMultApkInstallStatusCallback.finishBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting through startService is logged as an error and the service stops itself at
        // once; only binding keeps it usable.
        AppLog.logError(TAG, "This service can only start by call bindService");
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // kill unregisters all callbacks and disables the list, so later register calls on it
        // fail.
        if (mInstallStatusCallbackList != null) {
            mInstallStatusCallbackList.kill();
        }
        if (mIMultApkInstallStatusCallback != null) {
            mIMultApkInstallStatusCallback.kill();
        }
    }

    @Override
    public void onInstallStatusChanged(List<String> apkPath, String packageName,
            int status, int callingUid, int calledUid) {
        // Each status change goes to both lists, and both receive calledUid as the uid argument.
        dispatchInstallChangeStatus(apkPath, status, calledUid);
        dispatchMultInstallChangeStatus(apkPath, packageName, status, calledUid);
    }

    @Override
    public void onInstallError(List<String> apkPath, String packageName,
            int errorCode, int callingUid, int calledUid) {
        // Errors go to both lists before tracker cleanup; the deprecated dispatch filters on
        // callingUid, while the multi-APK dispatch passes calledUid to its clients.
        dispatchInstallErrorStatus(apkPath, errorCode, callingUid,calledUid);
        dispatchMultInstallErrorStatus(apkPath, packageName, errorCode, calledUid);
        // Receives callingUid, so the tracker entry removed is keyed by the name of the uid that
        // the deprecated error dispatch filters on.
        delSilentInstall(apkPath, packageName, callingUid);
    }

    /**
     * Resolves a package name from the given uid and another from the archive, then removes that
     * pair from SilentInstallTracker; with an empty path list the archive name stays empty.
     */
    public void delSilentInstall(List<String> apkPath, String packageName, int calledUid) {
        PackageManager pm = PackageManagerHolder.getInstance().getPackageManager2();
        String callerPkg = pm.getNameForUid(calledUid);
        // Any exception from parsing or the tracker is logged and swallowed, so cleanup cannot
        // disturb the error dispatch, which has already run.
        try {
            String stubPkg = "";
            if (apkPath.size() == 1) {
                // A single path is parsed directly with the package manager.
                PackageInfo info = pm.getPackageArchiveInfo(apkPath.get(0), 256);
                // If the single archive cannot be parsed, info is null and the package name
                // supplied with the error is used instead.
                stubPkg = info != null ? info.packageName : packageName;
            } else if (apkPath.size() > 1) {
                // For several paths the package info is read through PackageUtils over the whole
                // list, falling back to the supplied package name when it returns null.
                PackageInfo info = PackageUtils.getArchivePackageInfo(ApkInstallService.this, apkPath,
                        256);
                if (info != null) {
                    stubPkg = info.packageName;
                } else {
                    stubPkg = packageName;
                }
            }
            SilentInstallTracker.removeSilentInstall(callerPkg, stubPkg);
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        }
    }
}
