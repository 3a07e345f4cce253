/*
 * Reacts to package install and removal broadcasts for the app store. onReceive drops filtered or
 * malformed broadcasts and hidden-app events. It routes added actions to handlePackageAdded and
 * removed actions to handlePackageRemoved, and each handler fans the package name out to the
 * package cache, notifications, desktop folders, service binding, trigger managers and reporters.
 * Both handlers update PackageCacheManager early and hand slower work to thread pools. The
 * per-package FIRST_INSTALL_TIME preference is written on a fresh install and removed on a full
 * uninstall, and every broadcast that passes the checks stamps a last-receive time.
 */
package com.vivo.appstore.receiver;

import app.task.ThreadPools;
import app.task.TransitThread;
import app.task.VThreadManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.report.SspReportHelper;

import com.torviria.core.utils.XSpaceUtils;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.manager.UpdateIconsLoadManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.data.SourceEntity;
import com.vivo.appstore.model.data.UninstallSourceEntity;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.notify.manager.NotifyCancelManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.PreInstalledAppNetUtils;
import com.vivo.appstore.utils.UploadInstalledAppsHelper;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ConfigSwitch;
import com.vivo.appstore.utils.InstallRecommendUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.InstallSourceReporter;
import com.vivo.appstore.utils.AppLog;

import app.install.ThirdApkInstallHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import notification.InstallRecParam;
import notification.NonStoreUpdateEntity;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import app.screen.SystemRely;

import app.folder.DesktopFolderManager;

import aidl.ChannelInterceptorsHelper;

/**
 * Inherits shouldFilter from BaseFilterBroadcastReceiver, which onReceive consults before any
 * other step.
 */
public class PackageChangeReceiver extends BaseFilterBroadcastReceiver {
    private static final String TAG = "AppStore.PackageChangeReceiver";

