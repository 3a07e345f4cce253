/*
 * Parses the upgrade-info response into an AppsEntity that holds only apps whose installed version
 * is lower than the server's. parseError checks retcode, walks the "data" array and puts the app
 * store's own package first. For each item, parseAppInfo requires a package name, a download URL
 * and a newer version, sets the package status from any existing download task, and adds v3
 * patches from parsePatchList. A preference keyed by package name holds a version code whose patch
 * failed. parsePatchList skips patches for that version and removes the entry for any other
 * version.
 */
package com.vivo.appstore.autoupdate.upgradesystem;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import app.net.request.NetParamsUtils;
import app.parser.BaseJsonParser;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadHelper2;
import com.vivo.appstore.model.data.AppsEntity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.PatchInfo;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RomAppListJsonParser extends BaseJsonParser<AppsEntity> {

    @Override
    public AppsEntity parseError(String data) {
        AppLog.logDebugWithTag("RomAppListJsonParser", "data: " + data);
        // An empty body returns null, which AutoUpdateCheckUpdateRomTask treats like a failure and
        // reports as an empty list.
        if(TextUtils.isEmpty(data)) {
            return null;
        }

        AppsEntity appsEntity = new AppsEntity();
        try {
            JSONObject object = new JSONObject(data);
            // A missing retcode reads as -1, so only an explicit 0 counts as success.
            int retCode = JsonParserUtil.getIntOrMinusOne(object, "retcode");
            if (retCode != 0) {
                return null;
            }
            JSONArray dataArray = JsonParserUtil.getJSONArray("data", object);
            // An empty data array gives null here, unlike RomAppPkgJsonParser, which returns an
            // empty entity.
            if (dataArray == null || dataArray.length() <= 0) {
                AppLog.logError("RomAppListJsonParser", "parse JsonArray occurred null or empty !");
                return null;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                BaseAppInfo info = parseAppInfo(JsonParserUtil.getJSONObjectAt(dataArray, i));
                if (info == null) {
                    continue;
                }
                // Inserting at index 0 puts the app store's own entry ahead of every other record;
                // the others keep server order.
                if (DeviceInfo.getAppStorePackageName().equals(info.getAppPkgName())) {
                    appsEntity.addRecord(0, info);
                } else {
                    appsEntity.addRecord(info);
                }
            }
            return appsEntity;
        } catch (Exception e) {
            // Any exception, including a malformed body, ends in the null below.
            AppLog.logThrowable("RomAppListJsonParser", e);
        }
        return null;
    }

    private BaseAppInfo parseAppInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        String pkgName = JsonParserUtil.getString("pkgName", jsonObject);
        String downloadUrl = JsonParserUtil.getString("downloadUrl", jsonObject);
        // Entries without a package name or download URL are dropped.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        int versionCode = JsonParserUtil.getInt("versionCode", jsonObject);
        // Apps that are not installed, or are installed at the same or a higher version, are
        // dropped.
        if (!isInstalledVersionLower(pkgName, versionCode)) {
            return null;
        }
        BaseAppInfo appInfo = new BaseAppInfo();
        appInfo.setAppPkgName(pkgName);
        appInfo.setAppVersionCode(versionCode);
        appInfo.setAppVersionName(JsonParserUtil.getString("versionName", jsonObject));
        appInfo.setDownloadUrl(downloadUrl);
        // 获取应用的下载任务
        Pair<Integer, Long> pair = AutoDownloadHelper2.getPackageStatusAndTaskType(pkgName);
        if (pair != null) {
            int pkgSatus = pair.first;
            long taskStatus = pair.second;
            // Status 10 and its task type are kept only when bit value 4 of the task type is
            // clear: task type 3 keeps status 10, while task type 6 (6 & 4 = 4) falls back to
            // status 3.
            if (pkgSatus == 10 && (taskStatus & 4L) != 4L) {
                appInfo.setPackageStatus(pkgSatus);
                appInfo.getStateCtrl().setTaskType(taskStatus);
            } else {
                appInfo.setPackageStatus(3);
            }
        } else {
            // Without any download task information the status is 3.
            appInfo.setPackageStatus(3);
        }
        appInfo.setAppFileSize(JsonParserUtil.getLong("apkSize", jsonObject));
        appInfo.setFileHashId(JsonParserUtil.getString("apkSha256", jsonObject));
        appInfo.setAppDownloadNum(JsonParserUtil.getLong("downloadCount", jsonObject));
        List<PatchInfo> patchInfoList = parsePatchList(pkgName, versionCode, jsonObject);
        appInfo.setPatchList(patchInfoList);
        return appInfo;
    }

    private List<PatchInfo> parsePatchList(String pkgName, int versionCode, JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // 查失败补丁记录
        int failPatchCode = PrefsRegistry.getPrefs("com.vivo.appstore_rom_upgrade_patch_record").getInt(pkgName, 0);
        // failPatchCode is 0 when no record exists, so a real version code only matches a recorded
        // failure.
        if (versionCode == failPatchCode) { // 存在失败补丁，本版本安装失败过
            AppLog.logDebugObjects("RomAppListJsonParser", "this version patch had install failed, not use patch again：", failPatchCode);
            return null;
        }
        // 新版本，清除失败补丁记录
        PrefsRegistry.getPrefs("com.vivo.appstore_rom_upgrade_patch_record").remove(pkgName);
        // 解析补丁版本信息
        String patchStr = JsonParserUtil.getString("patch", jsonObject);
        if (TextUtils.isEmpty(patchStr)) { // 无补丁信息
            AppLog.logDebugObjects("RomAppListJsonParser", "patch is null:", patchStr);
            return null;
        }
        List<PatchInfo> patchInfoList = new ArrayList<>();
        String downloadUrl = JsonParserUtil.getString("downloadUrl", jsonObject);

        // The "patch" value is comma-separated items shaped "version:size:hash:lvHash", with
        // version shaped "prefix_x_code". For example, "v3_1_118:2048:h1:h2" gives lvVersionCode
        // "118" and a patch size of 2048 * 1024 = 2,097,152.
        String[] arrayStr = patchStr.split(",");
        for (String item : arrayStr) {
            PatchInfo patchInfo = new PatchInfo();
            String[] infoStrArray = item.split(":");
            // Items with fewer than four colon fields, fewer than three underscore parts or a
            // prefix other than "v3" (any case) are skipped.
            if (infoStrArray.length < 4) {
                AppLog.logDebugWithTag("RomAppListJsonParser", "patch info str format error");
                continue;
            }
            String lvVersionStr = infoStrArray[0];
            String patchSizeStr = infoStrArray[1];
            String hashIdStr = infoStrArray[2];
            String lvHashStr = infoStrArray[3];
            String[] lvVersionArray = lvVersionStr.split("_");
            if (lvVersionArray.length < 3) {
                AppLog.logDebugWithTag("RomAppListJsonParser", "patch version str format error");
                continue;
            }
            String lvVersionPre = lvVersionArray[0];
            if (!"v3".equalsIgnoreCase(lvVersionPre)) {
                // 非3.0补丁信息
                AppLog.logDebugWithTag("RomAppListJsonParser", "patch version str format error");
                continue;
            }
            String lvVersionCode = lvVersionArray[2];
            // The whole item is appended to the full download URL as the patchFullInfo parameter.
            String patchUrl = NetParamsUtils.appendParam(downloadUrl, "patchFullInfo", item);

            patchInfo.setLvHashId(lvHashStr);
            patchInfo.setLvVersionCode(lvVersionCode);
            patchInfo.setFileHashId(hashIdStr);
            patchInfo.setPatchSize(NumberUtils.parseLong(patchSizeStr) * 1024);
            patchInfo.setPatchUrl(patchUrl);
            patchInfo.setPatchVersion(3);
            patchInfo.setPatchFullInfo(item);

            patchInfoList.add(patchInfo);
        }
        // When every item is rejected the result is an empty list, which differs from the null
        // returned for a blocked version or a missing patch field.
        return patchInfoList;
    }

    /**
     * A package that is not installed makes getPackageInfo throw; the exception is logged and the
     * method returns false.
     */
    private boolean isInstalledVersionLower(String pkgName, int versionCode) {
        PackageManager pm = AppStoreApplication.getStaticContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            return info != null && info.versionCode < versionCode;
        } catch (Exception e) {
            AppLog.logThrowable("RomAppListJsonParser", e);
        }
        return false;
    }
}
