/*
 * Reads the downloaded-package rows whose package_status is 10, ordered by create_time newest
 * first, and turns each into a BaseAppInfo marked as unchecked.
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
 * <p>暂停应用提醒的数据加载</p>
 */
public class PauseAppNoticeLoadModel extends BaseAppListModel {

  public PauseAppNoticeLoadModel(BasePresenter presenter) {
    super(presenter);
  }

  @Override
  public List<BaseAppInfo> loadAppList(Context context) {
    // The method never returns null. A null cursor or a failure partway through returns the items
    // collected so far.
    List<BaseAppInfo> dataList = new ArrayList<>();
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;
    try {
      cursor = resolver.query(DownloadUris.DOWNLOADED_URI, null,
          "package_status == ?",
          new String[]{String.valueOf(10)},
          "create_time DESC");
      if (cursor == null) {
        return dataList;
      }
      while (cursor.moveToNext()) {
        BaseAppInfo info = DownloadPackageHelper.buildBaseAppInfo(cursor);
        info.setPackageChecked(false);
        // Rows without a package name are logged and skipped.
        if (TextUtils.isEmpty(info.getAppPkgName())) {
          AppLog.logDebugWithTag("PauseAppNoticeLoadPageMode", "getData info packageName is null");
          continue;
        }
        dataList.add(info);
        AppLog.logDebugObjects("PauseAppNoticeLoadPageMode", "dataList add packageName:",
            info.getAppPkgName());

      }
    } catch (Exception e) {
      AppLog.logThrowable("PauseAppNoticeLoadPageMode", e);
      return dataList;
    } finally {
      // Closes the cursor on every path, including the early return for a null cursor and the
      // exception path.
      CursorUtils.close(cursor);
    }
    return dataList;
  }
}