    /**
     * Reads the install extras once, refreshes the cache and upload, cancels stale notifications,
     * and then splits on whether the package replaced an existing version. Both paths end in the
     * same binding, trigger and channel-recording calls.
     */
    private void handlePackageAdded(final Context context, Intent intent, final String pkgName) {
        final String installSource = intent.getStringExtra("install_resource");
        boolean isSilenceInstall = intent.getBooleanExtra("IsInstallSilence", false);
        boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // When the broadcast carries no user handle, the default user id is used, and it is then
        // compared with the XSpace user id below.
        int userId = intent.getIntExtra("android.intent.extra.user_handle", XSpaceUtils.DEFAULT_USER_ID);
        AppLog.logDebugObjects(TAG, "isSilenceInstall:", isSilenceInstall, ",replacing:", isReplacing,
                " installSource:", installSource, ",userId:", userId);

        uploadInstalledApp(context, pkgName);
        // The install recommendation and source recording run only when the user id differs from
        // the XSpace user id.
        if (userId != XSpaceUtils.getXSpaceUserId()) {
            AppLog.logDebugObjects(TAG, "handlePackageAdded", "from privateSpace");
            InstallRecommendUtil.showRecommend(pkgName, installSource, isSilenceInstall, isReplacing);
            InstallRecommendUtil.recordInstallSource(installSource);
        }
        // The id 18 is added to the list of notifications to cancel only when this preference
        // holds exactly "1". Any other value, including the empty default, cancels just 20, 17 and
        // 10.
        if ("1".equals(PrefsRegistry.getDefaultPrefs().getString("FIX_DOWNLOADING_NOTICE_BUG", ""))) {
            NotifyCancelManager.INSTANCE.cancelNotifyByPackageName(false, pkgName, 20, 17, 10, 18);
        } else {
            NotifyCancelManager.INSTANCE.cancelNotifyByPackageName(false, pkgName, 20, 17, 10);
        }
        // The value is final so that the pool Runnable below can capture it, and the same instance
        // goes to ConfigSwitch, InstallSourceReporter and SystemRely.
        final SourceEntity sourceEntity = new SourceEntity(pkgName, installSource, isReplacing, isSilenceInstall);
        DesktopFolderManager.getInstance().handleAppChange(pkgName, isReplacing);
        // An update of an existing package shows the type 21 notice and refreshes icons. A fresh
        // install instead takes the install notice or trigger path and records its first install
        // time.
        if (isReplacing) {
            AppStoreNotificationManager.getInstance().showNotifyType21(
                    new NonStoreUpdateEntity(pkgName, "100", installSource));
            ConfigSwitch.INSTANCE.onInstalled(sourceEntity);
            UpdateIconsLoadManager.getInstance().refreshIconsAfterInstall(pkgName, true);
        } else {
            // An absent preference defaults to 1, so the install notice is shown unless the value
            // was explicitly set to something else.
            int supportNoStoreInstallNotice = PrefsRegistry.getDefaultPrefs().getInt("NO_STORE_INSTALL_SUPPORT", 1);
            AppLog.logDebugObjects(TAG, "supportNoStoreInstallNotice", supportNoStoreInstallNotice);
            if (supportNoStoreInstallNotice == 1) {
                AppStoreNotificationManager.getInstance().showNotifyType20(
                        new InstallRecParam(installSource, pkgName, "100"));
            } else {
                HashMap<String, String> data = new HashMap<>();
                data.put("install_source", installSource);
                UniformTriggerManager.getInstance().trigger(new BaseTriggerType(30, data));
            }
            InstallSourceReporter.getInstance().onInstalled(sourceEntity);
            SspReportHelper.getInstance().scheduleDelayedMessages();
            // The key is the prefix with the package name appended, for example
            // FIRST_INSTALL_TIMEcom.example.app. handlePackageRemoved deletes the same key on a
            // full uninstall.
            PrefsRegistry.getDefaultPrefs().putLong2("FIRST_INSTALL_TIME" + pkgName, System.currentTimeMillis());
        }
        ThirdApkInstallHelper.INSTANCE.sendApkDeleteNotify(isSilenceInstall, pkgName, installSource);
        // Change type 1 marks an install. handlePackageRemoved passes 3 for an update removal and
        // 2 for a full removal.
        BindServiceManager.getInstance().bindPackageChangedService(
                context, pkgName, 1, installSource, isReplacing);
        // Only these three launcher package names cause the launch-version support check to run
        // again, and it runs on the default pool.
        if ("com.evmerel.launcher2".equals(pkgName) || "com.evmerel.scene.indoor".equals(pkgName) || "com.android.launcher3".equals(pkgName)) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    DesktopFolderCondition.recheckLaunchVersionSupport();
                }
            });
        }
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                SystemRely.INSTANCE.onSourceChanged(sourceEntity);
            }
        });

        // Here the raw install source string is sent under "source_entity". The removal path puts
        // an UninstallSourceEntity's JSON under the same key.
        HashMap<String, String> data = new HashMap<>();
        data.put("source_entity", installSource);
        UniformTriggerManager.getInstance().trigger(new BaseTriggerType(32, data));
        ChannelInterceptorsHelper.getInstance().recordBeanByPackage(context, installSource, pkgName);
    }

    /**
     * Runs for both a full uninstall and the removal half of an update. The EXTRA_REPLACING flag
     * decides the service change type and whether the cleanup block runs.
     */
    private void handlePackageRemoved(final Context context, Intent intent, final String pkgName) {
        boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        updateInstalledAppsRecord(context, intent, pkgName);
        BindServiceManager.getInstance().bindPackageChangedService(context, pkgName,
                isUpdate ? 3 : 2, null, isUpdate);
        AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_UNINSTALL_USED);
        final UninstallSourceEntity uninstallSourceEntity = new UninstallSourceEntity(pkgName, isUpdate);
        HashMap<String, String> data = new HashMap<>();
        data.put("source_entity", uninstallSourceEntity.toJsonString());
        UniformTriggerManager.getInstance().trigger(new BaseTriggerType(12, data));
        // This cleanup is skipped during an update, so folders, icons, the channel and the
        // first-install time all survive the matching re-add.
        if (!isUpdate) {
            PreInstalledAppNetUtils.reportUninstalledApps(pkgName);
            DesktopFolderManager.getInstance().refreshFolderForPackage(pkgName);
            UpdateIconsLoadManager.getInstance().refreshIconsAfterInstall(pkgName, false);
            ChannelInterceptorsHelper.getInstance().disableChannel(pkgName);
            PrefsRegistry.getDefaultPrefs().remove2("FIRST_INSTALL_TIME" + pkgName);
        }
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                SystemRely.INSTANCE.onDataLoaded(uninstallSourceEntity);
            }
        });
    }

    /**
     * Returns true for add or remove broadcasts that stand for hiding or unhiding an app rather
     * than a real install change. onReceive then drops them.
     */
    private boolean isHideAppAction(Intent intent, String action) {
        boolean updating = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // A replacing broadcast is never treated as a hide action.
        if (updating) {
            return false;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || "vivo_android.intent.action.PACKAGE_ADDED".equals(action)) {
            return "true".equals(intent.getStringExtra("vhAction"));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) || "vivo_android.intent.action.PACKAGE_REMOVED".equals(action)) {
            // The default of true means a missing extra counts as a normal removal. Only an
            // explicit false (the package data was kept) marks it as hidden.
            return !intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, true);
        } else {
            return false;
        }
    }

    /**
     * Always drops the package from the cache, but uploads the installed-app list only on a full
     * removal.
     */
    private void updateInstalledAppsRecord(Context context, Intent intent, String packageName) {
        PackageCacheManager.getInstance().onPackageUninstalled(packageName);
        boolean updating = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (!updating)  /*更新不需要再更新到服务器*/ {
            UploadInstalledAppsHelper.uploadInstalledAppsIfEnabled(context);
        }
    }

    /**
     * Records the install in the cache first, even for the store itself, and then possibly
     * schedules an upload of the installed-app list.
     */
    private void uploadInstalledApp(final Context context, final String pkgName) {
        PackageCacheManager.getInstance().onPackageInstalled(pkgName);
        // The store's own package updates the cache but is never uploaded.
        if ("com.vivo.appstore".equals(pkgName)) {
            return;
        }
        List<String> packageList = null;
        AppPrefs sharedPreferences = PrefsRegistry.getDefaultPrefs();
        String blackList = sharedPreferences.getString("BLACK_UPLOAD_PACKAGE_LIST", null);
        if (!TextUtils.isEmpty(blackList)) {
            // The stored value is a comma-separated list, for example "a.b,c.d" gives [a.b, c.d].
            // A null or empty preference leaves packageList null.
            packageList = Arrays.asList(blackList.split(","));
        }
        // An empty or missing blacklist lets every package through, otherwise a listed package
        // skips the upload entirely.
        if (GeneralUtils.isEmpty(packageList) || !packageList.contains(pkgName)) {
            TransitThread.post(new Runnable() {
                @Override
                public void run() {
                    // The system-app check runs on the transit thread, and a system app without a
                    // launcher entry causes no upload.
                    if (PackageUtils.isSystemAppWithoutLauncherByName(pkgName)) {
                        return;
                    }
                    UploadInstalledAppsHelper.uploadInstalledAppsIfEnabled(context);
                }
            });
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (shouldFilter(intent)) {
            return;
        }
        String action = intent.getAction();
        Uri packageID = intent.getData();
        // A package data URI such as package:com.example.app yields com.example.app as its
        // scheme-specific part.
        String packageName = (packageID != null) ? packageID.getSchemeSpecificPart() : null;
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
            AppLog.logDebugWithTag(TAG, "onReceive action or packageName is null");
            return;
        }
        AppLog.logDebugObjects(TAG, "onReceive, action:", action, " packageName:", packageName);
        // Hide and unhide events return here, before the switch, so they also skip the
        // last-receive timestamp below.
        if (isHideAppAction(intent, action)) {
            AppLog.logDebugObjects(TAG, "onReceive action is hide app action, return ", action, "pkgName:", packageName);
            return;
        }
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
            case "vivo_android.intent.action.PACKAGE_ADDED":
                handlePackageAdded(context, intent, packageName);
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
            case "vivo_android.intent.action.PACKAGE_REMOVED":
                handlePackageRemoved(context, intent, packageName);
                break;
            default:
                break;
        }
        // Written after the switch, including for actions that fall to the default case, but not
        // for broadcasts rejected earlier.
        PrefsRegistry.getDefaultPrefs().putLong2("KEY_LAST_RECEIVE_ADD_REMOVE_BROADCAST_TIME", System.currentTimeMillis());
    }

}
