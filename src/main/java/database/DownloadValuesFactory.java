/*
 * Builds ContentValues rows for the download table from a BaseAppInfo: a minimal base row, a row
 * that refreshes a download's control and status, and a full row for starting a download. Each row
 * copies the download task type and operate status from the app's state control. The control and
 * status values are chosen from the install status, the silent-install flag, the network state and
 * whether a URL is still being fetched.
 */
package database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ObbFileUtils;
import com.vivo.ic.dm.util.DownloadMode;

public class DownloadValuesFactory {

    /**
     * Uses fixed control 1, status 193 and visibility 3 plus the two state-control fields; no
     * download mode, URL or file data is written.
     */
    public static ContentValues createBaseValues(BaseAppInfo info) {
        ContentValues values = new ContentValues();
        values.put("control", 1);
        values.put("status", 193);
        values.put("visibility", 3);
        values.put("download_task_type", info.getStateCtrl().getDownloadTaskType());
        values.put("operare_status", info.getStateCtrl().getOperareStatus());
        return values;
    }

    public static ContentValues createDownloadValues(BaseAppInfo appInfo, int installStatus,
            boolean silentInstall, boolean networkConnected, int mDownloadMode, boolean isFetchUrl) {
        ContentValues values = new ContentValues();
        // Visibility is 0 only for a normal download mode, otherwise 3.
        values.put("visibility",
                DownloadMode.isNormalDownload(mDownloadMode) ? 0
                        : 3);
        values.put("download_task_type", appInfo.getStateCtrl().getDownloadTaskType());
        values.put("operare_status", appInfo.getStateCtrl().getOperareStatus());

        values.put("extra_one", mDownloadMode);
        // Install status 2 always gives control 1 and status 190. Otherwise control 0 with status
        // 192 is chosen only when the install is not silent, the network is connected and no URL
        // fetch is pending. For example, installStatus 1, silent false, connected true and
        // fetching false gives 0/192, while the same inputs with connected false fall through to
        // 1/190.
        if (installStatus == 2) {
            values.put("control", 1);
            values.put("status", 190);
        } else if (!silentInstall && networkConnected && !isFetchUrl) {
            values.put("control", 0);
            values.put("status", 192);
        } else {
            values.put("control", 1);
            values.put("status", 190);
        }
        return values;
    }

    public static ContentValues createStartDownloadValues(BaseAppInfo appInfo, String mDownloadUrl,
            int installStatus, boolean silentInstall, boolean networkConnected, boolean isFetchUrl) {
        ContentValues values = new ContentValues();
        // Uses the same control rule as createDownloadValues, except that install status 3 also
        // forces control 1; status here is always 190 whatever the branch.
        if (installStatus == 3
                || installStatus == 2) {
            values.put("control", 1);
        } else if (!silentInstall && networkConnected && !isFetchUrl) {
            values.put("control", 0);
        } else {
            values.put("control", 1);
        }
        final int mDownloadMode = appInfo.getDownloadMode();
        values.put("status", 190);
        values.put("uri", mDownloadUrl);
        values.put("visibility",
                DownloadMode.isNormalDownload(mDownloadMode) ? 0 : 3);
        values.put("package_download_id", appInfo.getDownloadId());
        values.put("package_name", appInfo.getAppPkgName());
        values.put("title", appInfo.getAppTitle());
        AppLog.i("AppStore.DownloadDbValueFactory", "startDownload mDownloadMode: " + mDownloadMode);
        // A patch download names the file package.patch and takes its md5 and size from the patch
        // object; if the patch is null, those two fields are left out, and the mime type is never
        // set in this branch.
        if (DownloadMode.isDownloadPatch(mDownloadMode)) {
            values.put("hint", appInfo.getAppPkgName() + ".patch");
            if (appInfo.getPatch() != null) {
                values.put("package_file_md5", appInfo.getPatch().getFileHashId());
                values.put("total_bytes", appInfo.getPatch().getPatchSize());
            }
        } else {
            values.put("mimetype", "application/vnd.android.package-archive");
            values.put("hint", appInfo.getAppPkgName() + ".apk");
            values.put("package_file_md5", appInfo.getFileHashId());
            values.put("total_bytes", appInfo.getAppFileSize());
        }
        // 使用扩展字段extra_one保存下载的类型
        values.put("extra_one", mDownloadMode);
        // extra_two记录下载请求的时间戳
        values.put("extra_two", String.valueOf(System.currentTimeMillis()));

        // Main and patch OBB groups are written independently, each only when ObbFileUtils reports
        // that kind as present.
        if (ObbFileUtils.hasMainObb(appInfo.getObbInfo())) {
            values.put("main_obb_url", appInfo.getObbInfo().getMainObbUrl());
            values.put("main_obb_md5", appInfo.getObbInfo().getMainObbHashId());
            values.put("main_obb_filename", appInfo.getObbInfo().getMainObbFileName());
            values.put("main_obb_size", appInfo.getObbInfo().getMainObbSize());
        }
        if (ObbFileUtils.hasPatchObb(appInfo.getObbInfo())) {
            values.put("patch_obb_url", appInfo.getObbInfo().getPatchObbUrl());
            values.put("patch_obb_md5", appInfo.getObbInfo().getPatchObbHashId());
            values.put("patch_obb_filename", appInfo.getObbInfo().getPatchObbFileName());
            values.put("patch_obb_size", appInfo.getObbInfo().getPatchObbSize());
        }
        values.put("download_task_type", appInfo.getStateCtrl().getDownloadTaskType());
        values.put("operare_status", appInfo.getStateCtrl().getOperareStatus());
        // getSSPInfo() is dereferenced without a null check, so it must return an object; a
        // non-empty extension param sets flag 2097152, otherwise no flag column is written.
        if (!TextUtils.isEmpty(appInfo.getSSPInfo().getExtensionParam())) {
            values.put("flag",
                    2097152);
        }
        return values;
    }
}
