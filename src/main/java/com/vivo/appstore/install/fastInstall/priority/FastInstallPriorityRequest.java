/*
 * Asks the server for fast-install priorities of packages and merges the answer into the
 * "sp_fast_install_priority" prefs, keyed by package name. requestPriorities encodes each package
 * with its installed state, puts the scene into the URL and subscribes to the result. On success
 * or error it calls handlePriorityResponse and then the optional listener. The merge starts from
 * cached values, raises the priority of packages that lost support, and deletes cache files when a
 * version changed without a size. It reports those packages to FastInstallManager.
 */
package com.vivo.appstore.install.fastInstall.priority;

import android.text.TextUtils;

import com.vivo.appstore.model.NetworkManager;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.CollectionUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.PackageUtils;

import fastinstall.FastInstallManager;

import request.RequestParams;
import request.RequestUrls;
import request.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.PrefsRegistry;
import app.prefs.AppPrefs;

public class FastInstallPriorityRequest {
    private static final String TAG = "PriorityRequest";

    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that happen once.
     */
    private static class SingletonHolder {
        private static final FastInstallPriorityRequest INSTANCE = new FastInstallPriorityRequest();
    }

    public static FastInstallPriorityRequest getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FastInstallPriorityRequest() {
    }

    /**
     * Produces e.g. "com.a|1,com.b|0", where 1 means PackageUtils reports the package installed.
     * Empty names are skipped, and a null or empty list yields "".
     */
    private String buildRequestPackageString(List<String> pkgs) {
        if (CollectionUtils.isEmpty(pkgs)) {
            return "";
        }
        // 格式: packageName|0或1，多个以逗号分隔
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pkgs.size(); i++) {
            String pkg = pkgs.get(i);
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            sb.append(pkg);
            sb.append("|");
            sb.append(PackageUtils.isInstalled(pkg) ? 1 : 0);
            if (i != pkgs.size() - 1) {
                sb.append(",");
            }
        }
        LogUtils.debugArgs(TAG, "getRequestPkgString : ", sb.toString());
        return sb.toString();
    }

    /**
     * 单个应用请求数据
     * @param packageName 应用包名
     * @param scene 请求当前场景
     * @param appSize 应用大小
     */
    public void requestPriority(final String packageName, int scene, final long appSize) {
        // The single-package form passes no listener, so its caller gets no completion callback.
        List<String> packages = new ArrayList<>();
        packages.add(packageName);
        requestPriorities(packages, scene, null, appSize);
    }

    /**
     * 多应用请求数据
     * @param packages 应用包名List
     * @param scene 请求当前场景
     * @param listener 数据请求回调
     * @param appSize 应用大小
     */
    public void requestPriorities(List<String> packages, int scene,
            final FastInstallManager.RequestListener listener, final long appSize) {
        // A null or empty list returns before any request, and the listener is not called.
        if (CollectionUtils.isEmpty(packages)) {
            LogUtils.debug(TAG, "not request because no package");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageNames", buildRequestPackageString(packages));
        // String.replace swaps every occurrence of the literal text "scene" in the URL template
        // for the number, so scene 3 turns "scene" into "3".
        String url = RequestUrls.FAST_INSTALL_PRIORITY_URL.replace("scene", String.valueOf(scene));
        RequestParams.Builder<PriorityEntity> builder =
                new RequestParams.Builder<>(url);
        RequestParams request =
                builder.setParser(new PriorityParser()).setParams(params).build();
        NetworkManager.request(request).subscribe(new CommonAndroidSubscriber<ResponseResult<PriorityEntity>>() {
            @Override
            protected void next(ResponseResult<PriorityEntity> data) {
                // Both success and error call the listener only after the cache has been handled,
                // so listeners see the updated prefs.
                handlePriorityResponse(data, appSize);
                if (listener != null) {
                    listener.onRequestFinished();
                }
            }

            @Override
            protected void error(Throwable throwable) {
                // A null response only logs, so nothing is cached on failure, but the listener
                // still learns that the request ended.
                handlePriorityResponse(null, appSize);
                if (listener != null) {
                    listener.onRequestFinished();
                }
            }

            @Override
            protected void complete() {

            }
        });
    }

    /**
     * A null response, null entity or empty record list leaves the cache untouched.
     */
    private void handlePriorityResponse(ResponseResult<PriorityEntity> response, long size) {
        if (response == null) {
            LogUtils.debug(TAG, "no priority data");
            return;
        }
        String resultJson = response.getRawJson();
        PriorityEntity entity = response.getData();
        LogUtils.debugArgs(TAG, " jsonResult = ", resultJson, ", entity =", entity);
        if (entity != null) {
            List<FastInstallPriority> listPriorities = entity.getRecordList();
            if (CollectionUtils.isEmpty(listPriorities)) {
                LogUtils.debug(TAG, "recordList is null");
                return;
            }
            AppPrefs priorityPreference =
                    PrefsRegistry.getPrefs("sp_fast_install_priority");
            List<PriorityCacheInfo> updatePackages = new ArrayList<>();
            for (FastInstallPriority fastInstallPriority : listPriorities) {
                if (fastInstallPriority != null) {
                    String packageName = fastInstallPriority.getPackageName();
                    boolean isFastInstallEnable = fastInstallPriority.isSupportFastInstall();
                    int newPriority = fastInstallPriority.getFastInstallPriority();
                    int newVersion = fastInstallPriority.getVersionCode();
                    long newAppSize = size;
                    // 1 包名已在本地缓存中
                    if (priorityPreference.contains(packageName)) {
                        PriorityCacheInfo installPackage =
                                FastInstallManager.getInstance().getPriorityInfo(packageName);
                        int cachePriority =
                                installPackage != null ? installPackage.getPriority() : -1;
                        int cacheVersion =
                                installPackage != null ? installPackage.getVersionCode() : -1;
                        newAppSize =
                                installPackage != null ? installPackage.getAppSize() : -1;
                        // fastInstall功能被关闭
                        if (!isFastInstallEnable) {
                            // 不再支持指数安装时降低优先级
                            if (cachePriority < 1000000) {
                                // The priority is raised by 1000000 only once: cached 5 becomes
                                // 1000005, while cached 1000005 stays, so repeated responses add
                                // nothing more.
                                newPriority = cachePriority + 1000000;
                            } else {
                                newPriority = cachePriority;
                            }
                            LogUtils.debugArgs(TAG, "saved package ", packageName,
                                    " is not support fastInstall now, new priority: ", newPriority,
                                    ", version: ", cacheVersion);
                            // Keeping the cached version means the version-change branch below is
                            // skipped for a package that lost support.
                            newVersion = cacheVersion;
                        }
                        // A changed version switches the stored size to the passed one. For
                        // example, cached "7|100|5000" with server priority 9, version 101 and
                        // size 6000 becomes "9|101|6000".
                        if (cacheVersion != newVersion) {
                            LogUtils.debug(TAG, "package version changed");
                            // 无应用大小时删除旧缓存文件
                            if (size <= 0) {
                                // Without a size, the old cache file is removed and the cached
                                // info is queued for notifyPriorityChanged.
                                FastInstallManager.getInstance().deleteCacheFile(packageName);
                                updatePackages.add(installPackage);
                                LogUtils.debug(TAG, "not normal download scene, delete old cache file");
                            }
                            // 包版本号与缓存中的版本号不一致时，优先用新的应用大小
                            newAppSize = size;
                        }
                    } else {
                        // 2 包名不在本地缓存中
                        // 2.1 不支持指数安装的包不处理
                        if (!fastInstallPriority.isSupportFastInstall()) {
                            LogUtils.debugArgs(TAG, "package ", packageName, " is not support fastInstall");
                            continue;
                        }
                        // 2.2 服务器size不存在不处理
                        if (size <= 0) {
                            // A new package is cached only when it is supported and the passed
                            // size is positive. With size 0 it stays out of the cache.
                            LogUtils.debugArgs(TAG, "package ", packageName, " is no size value, ", size);
                            continue;
                        }
                        // 2.3 其他情况存入缓存
                    }
                    // 存入本地指数安装策略缓存文件
                    StringBuilder sb = new StringBuilder();
                    // Stored as "priority|version|size", e.g. "1000005|120|4096", overwriting any
                    // earlier value for this package.
                    sb.append(newPriority);
                    sb.append('|');
                    sb.append(newVersion);
                    sb.append('|');
                    sb.append(newAppSize);
                    priorityPreference.putString(packageName, sb.toString());
                    LogUtils.debugArgs(TAG, "add new priorityInfo: ", packageName, " => ", sb.toString());
                }
            }
            // 通知已删除缓存的包
            if (!CollectionUtils.isEmpty(updatePackages)) {
                // Sent once after the loop with every queued package, and not sent when none were
                // queued.
                FastInstallManager.getInstance().notifyPriorityChanged(updatePackages, 3);
            }
        }
    }
}
