/*
 * Handles package install, uninstall and update-install events that arrive as intents.
 * onHandleIntent reads the package name, a change code and the replacing flag. Code 1 goes to
 * onAppInstall, code 2 to onPackageUninstall and code 3 to UpdatePackageHelper, and the service
 * then unbinds itself through BindServiceManager. Installs that came from this store go through
 * dealDynamicInstall, which reads per-package preference timestamps and a stored JSON status to
 * decide what to report and whether to install split model files. Other installs go through
 * dealStaticInstall.
 */
package com.vivo.appstore.service;

import android.content.Intent;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.install.AppInstallRecordManager;
import com.vivo.appstore.manager.BindServiceManager;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ParseDataHelper;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.referrer.AbeReferrerUtil;
import com.vivo.appstore.referrer.InstallReferrerManager;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.ic.dm.util.DownloadMode;

import app.analytics4.DataAnalyticsReporter;
import app.download3.DownloadCleaner;
import app.download.DownloadPackageHelper;
import app.download.PackageStatusManager;
import app.download.UpdatePackageHelper;
import app.dynamicbundle.DynamicBundleHelper;
import app.model2.AppTask;
import app.install4.InstallCenter;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import org.json.JSONObject;

public class PackageChangeService extends BindIntentService {
    private static final String TAG = "PackageChangeService";
    public PackageChangeService() {
        super("PackageChangeService");
    }

