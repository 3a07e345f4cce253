/*
 * Sends package names to the pre-app delete check endpoint: the new name plus any names left over
 * from earlier offline or failed calls. The leftovers are stored as a JSON list in default prefs
 * under KEY_UNINSTALL_APP_LIST. When offline, reportUninstalledApps only caches the new name.
 * Online, it merges the new name with the stored list into one comma-separated string and posts
 * it. On success the returned delete infos go to PreAppDeleteReporter and the stored list is
 * cleared. On error the list is rewritten from the static uninstallAppList, with retry counts
 * bumped and entries at the limit dropped.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PreAppDeleteReporter;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.jsondata.PreAppDeleteInfo;
import com.vivo.appstore.model.jsondata.PreAppInfo;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.customcenter.YzfswjSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.parser.PreInstalledFileDeleteAppParser;
import app.prefs.PrefsRegistry;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;

public class PreInstalledAppNetUtils {
    /**
     * In-memory copy of the stored list. buildPackageNames and cacheUninstallApp replace it, and
     * persistUninstalledApp reads it. It becomes null when buildPackageNames finds nothing stored.
     * It is not synchronized.
     */
    private static  List<PreAppInfo> uninstallAppList = new ArrayList<>();
    private static final String TAG = "PreInstalledAppNetUtils";

    /**
     * Package-private entry point used by the error path; it only forwards to
     * persistUninstalledApp.
     */
    static void recordUninstalledApp(String pkgName) {
        persistUninstalledApp(pkgName);
    }

    /**
     * 过滤掉计数达到上限的数据
     */
    private static List<PreAppInfo> filterAppsByCount(int maxCount) {
        List<PreAppInfo> appList = new ArrayList<>();
        if (!GeneralUtils.isEmptyList(uninstallAppList)) {
            for (PreAppInfo preAppInfo : uninstallAppList) {
                // Bumps each kept entry's count in place. With maxCount 2, an entry at count 0
                // becomes 1 and is kept. An entry at count 1 would reach 2 and is dropped. So a
                // stored name survives one failed retry.
                int cnt = preAppInfo.getCount() + 1;
                if (cnt  >= maxCount) {
                    continue;
                }
                preAppInfo.setCount(cnt);
                appList.add(preAppInfo);
            }
        }
        return appList;
    }

    /**
     * Also refreshes uninstallAppList from prefs, so the error path rebuilds from the list that
     * was sent. New "a" with stored [b, c] gives "a,b,c", and an empty new name gives "b,c".
     * Stored names are added even if they repeat newPkgName.
     */
    private static String buildPackageNames(String newPkgName) {
        List<PreAppInfo> totalList = loadUninstallAppList();
        uninstallAppList = totalList;
        StringBuilder packageNames = new StringBuilder();
        if (!TextUtils.isEmpty(newPkgName)) {
            packageNames.append(newPkgName);
        }
        if (GeneralUtils.isEmptyList(totalList)) {
            return packageNames.toString();
        }
        for (PreAppInfo preAppInfo : totalList) {
            // The comma is added only when something is already written, so an empty newPkgName
            // leaves no leading comma.
            if (packageNames.length() > 0) {
                packageNames.append(",");
                packageNames.append(preAppInfo.getPackageName());
            } else {
                packageNames.append(preAppInfo.getPackageName());
            }
        }
        return packageNames.toString();
    }

    private static List<PreAppInfo> loadUninstallAppList() {
        // Returns null, not an empty list, when nothing is stored.
        String uninstallStr = PrefsRegistry.getDefaultPrefs().getString("KEY_UNINSTALL_APP_LIST", null);
        if (TextUtils.isEmpty(uninstallStr)) {
            return null;
        }
        return JsonUtil.fromJsonSafelyWithType(uninstallStr, new TypeToken<List<PreAppInfo>>() {
        }.getType());
    }

    public static void reportUninstalledApps(String newPkgName) {
        // On systems where YzfswjSDKManager is not available, nothing is sent or cached and the
        // new name is lost.
        if (!YzfswjSDKManager.isAvailable()) {
            AppLog.logError(TAG, "the current system does not support it");
            return;
        }
        boolean isConnect = NetUtils.isNetworkConnected(AppStoreApplication.getAppContext());
        if (isConnect) {
            String packageNames = buildPackageNames(newPkgName);
            // Empty only when the new name is empty and nothing is stored.
            if (TextUtils.isEmpty(packageNames)) {
                return;
            }
            postPackageNames(packageNames, newPkgName);
        } else {
            // 没有网络则缓存本地
            cacheUninstallApp(newPkgName);
        }
    }

    /**
     * Starts from the in-memory uninstallAppList last set by buildPackageNames or
     * cacheUninstallApp, not from prefs. It then appends newPkgName if not empty and overwrites the
     * stored list.
     */
    private static void persistUninstalledApp(String newPkgName) {
        // 保存上报失败的包名，计数达到上限的旧数据会被丢弃
        List<PreAppInfo> appList = filterAppsByCount(2);
        // The new name is appended without checking whether it is already in the list.
        if (!TextUtils.isEmpty(newPkgName)) {
            PreAppInfo appInfo = new PreAppInfo();
            appInfo.setPackageName(newPkgName);
            appList.add(appInfo);
        }
        String uninstalledApps = JsonUtil.toJsonSafely(appList);
        // Overwrites the whole stored list; uninstallAppList itself is left as it was.
        PrefsRegistry.getDefaultPrefs().putString("KEY_UNINSTALL_APP_LIST", uninstalledApps);
    }

    private static void postPackageNames(String packageNames, final String newPkgName) {
        Map<String, String> params = new HashMap<>();
        params.put("packageNames", packageNames);
        // No request method is set, so the builder's default applies. The response is parsed by
        // PreInstalledFileDeleteAppParser.
        ModelDataLoader.fetchRequest(new NetRequestOptions.Builder<PreInstalledFileDeleteAppParser.DeleteAppResult>(ApiUrls.PRE_APP_DELETE_CHECK_URL)
                .setDataParserListener(new PreInstalledFileDeleteAppParser())
                .setParams(params)
                .build())
                .subscribe(new CommonAndroidSubscriber<ResponseData<PreInstalledFileDeleteAppParser.DeleteAppResult>>() {
                    @Override
                    protected void next(ResponseData<PreInstalledFileDeleteAppParser.DeleteAppResult> data) {
                        // A null response or entity returns before the stored list is cleared, so
                        // those names stay for the next call.
                        if (data == null) {
                            return;
                        }
                        PreInstalledFileDeleteAppParser.DeleteAppResult entity = data.getEntity();
                        if (entity == null) {
                            return;
                        }
                        List<PreAppDeleteInfo> infos = entity.getPreAppDeleteInfos();
                        if (!GeneralUtils.isEmptyList(infos)) {
                            for (PreAppDeleteInfo info : infos) {
                                // Every returned info is tagged with delete source 2 before it is
                                // reported.
                                info.setDeleteSource(2);
                                PreAppDeleteReporter.getInstance().reportPreAppDelete(info);
                            }
                        }
                        // 上报成功后，清除缓存的列表
                        PrefsRegistry.getDefaultPrefs().putString("KEY_UNINSTALL_APP_LIST", null);
                    }

                    @Override
                    protected void error(Throwable t) {
                        AppLog.logError(TAG, t.getMessage());
                        // 失败的话，缓存在本地
                        recordUninstalledApp(newPkgName);
                    }

                    @Override
                    protected void complete() {
                    }
                });
    }


    private static void cacheUninstallApp(String newPkgName) {
        // Empty names are ignored, so an offline call without a new name stores nothing.
        if (TextUtils.isEmpty(newPkgName)){
            return;
        }
        // Reloads from prefs instead of using uninstallAppList, then makes the loaded list the
        // in-memory copy. Duplicate names are kept.
        List<PreAppInfo> totalList = loadUninstallAppList();
        if (GeneralUtils.isNull(totalList)) {
            totalList = new ArrayList<>();
        }
        PreAppInfo appInfo = new PreAppInfo();
        appInfo.setPackageName(newPkgName);
        totalList.add(appInfo);
        uninstallAppList = totalList;
        String uninstalledApps = JsonUtil.toJsonSafely(uninstallAppList);
        PrefsRegistry.getDefaultPrefs().putString("KEY_UNINSTALL_APP_LIST", uninstalledApps);
    }
}
