/*
 * Carries one install request through to a reported result. start marks the package as installing
 * and stores a start-time pref. It ends early through onInstallFinished when the app info is
 * missing or an interceptor objects; otherwise it broadcasts and calls doInstall. doInstall may
 * first install only the static model files of a dynamic bundle, then hand the remaining files to
 * InstallCenter after success, or rerun once with the full list after a missing-split failure.
 * onInstallFinished reports the shared InstallRet, notifies and informs InstallCenter. Under the
 * same isProfileInstall check as start, it also resets the install control property.
 */
package app.install4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.OnOffValues;
import autoopen.AutoOpenController;
import app.download.DownloadPackageHelper;
import app.download.PackageStatusManager;
import app.dynamicbundle.DynamicBundleHelper;
import app.install2.InstallInfo;
import app.notify2.NotifyReporter;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;
import app.reflect.SystemPropertiesHelper;
import app.reflect.VHiddenAppHelper;
import app.task.VThreadManager;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ShellUtils;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.util.DownloadMode;

import download.DownloadTracker;

import java.util.List;

import verify.InterceptorChain;

public class InstallTask2 {
    private final Context context = AppStoreApplication.getAppContext();
    /**
     * doInstall changes this request (apk paths, compile version, install id), so after start its
     * apk list may be only the static model subset.
     */
    private final InstallInfo request;

    public InstallTask2(InstallInfo request) {
        this.request = request;
    }

    private ShellUtils.CommandResult installPackage(InstallInfo request) {
        AppLog.logDebugWithTag("AppStore.Installer", "start install package:" + request.getPackageName());
        ShellUtils.CommandResult localCommandResult = PackageUtils.installIfNeeded(context, request);
        // Clears the start-time marker that start wrote. The key is built from the field, which is
        // the same object doInstall passes in.
        String key = "KEY_INSTALL_PREFIX" + this.request.getPackageName();
        PrefsRegistry.getDefaultPrefs().remove(key);
        return localCommandResult;
    }

    /**
     * 错误码为-22且安装包声明需要拆包时，单个文件返回-1021，多个文件返回-1020
     * 其它错误原样返回
     **/
    private int resolveSplitError(int errorCode, List<String> needInstallFiles) {
        if (errorCode != -22) {
            return errorCode;
        }
        Context context = AppStoreApplication.getAppContext();
        //读取安装包meta-data中的拆包标记
        PackageInfo packageInfo = PackageUtils.getArchivePackageInfo(context,
                needInstallFiles, PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            return errorCode;
        }
        // metaData is null when the archive declares no meta-data, and the resulting exception is
        // caught and logged, so the original code is kept; an absent flag reads as false. For
        // example, -22 with two files and the flag set returns -1020.
        try {
            boolean isEnableLoadSubPackage = packageInfo.applicationInfo.metaData.
                    getBoolean("com.android.vending.splits.required");
            if (isEnableLoadSubPackage) {
                return needInstallFiles.size() == 1 ? -1021 : -1020;
            }
        } catch (Exception e) {
            AppLog.logInfoThrowable("AppStore.Installer", "packageInfo is null ", e);
        }
        return errorCode;
    }

