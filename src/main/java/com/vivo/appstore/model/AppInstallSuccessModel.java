/*
 * Lists download records whose package_status is 4, with the most recently modified (by
 * last_modify) first, for display as successful installs.
 */
package com.vivo.appstore.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.download.DownloadPackageHelper;
import app.download.DownloadUris;
import app.install.guide.BasePresenter;
import app.install2.CursorUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Data source for download records whose install succeeded, newest first.
 */
public class AppInstallSuccessModel extends BaseAppListModel {

    public AppInstallSuccessModel(BasePresenter presenter) {
        super(presenter);
    }

    @Override
    public List<BaseAppInfo> loadAppList(Context context) {
        List<BaseAppInfo> dataList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The status is passed as a bound argument, so the selection matches package_status
            // equal to 4.
            cursor = resolver.query(DownloadUris.DOWNLOADED_URI, null, "package_status == ?",
                    new String[]{String.valueOf(4)}, "last_modify DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseAppInfo info = DownloadPackageHelper.buildBaseAppInfo(cursor);
                    // Rows with an empty or null package name are logged and skipped, so every
                    // returned record has a package name.
                    if(TextUtils.isEmpty(info.getAppPkgName())){
                        AppLog.logDebugWithTag("AppStore.AppInstallSuccessModel",
                            "getData info packageName is null");
                        continue;
                    }
                    dataList.add(info);
                    AppLog.logDebugObjects("AppStore.AppInstallSuccessModel",
                            "dataList add packageName:", info.getAppPkgName());
                }
            }
        } catch (Exception e) {
            AppLog.logThrowable("AppStore.AppInstallSuccessModel", e);
        } finally {
            // Runs on both success and failure, so the cursor is released even when building a
            // record throws.
            CursorUtils.closeQuietly(cursor);
        }

        return dataList;
    }
}
