/*
 * Sends the device's installed package list to the server either in full (uploadType 0) or as the
 * changes since the last successful upload (uploadType 1). uploadInstalledAppsIfEnabled and the
 * first run of checkAdvertisingIdChange wait for PackageCacheManager's package map, then schedule
 * uploadInstalledList on VThreadManager. That method builds InstalledEntity records, turns them
 * into a pkgs string through buildUploadParams and posts it; on a true response the full current
 * list is saved in the sp_installed_list prefs as the baseline for the next increment. The static
 * uploading flag keeps one upload in flight, and later attempts retry every 5 seconds. Both entry
 * points do nothing in law-only mode.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.AdvertisingIdManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.TaggedValue;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.BaseJsonParser;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;
import app.task.VThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uploads the installed app list, either in full or as the changes since the last successful
 * upload.
 */
public class UploadInstalledAppsHelper {
    private static final String TAG = "UploadInstalledAppsHelper";
    /**
     * Set just before the request and cleared only in error or complete; while it is true,
     * uploadInstalledList reschedules itself instead of sending.
     */
    private static boolean uploading;

    public static void checkAdvertisingIdChange(final Context context) {
        if (LawUtil.isLawModeOnly()) {
            return;
        }
        final String preGaid = PrefsRegistry.getDefaultPrefs().getString("KEY_PRE_GAID", "");
        AppLog.logDebugObjects(TAG, "checkAdvertisingIdChange--preGaid:", preGaid);
        // With no stored GAID, the last full-upload time is reset to 0 so that a stored type of 1
        // turns into a full upload, since the interval measured from time 0 has always passed.
        if (TextUtils.isEmpty(preGaid)) {
            PrefsRegistry.getDefaultPrefs().putLong2("KEY_LAST_ALL_UPLOAD_TIME", 0L);
            loadAndUploadInstalled(context);
            // The GAID is saved right away, before the scheduled upload runs and whatever its
            // result.
            PrefsRegistry.getDefaultPrefs()
                    .putString3("KEY_PRE_GAID", AdvertisingIdManager.getAdvertisingId());
        } else if (!preGaid.equals(AdvertisingIdManager.getAdvertisingId())) {
            // A changed GAID only triggers uploadAdvertisingIdChange, which stores the new value
            // after a true response.
            uploadAdvertisingIdChange();
        }
    }