    /**
     * Works out how an install made by this store finishes, using preference markers keyed by
     * package name. A nonzero KEY_INSTALL_PREFIX time marks a dynamic install and a nonzero
     * KEY_QUICK_INSTALL_PREFIX time marks a quick-game install. Either one reports the install and
     * notifies InstallCenter. With neither marker the install counts as already handled, and the
     * package status is set to 4 only if the package is present.
     */
    private void dealDynamicInstall(String pkg, boolean replacing) {
        AppPrefs defaultSp = PrefsRegistry.getDefaultPrefs();
        String dynamicInstallTimeKey = "KEY_INSTALL_PREFIX" + pkg;
        String quickInstallTimeKey = "KEY_QUICK_INSTALL_PREFIX" + pkg;
        AppPrefs dynamicInstallPrefs = PrefsRegistry.getPrefs("app_dynamic_install_type");
        String dynamicInstallType = dynamicInstallPrefs.getString(pkg, "");
        JSONObject reqJsonObject = null;
        // An empty or missing entry leaves reqJsonObject null. Malformed JSON is logged and also
        // leaves it null, so the split-model step below is skipped instead of failing.
        if (!TextUtils.isEmpty(dynamicInstallType)) {
            try {
                reqJsonObject = new JSONObject(dynamicInstallType);
            } catch (Exception e) {
                AppLog.logDebugException(TAG, "new dynamic jsonObject error, ", e);
            }
        }
        // A value of 0 means no marker was stored. If both markers are set, the dynamic one wins
        // because it is tested first.
        long dynamicInstallTime = defaultSp.getLong(dynamicInstallTimeKey, 0);
        long quickGameInstallTime = PrefsRegistry.getDefaultPrefs().getLong(quickInstallTimeKey, 0);
        // Stays empty unless one of the report calls below supplies a value. It is later passed to
        // installDynamicModel.
        String softReferType = "";
        if (dynamicInstallTime != 0) {
            softReferType = DataAnalyticsReporter.reportInstall(this, pkg, replacing);
            InstallCenter.getInstance().onPackageInstalled(pkg, true, replacing);
        } else if (quickGameInstallTime != 0) {
            softReferType = DataAnalyticsReporter.reportQuickInstall(pkg);
            InstallCenter.getInstance().onPackageInstalled(pkg, true, replacing);
        } else {
            AppLog.logDebugWithTag(TAG, "already deal install success");
            if (ApkUtils.isInstalled(pkg)) {
                PackageStatusManager.getInstance().handlePackageStatus(pkg,
                        4, 0,
                        1001);
            }
        }
        if (reqJsonObject != null) {
            try {
                long modelInstallStartTime = defaultSp.getLong("KEY_DYNAMIC_MODEL_INSTALL_START_PREFIX" + pkg, 0);
                int dynamicInstallStatus = reqJsonObject.getInt("installStatus");
                AppLog.logDebugObjects(TAG, "PackageChangeService dynamic part install success pkg: ", pkg,
                        " status: ", dynamicInstallStatus);
                // Status 1 with a dynamic install time means the base package has just landed. It
                // records status 2, reports the time since dynamicInstallTime (a marker set 1,500
                // ms ago reports "1500"), then installs the files listed in requiredSplitTypes.
                // Status 4 or 5 with a model start time means the split files themselves were
                // being installed.
                if (dynamicInstallStatus == 1
                        && dynamicInstallTime != 0) {
                    AppLog.logDebugObjects(TAG, "static model install success : ", pkg);
                    DynamicBundleHelper.recordDynamicInstallStatus(pkg, 0,
                            2);
                    DataAnalyticsMap map = DynamicBundleHelper.getReportMap(pkg);
                    if (map != null) {
                        map.putKeyValue("time", String.valueOf(System.currentTimeMillis() - dynamicInstallTime));
                        DataAnalyticsReporter.reportUserExperienceEvent(
                                "00771|010", true, map);
                    }
                    InstallCenter.getInstance().installDynamicModel(pkg, DynamicBundleHelper.getDynamicModelFilePaths(pkg, reqJsonObject.getString("requiredSplitTypes")), softReferType);
                } else if ((dynamicInstallStatus == 4
                        || dynamicInstallStatus == 5)
                        && modelInstallStartTime != 0) {
                    // Success, with the time elapsed since the model install start, is reported
                    // only when the commit flag is 1. Any other value just logs that the session
                    // commit is still pending.
                    int modelIsCommit = defaultSp.getInt("KEY_DYNAMIC_MODEL_INSTALL_COMMIT" + pkg, 0);
                    if (modelIsCommit == 1) {
                        AppLog.logDebugObjects(TAG, "dynamic model install success: ", pkg);
                        long useTime = System.currentTimeMillis() - modelInstallStartTime;
                        InstallCenter.getInstance().onInstallSuccess(pkg, useTime);
                    } else {
                        AppLog.logDebugObjects(TAG, "wait dynamic model session commit package: ", pkg);
                    }
                } else {
                    AppLog.logDebugWithTag(TAG, "onAppStoreInstall dynamic part already deal install success");
                }
            } catch (Exception e) {
                // A missing installStatus or requiredSplitTypes key throws inside the try block
                // and is only logged here.
                AppLog.logErrorException(TAG, "onAppStoreInstall operate dynamic part install result "
                        + pkg + " ==> error ", e);
            }
        } else {
            AppLog.logDebugObjects(TAG, "onAppStoreInstall dynamic no jsonObject pkg: ", pkg);
        }
    }

    private void dealStaticInstall(String pkg, boolean replacing) {
        reportInstallStatus(pkg, replacing);
        InstallCenter.getInstance().onPackageInstalled(pkg, false, replacing);
    }

    /**
     * An explicit install_resource equal to the store's package name selects the dynamic path.
     * Otherwise the installer name that PackageUtils reports for the package decides between the
     * dynamic and static paths.
     */
    private void onAppInstall(String pkg, String extraResource, boolean replacing) {
        if ("com.vivo.appstore".equals(extraResource)) {
            dealDynamicInstall(pkg, replacing);
        } else {
            String installResource = PackageUtils.getInstallerPackageName2(pkg);
            if (!TextUtils.isEmpty(installResource) && "com.vivo.appstore".equals(installResource)) {
                dealDynamicInstall(pkg, replacing);
            } else {
                dealStaticInstall(pkg, replacing);
            }
        }

        // Installing com.vivo.abe also triggers a bulk insert of referrer data into that package.
        if ("com.vivo.abe".equals(pkg)) {
            AbeReferrerUtil.bulkInsertToAbe();
        }

        // Only fresh installs are recorded; a replacement of an already installed package is not.
        if (!replacing) {
            AppInstallRecordManager.INSTANCE.recordInstall(pkg, extraResource);
        }
    }

