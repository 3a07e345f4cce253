/*
 * DAO for the click report table, whose rows also carry an allowed-send time. Each read override
 * also requires report_allow_time to be at or before now, so rows scheduled for later stay hidden
 * until then. fillEntity copies the expiry and allow time into each entity, and insertReport adds
 * one row at a time after trimming to the click limit.
 */
package app.report;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;

public class ClickReportDao extends BaseReportDao {

    public ClickReportDao() {
        super("table_report_click");
    }

    @Override
    protected Cursor queryByCount(SQLiteDatabase db, int pageSize, int reportType) {
        String[] selectionArgs = {String.valueOf(System.currentTimeMillis()), String.valueOf(reportType)};
        // Example: a row with allow time 5000 and a matching count is returned at now = 6000 but
        // not at now = 4000.
        return db.query(tableName, null, "report_allow_time <= ? and report_count=?", selectionArgs, null, null, "id desc", String.valueOf(pageSize));
    }

    @Override
    protected Cursor queryExpiring(SQLiteDatabase db, int pageSize, long expiringThresholdValue) {
        long currentTimeMillis = System.currentTimeMillis();
        String[] selectionArgs = {String.valueOf(currentTimeMillis),String.valueOf(0),String.valueOf(currentTimeMillis),
            String.valueOf(currentTimeMillis + expiringThresholdValue)};
        return db.query(tableName, null, "report_allow_time <= ? and report_expiry_data != ? and report_expiry_data between ? and ?", selectionArgs, null, null, "report_expiry_data asc", String.valueOf(pageSize));
    }

    @Override
    protected Cursor queryAll(SQLiteDatabase db, int pageSize) {
        long currentTimeMillis = System.currentTimeMillis();
        String[] selectionArgs = {String.valueOf(currentTimeMillis),String.valueOf(0),String.valueOf(currentTimeMillis)};
        // Keeps rows that never expire (expiry 0) or that expire after now, newest first.
        return db.query(tableName, null, "report_allow_time <= ? and (report_expiry_data = ? or report_expiry_data > ?)", selectionArgs, null, null, "id desc", String.valueOf(pageSize));
    }

    @Override
    protected void fillEntity(ReportEntity reportEntity, Cursor cursor) {
        reportEntity.setExpiryDate(DataBaseUtils.getLongByColumn(cursor, "report_expiry_data"));
        reportEntity.setAllowTime(DataBaseUtils.getLongByColumn(cursor, "report_allow_time"));
    }

    /**
     * Trims so the table holds at most the limit after this insert. Example: with 100 rows and a
     * limit of 100, count becomes 101 and the single oldest row is removed.
     */
    public void insertReport(ReportEntity reportEntity) {
        // 查询 table_report_click表中记录的数量
        Long count = count();
        count += 1;
        AppLog.logDebugObjects("SSPClickDBUtil", "afterInsertionCount :", count);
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
            values.put("report_expiry_data", reportEntity.getExpiryDate());
            values.put("report_allow_time", reportEntity.getAllowTime());
            // Writes to the click table by its literal name, the same table the constructor passes
            // as tableName.
            db.insert("table_report_click", null, values);
        } catch (Exception exception) {
            AppLog.logError("SSPClickDBUtil", exception.getMessage());
        }
    }
}
