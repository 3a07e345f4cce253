/*
 * Asks the server for apps that need updating. loadInstalledPackages first checks that the
 * presenter is still alive. It then reads the updatable package list on a background executor and
 * switches to the UI thread to call requestUpdateNecessary. That method joins names from
 * PackageInfoManager's map and the given list into one semicolon-separated string. It sends the
 * string together with the last version stored under UPDATE_NECESSARY_SHOW_VERSION, and hands the
 * response data to the presenter.
 */
package com.vivo.appstore.model;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PackageInfoManager;
import com.vivo.appstore.model.data.UpdatePackageInfo;
import com.vivo.appstore.model.data.UpgradeNecessaryEntity;
import com.vivo.appstore.model.params.UpdateNecessaryParams;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.request.RequestConstants;
import com.vivo.appstore.request.builder.RequestBuilder;
import com.vivo.appstore.request.NetworkResult;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.settings.SettingsManager;
import com.vivo.appstore.model.callback.BasePresenter;
import com.vivo.appstore.packages.PackageListUtils;
import app.executor.StoreExecutors;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateNecessaryModel {

    private static final String TAG = "UpdateNecessaryModel";

    WeakReference<BasePresenter> callbackRef;

    public UpdateNecessaryModel(BasePresenter callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Accepts a null or empty list, in which case only names from the package map are sent.
     */
    void requestUpdateNecessary(List<String> packages) {
        boolean packagesEmpty = ListUtils.isEmpty(packages);
        StringBuilder packageBuilder = new StringBuilder();
        final Map<String, UpdatePackageInfo> map = PackageInfoManager.getInstance().getPackageMap();
        for (Map.Entry<String, UpdatePackageInfo> appEntry : map.entrySet()) {
            UpdatePackageInfo updateInfo = appEntry.getValue();
            // Only entries whose flags have bit 0 clear are included; because flags & 1 is 0 or 1,
            // the test is the same as checking for 0.
            if (updateInfo != null && (updateInfo.flags & 1) <= 0) {
                String packageName = updateInfo.packageName;
                if (!packagesEmpty && packages.contains(packageName)) {
                    // 传入列表中已有的应用此处不添加，后面统一追加
                    continue;
                }
                // Every name, including the last, is followed by a semicolon.
                packageBuilder.append(packageName);
                packageBuilder.append(";");
            }
        }
        // The caller's names are appended after the map's names. For example, a map holding a and
        // b (both flag-clear) with packages [b, c] gives a string with a; once and ending in b;c;,
        // with no duplicate b.
        if (!packagesEmpty) {
            for (String pkg : packages) {
                packageBuilder.append(pkg);
                packageBuilder.append(";");
            }
        }

        Map<String, String> map1 = new HashMap<>();
        // Falls back to 0 when no version has been stored; it is sent as preUpgradeVer.
        int lastVersion = SettingsManager.getInstance().getInt("UPDATE_NECESSARY_SHOW_VERSION", 0);
        LogUtils.d(TAG, "UpdateNecessaryModel start lastUpdateVersion:", lastVersion,
                " currentVersion:", 5020002);
        map1.put("preUpgradeVer", String.valueOf(lastVersion));
        map1.put("pkgs", packageBuilder.toString());

        RequestBuilder<NetworkResult<UpgradeNecessaryEntity>> builder = new RequestBuilder<>(
                RequestConstants.UPDATE_NECESSARY_URL);
        builder.setProcessor(new UpdateNecessaryParams());
        builder.setMode(1);
        builder.setQueryParams(map1);
        NetworkRequest.request(builder.build())
                .subscribe(new CommonAndroidSubscriber<NetworkResult<UpgradeNecessaryEntity>>() {
                    @Override
                    protected void next(NetworkResult<UpgradeNecessaryEntity> result) {
                        if (result == null) {
                            LogUtils.i(TAG, "responseData is null");
                            return;
                        }
                        // Unlike the other models, result.getData() is passed even when it is
                        // null, so the presenter must accept a null value.
                        if (callbackRef != null) {
                            BasePresenter presenter = callbackRef.get();
                            if (presenter != null) {
                                presenter.onDataLoaded(result.getData());
                            }
                        }
                    }

                    @Override
                    protected void complete() {

                    }

                    // Errors are ignored and the presenter receives no callback.
                    @Override
                    protected void error(Throwable e) {

                    }
                });
    }

    /**
     * Returns without any work if the presenter is already gone. The presenter is checked again
     * when the response arrives, because it can be collected in the meantime.
     */
    public void loadInstalledPackages() {
        if (callbackRef == null || callbackRef.get() == null) {
            return;
        }
        StoreExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Reading the package list runs on the executor thread. The list is final so the
                // UI-thread Runnable can capture it.
                final List<String> packages =
                        PackageListUtils.getUpdatablePackages(AppStoreApplication.getAppContext());
                MainHandlerUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestUpdateNecessary(packages);
                    }
                });
            }
        });
    }
}