    /**
     * 执行安装
     **/
    private InstallRet doInstall(InstallRet ret, String packageName, InstallInfo request, boolean firstInstallDynamicModel) {
        // -1 marks a plain install and 0 marks the static model step. The value is stored on the
        // request and sent as dynamic_type.
        int installId = -1;
        boolean canDynamicModelInstall = false;
        InstallRet result = ret;
        List<String> staticModels = null;
        List<String> fallBackModels = null;
        // This id is used only to tag analytics events and the static install record.
        String downloadId = ParseDataHelper.queryCache(context, packageName, -1L, 11);
        // The list is captured before the request may be narrowed to static models, so the
        // split-error lookup, the fallback set and the retry all see the full list.
        List<String> needInstallFiles = request.getApkPaths();
        // firstInstallDynamicModel is false on the retry below, so the static path runs at most
        // once and the recursion stops at depth one.
        if (firstInstallDynamicModel && DynamicBundleHelper.canDynamicInstall(packageName,
                request.getVersionCode(), ret.installType)) {
            staticModels = DynamicBundleHelper.getStaticModelFilePaths(packageName,
                    request.getApkPaths(), request.getExtraInfo());
            if (!GeneralUtils.isEmptyList(staticModels)) {
                canDynamicModelInstall = true;
                installId = 0;
                AppLog.logDebugWithTag("AppStore.Installer", "install static model start");
                // These are the files left after removing the static models, and they are passed
                // to InstallCenter.installDynamicModel only when the static step succeeds.
                fallBackModels = DynamicBundleHelper.excludeFiles(needInstallFiles, staticModels);
                DynamicBundleHelper.recordStaticInstallStart(packageName, downloadId,
                        installId, ret.installType, request);
                DataAnalyticsReporter.reportUserExperienceEvent("00770|010", true,
                        DataAnalyticsMap.newInstance().putDownloadId(downloadId)
                                .putStatus(ret.installType)
                                .putPackage(packageName)
                                .putKeyValue("dl_flag",
                                        String.valueOf(request.getVersionCode()))
                                .putKeyValue("dynamic_type",
                                        String.valueOf(installId)));
            }
        }
        // installTime counts from here, so it covers the analytics call below as well as
        // installPackage.
        long installStart = SystemClock.elapsedRealtime();
        DataAnalyticsReporter.reportEventInternal("00545|010",
                true, DataAnalyticsMap.newInstance().putDownloadId(downloadId));
        if (canDynamicModelInstall) {
            // The shared request now lists only static models. It is restored only on the
            // missing-split retry and otherwise keeps this subset after return.
            request.setApkPaths(staticModels);
        }
        request.setCompileVersion(ret.installType);
        request.setInstallId(installId);
        ShellUtils.CommandResult commandResult = installPackage(request);
        ret.installTime = SystemClock.elapsedRealtime() - installStart;
        AppLog.logDebugObjects("AppStore.Installer", "install time = ", ret.installTime, ", decompress time = ",
                commandResult.mDuration);
        // The full file list is used, so the choice between -1021 and -1020 depends on how many
        // files the whole package has, not on the static subset.
        int errorCode = resolveSplitError(commandResult.exitCode, needInstallFiles);
        ret.errorCode = errorCode;
        ret.startTime = commandResult.mDuration;
        ret.failRemainStorage = commandResult.mFailRemainStorage;
        ret.installMode = request.getVersionCode();
        // 隐藏应用因版本降级导致的安装失败按成功处理
        if (errorCode == 1) {
            ret.statusCode = 4;
        } else if (errorCode == -25
                && VHiddenAppHelper.isHiddenApp(context, packageName)) {
            ret.statusCode = 4;
            ret.errorMsg = "hidden app install fail because of version downgrade";
        } else {
            ret.statusCode = 5;
            ret.errorMsg = commandResult.errorMsg;
            // 无法分配有效UID时使用单独的错误码
            if (!TextUtils.isEmpty(ret.errorMsg) && ret.errorMsg.contains("could not be assigned a valid UID")) {
                // Only ret.errorCode is replaced; the local errorCode used below keeps the
                // resolved command value.
                ret.errorCode = -1000010;
            }
        }
        // Each static attempt records status 2 or 3 for installId. It reports either 00771 with
        // the install time or 00772 with the code, message, free space and file names.
        if (canDynamicModelInstall) {
            DataAnalyticsMap builder = DataAnalyticsMap.newInstance()
                    .putDownloadId(downloadId)
                    .putStatus(ret.installType)
                    .putPackage(packageName)
                    .putKeyValue("dl_flag",
                            String.valueOf(request.getVersionCode()))
                    .putKeyValue("dynamic_type",
                            String.valueOf(installId));
            if (errorCode == 1) {
                AppLog.logDebugObjects("AppStore.Installer", "static model install success, pkg: ", packageName);
                DynamicBundleHelper.recordDynamicInstallStatus(packageName, installId, 2);
                builder.putKeyValue("time",
                        String.valueOf(ret.installTime));
                DataAnalyticsReporter.reportUserExperienceEvent("00771|010",
                        true, builder);
                // result stays ret, and the fallback files are handed over with the same install
                // type.
                InstallCenter.getInstance().installDynamicModel(packageName, fallBackModels,
                        ret.installType);
            } else {
                AppLog.logDebugObjects("AppStore.Installer", "static model install fail, pkg: ", packageName, ", errorCode: "
                        , ret.statusCode, ", msg: ", ret.errorMsg);
                DynamicBundleHelper.recordDynamicInstallStatus(packageName, installId, 3);
                builder.putKeyValue("errorcode",
                        String.valueOf(ret.errorCode));
                builder.putKeyValue("errormsg", ret.errorMsg);
                builder.putKeyValue("freess",
                        String.valueOf(StorageUtil.getAvailableExternalSpace()));
                builder.putKeyValue("model_name",
                        DynamicBundleHelper.joinFileNames(staticModels));
                DataAnalyticsReporter.reportUserExperienceEvent("00772|010",
                        true, builder);
                // Only this message triggers a retry: the record is dropped, the full list
                // restored, and doInstall reruns with the same ret. Its fields are therefore
                // overwritten, and the returned object is ret either way.
                if (!TextUtils.isEmpty(ret.errorMsg) && ret.errorMsg.contains("INSTALL_FAILED_MISSING_SPLIT")) {
                    AppLog.logDebugWithTag("AppStore.Installer", "static model install fail because missing split");
                    DynamicBundleHelper.removeRecord(packageName);
                    request.setApkPaths(needInstallFiles);
                    result = doInstall(ret, packageName, request, false);
                }
            }
        }
        return result;
    }

