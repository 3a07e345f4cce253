/*
 * Runs a two-stage background check for updates of ROM apps and reports the apps found to an
 * AutoUpdateListener. checkRomPkgNames() starts AutoUpdateCheckRomPkgNamesTask with this object as
 * its callback. onResult() stores the returned package list and posts this task to WorkerThread,
 * whose run() matches those packages against installed versions, builds the "content" parameter
 * and requests upgrade info. handleUpgradeResponse() turns the parsed response into a list, and
 * dispatchAppList() hands it to the listener and queues a WlanCheckUpdateReportTask with the
 * recorded installed version codes. run() reads pkgEntity, so it must only be reached after
 * onResult has stored one.
 */
package com.vivo.appstore.autoupdate.upgradesystem;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.reflect.DeviceInfo;
import app.reflect.RomVersion;
import app.imageloader.ExpiryPolicy;
import app.net.request.NetRequestOptions;
import app.task.ThreadPools;
import app.task.WorkerThread;

import com.vivo.appstore.autoupdate.AutoUpdateListener;
import com.vivo.appstore.autoupdate.WlanCheckUpdateReportTask;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.AppsEntity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoUpdateCheckUpdateRomTask implements Runnable, AutoUpdateCheckRomPkgNamesTask.RomPkgNamesCallback {
    private Context context;

    private AutoUpdateListener callback;

    /**
     * Installed version code per package, filled by run() and passed to the report task; this
     * class only adds entries, so repeated runs accumulate them.
     */
    private Map<String, Integer> pkgVersionCodes;

    /**
     * Package list from the latest onResult; run() reads it and then clears it.
     */
    private RomAppPkgEntity pkgEntity = null;

    public AutoUpdateCheckUpdateRomTask(Context context, AutoUpdateListener callback) {
        this.context = context;
        this.callback = callback;
        this.pkgVersionCodes = new HashMap<>();
    }

    /**
     * 网络数据回调
     */
    private void handleUpgradeResponse(ResponseData<AppsEntity> response) {
        // A null response (the error path) and a response without JSON or entity both end in an
        // empty list, so this path never dispatches null.
        String jsonResult = null;
        ListArrange appListArrange = null;
        if (response != null) {
            jsonResult = response.getJsonData();
            appListArrange = response.getEntity();
        }

        AppLog.logInfo("AutoUpdateCheckUpdateRomTask",
                " jsonResult = " + jsonResult + ", entity =" + appListArrange);

        List<BaseAppInfo> appList = new ArrayList<>();
        if (TextUtils.isEmpty(jsonResult) || appListArrange == null) {
            dispatchAppList(appList);
        } else {
            appList.addAll(appListArrange.getRecordList());
            dispatchAppList(appList);
        }
    }

    /**
     * 派发数据并进行上报
     */
    private void dispatchAppList(List<BaseAppInfo> apps) {
        // Without a listener nothing is dispatched and no report is queued.
        if (callback == null) {
            AppLog.logError("AutoUpdateCheckUpdateRomTask", "mAppInfoLoadFinishCallback is null");
            return;
        }

        // 此为出口
        callback.onLoadFinish(apps, 1);

        // 数据有效性检查
        if (!CommonUtils.isEmpty(apps)) {
            // Reporting happens only for a non-empty list; the null list from onResult and empty
            // lists from handleUpgradeResponse skip it.
            ThreadPools.runOnDefaultPool(new WlanCheckUpdateReportTask(
                    apps, this.pkgVersionCodes, 1));
        }
    }

    /**
     * 进行数据请求
     */
    private void register() {
        // 进行后台异步请求数据操作
        WorkerThread.post(this);
    }

    /**
     * 接收到包名和版本米的回调,进行网络数据请求操作
     */
    @Override
    public void onResult(RomAppPkgEntity entity) {
        AppLog.logDebugWithTag("AutoUpdateCheckUpdateRomTask", "onRomAppRequestFinish entity: " + entity);
        // A missing or empty package list ends the check at once with a null list rather than an
        // empty one, so the listener sees both forms.
        if (entity == null || !entity.hasPkgs()) {
            dispatchAppList(null);
            return;
        }

        if (this.pkgEntity != null) {
            this.pkgEntity.clear();
        }
        this.pkgEntity = entity;
        // Posts this object to WorkerThread, which later calls run() with the entity stored above.
        register();
    }

    /**
     * 进行网络请求
     */
    public void checkRomPkgNames() {
        AutoUpdateCheckRomPkgNamesTask task = new AutoUpdateCheckRomPkgNamesTask(context, this);
        task.start();
    }

    /**
     * 实际的异步网络数据请求方法操作
     */
    @Override
    public void run() {
        StringBuilder content = new StringBuilder();
        StringBuilder editType = new StringBuilder();
        List<RomAppPkgEntity.RomAppPkgInfo> pkgInfos = this.pkgEntity.getPkgList();
        PackageInfo info;
        for (RomAppPkgEntity.RomAppPkgInfo pkgInfo : pkgInfos) {
            if (pkgInfo == null) {
                continue;
            }

            // 从RomAppPkgEntity获取数据进行拼装
            String pkgName = pkgInfo.getPkgName();
            // Outside overseas ROMs only this app's own package is checked; on overseas ROMs every
            // listed package is checked.
            if (!RomVersion.isOverseasRom() && !context.getPackageName().equals(pkgName)) {
                continue;
            }

            // 获取json中的数据是否和本地数据匹配
            info = DeviceInfo.getPackageInfo(context, pkgName);
            // Packages that yield no PackageInfo on this device are skipped.
            if (info == null ) {
                continue;
            }

            int versionId = pkgInfo.getVersionCode();
            // Skips packages whose server version is below the installed one; equal or higher
            // versions pass. For example, server 120 with installed 118 is kept, and server 100
            // with installed 118 is skipped.
            if (versionId < info.versionCode) {
                continue;
            }

            // Each kept package adds "name|installedVersion|," so two packages give
            // "com.a|118|,com.b|5|,"; the installed version is sent, not the server's.
            content.append(pkgName).append("|").append(info.versionCode).append("|").append(",");
            pkgVersionCodes.put(pkgName, info.versionCode);
        }
        // getPkgList returns the entity's own list, so this empties it once the loop no longer
        // needs it.
        this.pkgEntity.clear();

        // 拼装请求属性
        Map<String, String> params = new HashMap<>();
        params = RomAppRequestHelper.addCommonParams(context, params);

        // trim() removes only whitespace, so the trailing comma of the last entry stays in the
        // value.
        params.put("content", editType.toString().trim() + content.toString().trim());
        params.put("wlanUpgrade", "1");

        // 设置缓存字段
        final int CACHE_TIME = AppConfigManager.getInstance().getWlanUpdateCacheTimeB();

        // 进行网络数据请求
        ModelDataLoader
                .fetchCached(
                        new NetRequestOptions.Builder<AppsEntity>(RomAppRequestHelper.UPGRADE_INFO_URL)
                                .setDataParserListener(
                                        new RomAppListJsonParser())
                                .setParams(params).build(),
                        "rom_app_upgradeinfos_cache_ex",
                        new ExpiryPolicy() {
                            @Override
                            public boolean isValid(long dataTimestamp) {
                                // The hours are turned into milliseconds with int arithmetic: 2
                                // hours gives 7,200,000 ms, and 0 makes every cached entry count
                                // as expired.
                                return (System.currentTimeMillis() - dataTimestamp)
                                        < CACHE_TIME * 3600000;
                            }
                        }
                )
                .subscribe(new CommonAndroidSubscriber<ResponseData<AppsEntity>>() {
                    @Override
                    protected void error(Throwable th) {
                        // A failed request reaches the listener as an empty list through the same
                        // path as an empty response.
                        handleUpgradeResponse(null);
                    }
                    @Override
                    protected void next(ResponseData<AppsEntity> response) {
                        handleUpgradeResponse(response);
                    }
                    @Override
                    protected void complete() {

                    }
                });
    }
}
