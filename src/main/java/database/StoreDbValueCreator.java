/*
 * Builds ContentValues for the store's app records from a BaseAppInfo: a small status update, a
 * task update that adds task type and error code, and a full record row for a new download. Status
 * and state-control fields are copied as given. The full row also stamps the creation time, resets
 * progress to 0 and writes several optional columns only when they are non-empty.
 */
package database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FeatureUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.ic.dm.util.DownloadMode;

public class StoreDbValueCreator {

    /**
     * 更新安装应用的状态值
     *
     * @param appInfo
     *            需要更新的应用
     * @param installStatus
     *            需要更新到数据库的应用状态
     * @return 需要更新的键值对
     */
    public static ContentValues createStatusValues(BaseAppInfo appInfo, int installStatus) {
        // Writes only the package status plus the operate status and download task type from state
        // control.
        ContentValues values = new ContentValues();
        values.put("package_status", installStatus);
        values.put("operare_status", appInfo.getStateCtrl().getOperareStatus());
        values.put("download_task_type", appInfo.getStateCtrl().getDownloadTaskType());
        return values;
    }

    /**
     * Has the same three columns as createStatusValues plus the task type and the download/install
     * error code from state control.
     */
    public static ContentValues createTaskValues(BaseAppInfo appInfo, int installStatus) {
        ContentValues values = new ContentValues();
        values.put("package_status", installStatus);
        values.put("download_task_type", appInfo.getStateCtrl().getDownloadTaskType());
        values.put("operare_status", appInfo.getStateCtrl().getOperareStatus());
        values.put("task_type", appInfo.getStateCtrl().getTaskType());
        values.put("download_install_error_code", appInfo.getStateCtrl().getDownloadInstallErrorCode());
        return values;
    }

    /**
     * 生成下载记录的键值对
     *
     * @param info
     *            需要记录的应用
     * @param installStatus
     *            需要更新到数据库的应用状态
     * @param downloadId
     *            下载标识
     * @return 需要更新的键值对
     */
    public static ContentValues createRecordValues(BaseAppInfo info, int installStatus, String downloadId) {
        ContentValues values = new ContentValues();
        String pkgName = info.getAppPkgName();
        values.put("package_download_id", downloadId);
        values.put("package_status", installStatus);
        // The ignore column is 1 only when the download mode is an upgrade-app mode, else 0.
        values.put("ignore", DownloadMode.isDownloadUpgradeApp(info.getDownloadMode()) ? 1 : 0);
        values.put("package_id", info.getAppId());
        values.put("package_source", info.getAppSs());
        values.put("package_name", pkgName);
        values.put("package_title", info.getAppTitle());
        values.put("total_size", info.getAppFileSize());
        values.put("package_file_md5", info.getFileHashId());
        values.put("package_score", info.getAppRate());
        values.put("download_url", info.getDownloadUrl());
        values.put("icon_url", info.getAppIconUrl());
        values.put("package_version", info.getAppVersionCode());
        values.put("package_version_name", info.getAppVersionName());
        values.put("package_category", info.getAppCategory());
        values.put("package_download_num", info.getAppDownloadNum());
        // The creation time is taken at call time in milliseconds, not from appInfo.
        values.put("create_time", System.currentTimeMillis());
        values.put("download_task_type", info.getStateCtrl().getDownloadTaskType());
        values.put("operare_status", info.getStateCtrl().getOperareStatus());
        values.put("auto_download_times", info.getStateCtrl().getAutoDownloadTimes());
        // OBB columns are guarded by an explicit null check on the OBB info and a non-empty URL;
        // the main and patch groups are independent, so either may appear without the other.
        if (info.getObbInfo() != null && !TextUtils.isEmpty(info.getObbInfo().getMainObbUrl())) {
            values.put("main_obb_url", info.getObbInfo().getMainObbUrl());
            values.put("main_obb_md5", info.getObbInfo().getMainObbHashId());
            values.put("main_obb_filename", info.getObbInfo().getMainObbFileName());
            values.put("main_obb_size", info.getObbInfo().getMainObbSize());
        }
        if (info.getObbInfo() != null && !TextUtils.isEmpty(info.getObbInfo().getPatchObbUrl())) {
            values.put("patch_obb_url", info.getObbInfo().getPatchObbUrl());
            values.put("patch_obb_md5", info.getObbInfo().getPatchObbHashId());
            values.put("patch_obb_filename", info.getObbInfo().getPatchObbFileName());
            values.put("patch_obb_size", info.getObbInfo().getPatchObbSize());
        }
        // Progress always starts at 0 for a new record.
        values.put("package_progress", 0);
        // A null or empty source type is stored as an empty string rather than omitted, so this
        // column is always present in the row.
        if (TextUtils.isEmpty(info.getPackageFromType())) {
            values.put("package_from_type", "");
        } else {
            values.put("package_from_type", info.getPackageFromType());
        }
        values.put("app_feature", FeatureUtil.getFeature(info));
        values.put("upgrade", info.getUpgrade());
        values.put("app_buz", info.getStateCtrl().getAppBuz());
        values.put("download_source_type", info.getStateCtrl().getDownloadSourceType());
        values.put("task_type", info.getStateCtrl().getTaskType());
        AppLog.d("AppStore.StoreDbValueCreator", "Upgrade = " + info.getUpgrade());
        // Bundle char, extension param, track param and alg buried are put only when non-empty;
        // otherwise they are omitted from the row.
        if (!TextUtils.isEmpty(info.getBundleChar())) {
            values.put("app_bundle_char", info.getBundleChar());
        }
        values.put("download_install_error_code", info.getStateCtrl().getDownloadInstallErrorCode());
        // getSSPInfo() is dereferenced directly and must not return null here.
        if (!TextUtils.isEmpty(info.getSSPInfo().getExtensionParam())) {
            values.put("extensionParam", info.getSSPInfo().getExtensionParam());
        }
        if (!TextUtils.isEmpty(info.getTrackParam())) {
            values.put("trackParam", info.getTrackParam());
        }
        if (!TextUtils.isEmpty(info.getAlgBuried())) {
            values.put("algBuried", info.getAlgBuried());
        }
        // Client track info is written even when empty; the referrer entity is serialized to JSON
        // through JsonUtil.toJsonSafely.
        values.put("client_track_info", info.getClientTrackInfo());
        values.put("referrer_info",JsonUtil.toJsonSafely(info.getReferrerEntity()));
        return values;
    }
}