    private boolean isProfileInstall(String installType, String packageName) {
        // An empty type or package gives false. An absent INSTALL_PROFILE_SWITCH reads as 0, so
        // with no pref, type "3" for any package returns true, while any nonzero switch value
        // turns this off.
        if (TextUtils.isEmpty(installType) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        AppLog.logDebugObjects("AppStore.Installer", "installType = ", installType, " pkg = ", packageName);
        return ("3".equals(installType) || "com.vivo.appstore".equals(packageName)) &&
                (PrefsRegistry.getDefaultPrefs().getInt("INSTALL_PROFILE_SWITCH", 0) == 0);
    }

    private void cleanSplits(List<String> apkPaths) {
        // Each apk path is handed to FileHelper.scanMediaFile in list order, and null or empty
        // lists are skipped.
        if (apkPaths == null || apkPaths.size() == 0) {
            return;
        }
        for (String path : apkPaths) {
            FileHelper.scanMediaFile(context, path);
        }
    }

    /**
     * 安装完成回调
     **/
    private void onInstallFinished(BaseAppInfo appInfo, InstallRet ret) {
        // This runs for success and failure alike, before any other step.
        DownloadTracker.getInstance().onInstallReport(appInfo, ret);
        if (ret.isSuccess()) {
            // onInstallComplete runs on the pool, so it may finish after this method returns.
            VThreadManager.getInstance().runOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().onInstallComplete(appInfo);
                }
            });