    private static void uploadInstalledList(
            final Context context, final Map<String, TaggedValue> packages) {
        // retry later while an upload is still running
        if (uploading) {
            // The same package map is retried after 5000 ms, and again each time the flag is still
            // set.
            scheduleUpload(context, packages, 5000);
            return;
        }
        final List<InstalledEntity> currentInstalledList = getCurrentInstalledList(context, packages);
        final Map<String, String> params = buildUploadParams(context, currentInstalledList);
        AppLog.logDebugObjects(TAG, "uploadResult:", params);
        // An empty pkgs value means nothing to send: no non-system packages for a full upload, no
        // changes for an increment, or a stored type other than 0 or 1. The flag is not set and no
        // retry is scheduled.
        if ((params != null && TextUtils.isEmpty(params.get("pkgs")))) {
            return;
        }
        uploading = true;
        ModelDataLoader.fetchRequest(
                new NetRequestOptions.Builder<Boolean>(ApiUrls.UPLOAD_INSTALLED)
                        .setRequestMethod(1)
                        .setDataParserListener(new BooleanResponseParser())
                        .setParams(params)
                        .build())
                .subscribe(
                        new CommonAndroidSubscriber<ResponseData<Boolean>>() {
                            @Override
                            protected void error(Throwable e) {
                                AppLog.logErrorThrowable(
                                        TAG, "uploadInstalledListFail:", e);
                                uploading = false;
                            }

                            @Override
                            protected void complete() {
                                uploading = false;
                            }

                            @Override
                            protected void next(ResponseData<Boolean> data) {
                                AppLog.logDebugObjects(TAG, "doUpload--", data);
                                // Only an explicit true entity counts as success; null data, a
                                // null entity or false leaves the baseline and the flag unchanged.
                                if (data == null
                                        || data.getEntity() == null
                                        || !data.getEntity()) {
                                    return;
                                }
                                ThreadPools.runOnDefaultPool(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // The full current list is stored even after an
                                                // incremental upload, so the next increment is
                                                // computed against what was installed at this
                                                // upload.
                                                PrefsRegistry.getPrefs("sp_installed_list")
                                                        .putString3(
                                                                "KEY_PRE_UPLOAD_INSTALLED_LIST",
                                                                JsonUtil.toJsonSafely(
                                                                        currentInstalledList));
                                                // The flag goes from false to true once and is never
                                                // cleared here; getUploadStatusFlags reads it.
                                                if (!PrefsRegistry.getDefaultPrefs()
                                                        .getBoolean3(
                                                                "KEY_HAS_UPLOAD_INSTALLED_FLAG",
                                                                false)) {
                                                    PrefsRegistry.getDefaultPrefs()
                                                            .putBoolean2(
                                                                    "KEY_HAS_UPLOAD_INSTALLED_FLAG",
                                                                    true);
                                                    AppLog.logDebugWithTag(
                                                            TAG,
                                                            "first upload success! switch from"
                                                                    + " False to True");
                                                }
                                            }
                                        });
                            }
                        });
    }

    private static List<InstalledEntity> getCurrentInstalledList(
            Context context, Map<String, TaggedValue> packages) {
        List<InstalledEntity> uploadPkgInfos = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        for (String pkg : packages.keySet()) {
            try {
                packageInfo = pm.getPackageInfo(pkg, 0);
                // System apps without a launcher, as judged by PackageUtils, are left out. Each
                // other package gets action 2 if its last update time is after its first install
                // time, else 1; e.g. installed at 100 and updated at 250 gives 2, and equal times
                // give 1.
                if (!PackageUtils.isSystemAppWithoutLauncher(pm, packageInfo)) {
                    InstalledEntity packageInfos = new InstalledEntity();
                    packageInfos.packageName = packageInfo.packageName;
                    packageInfos.versionCode = packageInfo.versionCode;
                    packageInfos.packageAction =
                            (packageInfo.lastUpdateTime > packageInfo.firstInstallTime)
                                    ? "2"
                                    : "1";
                    uploadPkgInfos.add(packageInfos);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that has gone between caching and this lookup is logged and left out
                // of the list.
                AppLog.logErrorException(
                        TAG, "getCurrentInstalledList -> " + "getPackageInfo failed", e);
            }
        }
        return uploadPkgInfos;
    }

    private static List<InstalledEntity> getIncrementUploadList(
            Context context, List<InstalledEntity> currentPackageList) {
        String oldPkgJson =
                PrefsRegistry.getPrefs("sp_installed_list")
                        .getString("KEY_PRE_UPLOAD_INSTALLED_LIST", "");
        List<InstalledEntity> incrementApList = new ArrayList<>();
        // When the stored baseline parses to null, increMap stays empty and every current package
        // is reported as new.
        List<InstalledEntity> preUploadInfos =
                JsonUtil.fromJsonSafelyWithType(
                        oldPkgJson, new TypeToken<ArrayList<InstalledEntity>>() {
                        }.getType());
        PackageManager pm = context.getPackageManager();
        // An empty current list returns null instead of a list.
        if (GeneralUtils.isEmptyCollection(currentPackageList)) {
            return null;
        }
        // increMap starts as the baseline's package to versionCode map; matched packages are
        // removed while the current list is walked, so whatever remains afterwards has been
        // uninstalled.
        Map<String, Integer> increMap = new HashMap<>();
        if (preUploadInfos != null) {
            for (InstalledEntity info : preUploadInfos) {
                increMap.put(info.packageName, info.versionCode);
            }
        }
        PackageInfo info;
        for (InstalledEntity entity : currentPackageList) {
            // not part of the previous upload
            if (increMap.get(entity.packageName) == null) {
                try {
                    // New packages have their action read again from PackageManager; if the lookup
                    // fails, the entity keeps its earlier action and is still added.
                    info = pm.getPackageInfo(entity.packageName, 0);
                    entity.packageAction = (info.lastUpdateTime > info.firstInstallTime) ? "2" : "1";
                } catch (PackageManager.NameNotFoundException e) {
                    AppLog.logErrorException(
                            TAG, "getIncrementUploadList -> " + "getPackageInfo failed", e);
                }
                incrementApList.add(entity);
            } else if (entity.versionCode != increMap.get(entity.packageName)) {
                // Any version difference is sent as action 2, e.g. baseline 10 and current 12, and
                // the package leaves increMap so it is not also reported as uninstalled.
                entity.packageAction = "2";
                incrementApList.add(entity);
                increMap.remove(entity.packageName);
            } else {
                // Same version: nothing to send, but the package must still leave increMap.
                increMap.remove(entity.packageName);
            }
        }
        if (increMap.size() > 0) {
            Set<Map.Entry<String, Integer>> entrySet = increMap.entrySet();
            for (Map.Entry<String, Integer> entry : entrySet) {
                InstalledEntity incrementInfo = new InstalledEntity();
                incrementInfo.packageName = entry.getKey();
                incrementInfo.versionCode = entry.getValue();
                // Leftovers are sent with their baseline version code; e.g. baseline {a:3, b:7}
                // and current {a:3} yields the single entry b|7|-1.
                incrementInfo.packageAction = "-1";
                incrementApList.add(incrementInfo);
            }
        }
        return incrementApList;
    }

    private static Map<String, String> buildUploadParams(
            Context context, List<InstalledEntity> currentInstalledList) {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        Map<String, String> params = new HashMap<>();
        // No stored value means 0, a full upload; 1 means incremental unless the full-upload
        // interval has run out. Any other value adds no pkgs entry, so nothing is sent.
        int type = prefs.getInt("KEY_UPLOAD_INSTALLED_TYPE", 0);
        if (type == 1) {
            // type = 1 ，需要判断上次上传全量包(type==0时KEY_LAST_ALL_UPLOAD_TIME记录的上传时间)
            // 的时间距离现在是否超过设定的间隔 如果超过间隔就上传全量的 没有就上传增量的
            if (isUploadIntervalExpired(prefs)) {
                type = 0;
            }
        }
        params.put("uploadType", String.valueOf(type));
        AppLog.logDebugObjects(TAG, "uploadType:", type);
        switch (type) {
            case 0:
                // 全量包
                params.put("pkgs", toUploadString(currentInstalledList));
                // The switch to type 1 and the time stamp are written while building params,
                // before the request, so they hold whether or not the request then succeeds or
                // pkgs is empty.
                prefs.putInt3("KEY_UPLOAD_INSTALLED_TYPE", 1);
                prefs.putLong2(
                        "KEY_LAST_ALL_UPLOAD_TIME", System.currentTimeMillis());
                break;
            case 1:
                // 增量包
                List<InstalledEntity> incrementAppInfo =
                        getIncrementUploadList(context, currentInstalledList);
                params.put("pkgs", toUploadString(incrementAppInfo));
                break;
            default:
                break;
        }
        return params;
    }

    private static boolean isUploadIntervalExpired(AppPrefs prefs) {
        long lastUploadTime = prefs.getLong("KEY_LAST_ALL_UPLOAD_TIME", 0L);
        int uploadInstalledInterval;
        // 没有打开的界面时按7天间隔，否则使用配置的间隔(天)
        if (LocalActivityManager.getInstance().getActivityCount() <= 0) {
            uploadInstalledInterval = 7;
        } else {
            uploadInstalledInterval = AppConfigManager.getInstance().getUploadInstalledInterval();
        }
        AppLog.logDebugObjects(TAG, "uploadInstalledInterval:", uploadInstalledInterval);
        // Math.abs treats a clock set back before the last upload as elapsed time too. With a
        // 7-day interval the threshold is 7 × 86400000 = 604800000 ms, and a last time of 0 is
        // over it.
        return Math.abs(System.currentTimeMillis() - lastUploadTime)
                > uploadInstalledInterval * 86400000L;
    }

    /**
     * Joins entries as name|versionCode|action separated by commas, e.g. a|3|1,b|7|-1; an empty
     * collection gives an empty string.
     */
    private static String toUploadString(List<InstalledEntity> incrementAppInfo) {
        if (GeneralUtils.isEmptyCollection(incrementAppInfo)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (InstalledEntity packageInfo : incrementAppInfo) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(packageInfo.packageName);
            builder.append("|");
            builder.append(packageInfo.versionCode);
            builder.append("|");
            builder.append(packageInfo.packageAction);
        }
        return builder.toString();
    }

    private static void loadAndUploadInstalled(final Context context) {
        // While the package cache is still empty, the upload is scheduled from the cache's init
        // callback instead of now.
        if (GeneralUtils.isEmptyMap(PackageCacheManager.getInstance().getPackageInfos())) {
            PackageCacheManager.getInstance()
                    .setInitListener(
                            new PackageCacheManager.InitListener() {
                                @Override
                                public void onInitFinished(Map<String, TaggedValue> packages) {
                                    scheduleUploadNow(context, packages);
                                }
                            });
        } else {
            scheduleUploadNow(context, PackageCacheManager.getInstance().getPackageInfos());
        }
    }

    private static void scheduleUploadNow(
            Context context, Map<String, TaggedValue> packages) {
        scheduleUpload(context, packages, 0);
    }

    /**
     * Runs uploadInstalledList on VThreadManager under a fixed task name after delay ms: 0 for a
     * fresh upload, 5000 for a retry.
     */
    private static void scheduleUpload(
            final Context context, final Map<String, TaggedValue> packages, long delay) {
        VThreadManager.getInstance()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                uploadInstalledList(context, packages);
                            }
                        },
                        "AppStore.UploadInstalledApps",
                        delay);
    }

    public static void uploadInstalledAppsIfEnabled(Context context) {
        // An upload needs a non-null context, law-only mode off and KEY_UPLOAD_INSTALLED_SWITCH
        // true, which defaults to false.
        if (context == null) {
            return;
        }

        if (LawUtil.isLawModeOnly()) {
            return;
        }

        // check switch
        boolean uploadInstalledSwitch =
                PrefsRegistry.getDefaultPrefs()
                        .getBoolean3("KEY_UPLOAD_INSTALLED_SWITCH", false);
        if (!uploadInstalledSwitch) {
            return;
        }

        loadAndUploadInstalled(context);
    }

    private static void uploadAdvertisingIdChange() {
        // Posts to the GAID endpoint with no params of its own. Only a true response stores the
        // current GAID as KEY_PRE_GAID, so after a failure the next checkAdvertisingIdChange still
        // sees a change and calls this again.
        ModelDataLoader.fetchRequest(
                new NetRequestOptions.Builder<Boolean>(ApiUrls.UPLOAD_GAID)
                        .setRequestMethod(1)
                        .setDataParserListener(new BooleanResponseParser())
                        .build())
                .subscribe(
                        new CommonAndroidSubscriber<ResponseData<Boolean>>() {
                            @Override
                            protected void error(Throwable e) {
                                AppLog.logErrorThrowable(TAG, "uploadGaidChange:", e);
                            }

                            @Override
                            protected void complete() {}

                            @Override
                            protected void next(ResponseData<Boolean> data) {
                                AppLog.logDebugObjects(TAG, "uploadGaidChange--", data);
                                if (data == null
                                        || data.getEntity() == null
                                        || !data.getEntity()) {
                                    return;
                                }
                                ThreadPools.runOnDefaultPool(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                PrefsRegistry.getDefaultPrefs()
                                                        .putString3(
                                                                "KEY_PRE_GAID",
                                                                AdvertisingIdManager
                                                                        .getAdvertisingId());
                                            }
                                        });
                            }
                        });
    }

    @Keep
    private static class InstalledEntity {
        public String packageName;
        public int versionCode;
        public String packageAction;
        // "1", first install; "2", update version; "-1", uninstall

        @Override
        public String toString() {
            return "InstalledEntity{"
                    + "packageName='"
                    + packageName
                    + '\''
                    + ", versionCode='"
                    + versionCode
                    + '\''
                    + ", packageAction='"
                    + packageAction
                    + '\''
                    + '}';
        }
    }

    private static class BooleanResponseParser extends BaseJsonParser<Boolean> {
        @Override
        public Boolean parseError(String jsonData) {
            // Only parseError is overridden, and it returns BaseJsonParser's isResultOk for the
            // raw response JSON.
            return isResultOk(jsonData);
        }
    }
}
