/*
 * Builds the list of installed packages to send for an update check, fetches the response through
 * a time-limited cache and delivers the update records to the callback. schedule() runs the work
 * on WorkerThread. run() encodes the store itself first, then every non-system package and any
 * system package that passes CommonUtils.isGooglePackage or appears in the preference whitelist.
 * Version codes gathered for the encoded packages are shared with the report task that postAppInfo
 * starts. Both the success and the error paths end in postAppInfo, so the callback hears once per
 * run, unless the installed package list is empty.
 */
package com.vivo.appstore.autoupdate;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ManageAppUpdateEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PackageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.UpdatePackageHelper;
import app.reflect.DeviceInfo;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.AppUpdateParser;
import app.task.ThreadPools;
import app.task.WorkerThread;
import app.update.UpdateManager;
import app.imageloader.ExpiryPolicy;

/**
 * 说明：真正获取到待更新列表的任务
 */
class AutoUpdateCheckUpdateTask implements Runnable {

    private static final String TAG = "AutoUpdateCheckUpdateTask";
    /**
     * Filled by run() for every encoded package except the store's own entry, then handed to
     * WlanCheckUpdateReportTask.
     */
    private Map<String, Integer> versionCodes;
    private AutoUpdateListener callback;
    /**
     * Picks the request URL: two action values select the Wi-Fi endpoint, and any other value,
     * null included, uses the default one.
     */
    private String action;

    AutoUpdateCheckUpdateTask(AutoUpdateListener callback, String action) {
        this.callback = callback;
        this.versionCodes = new HashMap<>();
        this.action = action;
    }

    private int getInstallerType(String packageName) {
        // An empty package name or an empty installer name gives 0. Known installer strings give 1
        // or 2, and any other installer gives 3.
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        String installerPkg = PackageUtils.getInstallerPackageName2(
                packageName);
        if (TextUtils.isEmpty(installerPkg)) {
            return 0;
        }
        int type;
        switch (installerPkg) {
            case "com.vivo.appstore":
                type = 1;
                break;
            case "com.android.vending":
                type = 2;
                break;
            default:
                type = 3;
                break;

        }
        return type;
    }

    private void postAppInfo(List<BaseAppInfo> appInfoList) {
        if (callback == null) {
            AppLog.logError(TAG, "mAppInfoLoadFinishCallback is null");
            return;
        }
        // The callback is told even for a null or empty list, so it can finish its waiting state.
        callback.onLoadFinish(appInfoList, 2);
        if (!CommonUtils.isEmptyList(appInfoList)) {
            // Filtering and reporting happen only when records exist; the report task runs on the
            // default pool so the callback's thread is not held.
            UpdatePackageHelper.filterUpdatablePackages(AppStoreApplication
                    .getAppContext(), appInfoList, true, false);
            ThreadPools.runOnDefaultPool(new WlanCheckUpdateReportTask(appInfoList,
                    versionCodes, 2));
        }
    }

    void schedule() {
        WorkerThread.post(this);
    }

     @Override
    public void run() {
        AppLog.logDebugWithTag(TAG, "AutoUpdateCheckUpdateTask start");
        PackageManager packageMgr = PackageManagerHolder.getInstance().getPackageManager2();
        List<PackageInfo> packageInfos = packageMgr.getInstalledPackages(0);
        // Returns without calling back, so a caller waiting on onLoadFinish gets no result in this
        // case.
        if (packageInfos == null || packageInfos.size() <= 0) {
            return;
        }
        NetUtils.logDozeInfo();
        StringBuilder packageParam = new StringBuilder();
        List<String> sysListList = AutoUpdateHelper.getSysAppWhiteList();
        //插入商店
        packageParam.append(DeviceInfo.getAppStorePackageName())
                    .append("|")
                    .append(DeviceInfo.getVersionCode())
                    .append("|")
                    .append(getInstallerType(DeviceInfo.getAppStorePackageName()))
                    .append(",");
        for (PackageInfo info : packageInfos) {
            String packageName = info.packageName;
            // A system package is skipped unless it passes isGooglePackage or is in the whitelist;
            // a null whitelist counts as empty.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                //系统应用
                if (!CommonUtils.isGooglePackage(packageName)
                        && (sysListList == null || !sysListList.contains(packageName))) {
                    continue;
                }
            }
            packageParam.append(packageName)
                    .append("|")
                    .append(info.versionCode)
                    .append("|")
                    .append(getInstallerType(packageName))
                    .append(",");
            this.versionCodes.put(packageName, info.versionCode);
        }
        Map<String, String> params = new HashMap<>();
        if (packageParam.length() > 0) {
            params.put("packages", packageParam.toString());
        }
        int autoUpdateType = AutoUpdateServerConfig.getType();
        params.put("autoUpdateType", String.valueOf(autoUpdateType));
        AppLog.logDebugWithTag(TAG, "packageParam = " + packageParam.toString());
        // The cache lifetime in hours from the server config, used by the ExpiryPolicy below.
        int warrantyWlanCache = AppConfigManager.getInstance().getWlanUpdateCacheTimeN();
        String apiUrl = ApiUrls.CHECK_UPDATE_URL;
        if ("com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_WIFI_NET".equals(action)
                || "com.vivo.appstore.action.WLAN_UPDATE_CHECK_UPDATE_BY_WIFI_NET_PEAK_CUT".equals(action)) {
            apiUrl = ApiUrls.CHECK_UPDATE_BY_WIFI_URL;
        }
        NetRequestOptions options = new NetRequestOptions.Builder<ManageAppUpdateEntity>(
                apiUrl)
                .setRequestMethod(1)
                .setParams(params)
                .setDataParserListener(new AppUpdateParser())
                .build();
        // Taken before the request is sent and passed to UpdateManager with the cache flag, so it
        // marks when the request began.
        final long requestTime = System.currentTimeMillis();
        ModelDataLoader
                .fetchCached(options, "rom_app_updateinfos_cache_ex", new ExpiryPolicy() {
                    @Override
                    public boolean isValid(long timestamp) {
                        // 缓存有效期（小时）
                        return System.currentTimeMillis() - timestamp
                                < warrantyWlanCache * 3600 * 1000;
                    }
                }).subscribe(new CommonAndroidSubscriber<ResponseData<ManageAppUpdateEntity>>() {

                    @Override
                    protected void next(ResponseData<ManageAppUpdateEntity> responseData) {
                        AppLog.logDebugWithTag(TAG, "next !!!");
                        // A null response is treated as cached data when UpdateManager is told.
                        boolean isDataCache = true;
                        if (responseData != null) {
                            isDataCache = responseData.isCacheData();
                            AppLog.logDebugObjects(TAG, "next isCacheData：", isDataCache);
                        }
                        UpdateManager.getInstance().onRequestSuccess(isDataCache, requestTime);
                        if (responseData != null && responseData.getEntity() != null &&
                                !CommonUtils.isEmptyList(responseData.getEntity().getRecordList())) {
                            postAppInfo(responseData.getEntity().getRecordList());
                        } else {
                            postAppInfo(null);
                        }
                    }

                    @Override
                    protected void error(Throwable thr) {
                        // The callback gets null first, then UpdateManager is told the request has
                        // ended.
                        postAppInfo(null);
                        UpdateManager.getInstance().finishRequest();
                    }

                    @Override
                    protected void complete() {
                    }
        });
    }


}