    /**
     * For any status other than 11 or 2, the package status is reset to 0, its download is cleaned
     * up and an AppTask event is posted. The notification, uninstall report, referrer removal and
     * install-record cleanup run for every status.
     */
    private void onPackageUninstall(String pkg) {
        int status = DownloadPackageHelper.getPackageStatusFromDb(pkg);
        AppLog.logInfoObjects(TAG, "onPackageUninstall pkgName:", pkg, "status:", status);
        if (!(status == 11
                || status == 2)) {
            PackageStatusManager.getInstance().handlePackageStatus(pkg,
                    0,0,
                            1001);
            DownloadCleaner.getInstance().cleanupDownload(pkg,
                    1001, true, true);
            app.eventbus.EventBus.getDefault().post(new AppTask(pkg));
        }
        AppStoreNotificationManager.getInstance().showNotifyType10(pkg);
        reportUninstall(pkg);
        InstallReferrerManager.getInstance().removeReferrer(pkg);
        AppInstallRecordManager.INSTANCE.handleAtUninstall(pkg);
    }

    private void reportInstallStatus(String pkg, boolean replacing) {
        BaseAppInfo info = StoreDbCache.getInstance().getBaseAppInfo(pkg);
        // Packages missing from the store cache were not downloaded through it, so no event is
        // reported for them.
        if (info == null) {
            AppLog.logDebugObjects(TAG, "appstore not download this app:", pkg);
            return;
        }
        String status;
        int downloadMode = DownloadPackageHelper.getDownloadModeOrDefault(this, pkg);
        // Status "3" marks a non-normal download mode. A normal download reports "2" when
        // replacing and "1" for a fresh install.
        if (!DownloadMode.isNormalDownload(downloadMode)) {
            status = "3";
        } else {
            status = replacing ? "2" : "1";
        }
        String downloadId = info.getDownloadId();
        // When no download id is stored, it falls back to a cached query by package name, app id
        // and type 11.
        if (TextUtils.isEmpty(downloadId)) {
            downloadId = ParseDataHelper.queryCache(AppStoreApplication.getStaticContext(),
                    info.getAppPkgName(), info.getAppId(), 11);
        }
        DataAnalyticsMap infoMap = DataAnalyticsMap.newInstance()
                .putPackage(info.getAppPkgName()).putDownloadId(downloadId)
                .putStatus(status).putDownloadStatus(String.valueOf(info.getPackageStatus()));
        DataAnalyticsReporter.reportEventInternal("00283|010", false, infoMap);
    }

    private void reportUninstall(String pkg) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putPackage(pkg);
        DataAnalyticsReporter.reportEventInternal("00309|010", false, map);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.logInfoObjects(TAG, intent);
        // A null intent or an empty package_name returns before dispatch, and these early returns
        // also skip the unbind at the end.
        if (intent == null) {
            return;
        }
        String pkg = intent.getStringExtra("package_name");
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        // A missing code reads as 0 and falls to the default branch, which does nothing but still
        // unbinds.
        int code = intent.getIntExtra("package_change_code", 0);
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String extraResource = intent.getStringExtra("install_resource");
        AppLog.logInfoObjects(TAG, "pkgName:", pkg, "code:", code);
        switch (code) {
            case 1:
                onAppInstall(pkg, extraResource, replacing);
                break;
            case 2:
                onPackageUninstall(pkg);
                break;
            case 3:
                UpdatePackageHelper.onPackageInstalled(pkg);
                break;
            default:
                break;
        }
        BindServiceManager.getInstance().unbindPackageChangeService(this);
    }

    @Override
    public void onDestroy() {
        AppLog.logDebugWithTag(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.logDebugWithTag(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
