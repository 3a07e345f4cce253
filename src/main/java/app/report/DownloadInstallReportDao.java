/*
 * DAO for the download/install report table, whose rows hold only a URL and a report count. It
 * keeps the unfiltered base queries, and because needsExpiryCheck excludes this table, expiry
 * never purges or filters its rows.
 */
package app.report;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.appstore.utils.AppLog;

public class DownloadInstallReportDao extends BaseReportDao{

    public DownloadInstallReportDao() {
        super("table_report_download_install");
    }

    public void insertReport(ReportEntity reportEntity) {
        // 查询 table_report_download_install表中记录的数量
        Long count = count();
        count += 1;
        AppLog.logDebugObjects("SSPDownloadInstallDBUtil","afterInsertionCount :",count);
        // Uses the same limit preference as the click table, default 100.
        long countLimit = config.getInt("KEY_STORAGE_COUNT_LIMIT_CLICK", 100);
        if (count > countLimit) {
            Long needDelete = count - countLimit;
            trimOverflow(needDelete.intValue());
        }
        // 插入数据
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues values = new ContentValues();
            values.put("report_count", reportEntity.getCount());
            values.put("report_url", reportEntity.getUrl());
            // Expiry and allow time are left out of this insert.
            db.insert(tableName, null, values);
        } catch (Exception exception) {
            AppLog.logError("SSPDownloadInstallDBUtil", exception.getMessage());
        }
    }
}