            showCompleteNotification(appInfo, ret.installType);
            InstallCenter.getInstance().onPackageInstalled(request.getPackageName(),
                    true, "2".equals(ret.installType));
        } else {
            // The value passed here is the download mode that start read from getTimeoutMillis.
            InstallCenter.getInstance().onInstallFinished(request.getPackageName(),
                    request.getTimeoutMillis(), ret.errorCode);
        }
        // This pairs with the _1 value that start sets, and the switch is read from prefs again
        // here.
        if (isProfileInstall(ret.installType, appInfo.getAppPkgName())) {
            SystemPropertiesHelper.setProperty("sys.appstore.install.ctrl", appInfo.getAppPkgName() + "_0");
        }
    }

    private void showCompleteNotification(BaseAppInfo appInfo, String installType) {
        AppLog.logDebugObjects("AppStore.Installer", "showCompletePush appInfo installType= ", installType);
        // Nothing is shown when push is off. Only types "1" and "2" can show anything; for other
        // types this method just logs.
        if (GeneralUtils.isPushEnabled()) {
            boolean isAuto = "1".equals(installType);
            boolean isVolume = "2".equals(installType);

            if (isAuto || isVolume) {
                Activity activity = LocalActivityManager.getInstance().getForegroundActivity();
                // When this package's detail page is in the foreground, only a notice report is
                // sent (5 for type 1, 9 for type 2) and no notification appears.
                if (activity instanceof AppDetailActivity) {
                    AppDetailActivity appDetailActivity = (AppDetailActivity) activity;
                    if (appInfo.getAppPkgName().equals(appDetailActivity.getPkgName())) {
                        NotifyReporter.reportNotice(isAuto ? 5 : 9, 4007, "");
                        return;
                    }
                }
            }
            if (isAuto) {
                // Packages that support auto-open get no notification from this method; the task
                // notification is used only for the rest.
                if (AutoOpenController.INSTANCE.isAutoOpenSupported(appInfo.getAppPkgName())) {
                    AppLog.logDebugWithTag("AppStore.Installer", "showCompletePush showed auto open notification");
                    return;
                }
                AppStoreNotificationManager.getInstance().showTaskNotify(appInfo);
                AppLog.logDebugWithTag("AppStore.Installer", "showCompletePush showed normal install notification");
                return;
            }
            // For example, type "2" with another package's detail page in front passes the check
            // above and skips the type 1 block, so it shows the app info notification.
            if (isVolume) {
                AppStoreNotificationManager.getInstance().showAppInfoNotify(appInfo);
            }
        }
    }

    private void recordUpdateType(String packageName, int downloadMode) {
        // Only the store's own package is recorded. Upgrade mode writes 2, normal silent mode
        // writes 3, and other modes leave the stored value unchanged.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!packageName.equals(DeviceInfo.getAppStorePackageName())) {
            return;
        }
        if (DownloadMode.isDownloadUpgradeApp(downloadMode)) {
            PrefsRegistry.getDefaultPrefs().putInt("com.vivo.appstore.KEY_APP_UPDATE_TYPE", 2);
        } else if (DownloadMode.isDownloadNormalSilentApp(downloadMode)) {
            PrefsRegistry.getDefaultPrefs().putInt("com.vivo.appstore.KEY_APP_UPDATE_TYPE", 3);
        }
        // 标识是否是增量安装
        if (DownloadMode.isDownloadPatch(downloadMode)) {
            PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_APP_UPDATE_IS_PATCH", OnOffValues.onValue);
        }
    }

    private void sendInstallStartBroadcast(BaseAppInfo appInfo) {
        Intent intent = new Intent("com.vivo.appstore.action.INSTALL_APP_START");
        intent.putExtra("package_name", appInfo.getAppPkgName());
        intent.putExtra("app_version_name", appInfo.getAppVersionName());
        intent.putExtra("app_version_code", appInfo.getAppVersionCode());
        // setPackage makes the broadcast explicit, so only the security package can receive it.
        intent.setPackage(AppConstants.SecurityPackageNames.securityPackage);
        AppStoreApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * 安装任务开始
     **/
    private void startSilentInstall(String packageName, int downloadMode) {
        // Silent downloads update their status through updateStatus, while all other modes go
        // through handlePackageStatus with an extra 0 argument.
        if (DownloadMode.isDownloadNormalSilentApp(downloadMode)) {
            PackageStatusManager.getInstance().updateStatus(packageName, 2, downloadMode);
        } else {
            PackageStatusManager.getInstance().handlePackageStatus(packageName, 2, 0, downloadMode);
        }
    }

    public void start() {
        String packageName = request.getPackageName();
        int downloadMode = request.getTimeoutMillis(); // 该字段存放的是下载模式
        AppLog.logDebugWithTag("AppStore.Installer", "pkgName = " + packageName + ", downloadMode = " + downloadMode);
        startSilentInstall(packageName, downloadMode);
        // This start-time marker is removed by installPackage after the install command, or by the
        // early returns below.
        PrefsRegistry.getDefaultPrefs().putLong("KEY_INSTALL_PREFIX" + packageName, System.currentTimeMillis());
        InstallRet ret = InstallRet.fromInstallInfo(request);
        // Sets the _1 control value, and onInstallFinished sets _0 when the same check holds.
        if (isProfileInstall(ret.installType, packageName)) {
            SystemPropertiesHelper.setProperty("sys.appstore.install.ctrl", packageName + "_1");
        }

        BaseAppInfo appInfo = DownloadPackageHelper.getAppInfoByPkgName(context, request.getPackageName());
        // A missing app info is reported as failure -1011 with status 5 through onInstallFinished,
        // like any other outcome, before the marker is removed.
        if (appInfo == null) {
            appInfo = new BaseAppInfo();
            appInfo.setAppPkgName(packageName);
            appInfo.setDownloadMode(downloadMode);
            ret.errorCode = -1011;
            ret.statusCode = 5;
            onInstallFinished(appInfo, ret);
            AppLog.logError("AppStore.Installer", "install appInfo can not be null ! pkgName:" + packageName);
            String key = "KEY_INSTALL_PREFIX" + request.getPackageName();
            PrefsRegistry.getDefaultPrefs().remove(key);
            return;
        }
        // 安装前过滤
        int interceptorCode = InterceptorChain.interceptAll(appInfo, request);
        // A nonzero interceptor code becomes the error code, and the message lists the apk paths
        // when there are any.
        if (interceptorCode != 0) {
            ret.errorCode = interceptorCode;
            ret.statusCode = 5;
            if (!GeneralUtils.isEmptyList(request.getApkPaths())) {
                ret.errorMsg = "patch list:" + request.getApkPaths();
            }
            onInstallFinished(appInfo, ret);
            AppLog.logError("AppStore.Installer", "interceptor  interceptorCode" + interceptorCode);
            String key = "KEY_INSTALL_PREFIX" + request.getPackageName();
            PrefsRegistry.getDefaultPrefs().remove(key);
            return;
        }
        // From here the order is behavior event, media scan, update-type record, start broadcast,
        // then the install.
        DownloadTracker.getInstance().onBehaviorEvent(request);
        cleanSplits(request.getApkPaths());
        // 更新类型
        recordUpdateType(packageName, downloadMode);
        // 发送广播，安装开始的广播
        sendInstallStartBroadcast(appInfo);
        // 执行安装
        InstallRet installRet = doInstall(ret, packageName, request, true);
        AppLog.logInfo("AppStore.Installer", "installRet " + installRet);
        onInstallFinished(appInfo, installRet);
    }
}
