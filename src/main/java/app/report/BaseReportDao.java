/*
 * Stores pending report URLs in one SQLite table per subclass and hands them back for sending.
 * Each row holds the URL, how often it was reported, and an expiry time in which 0 means it never
 * expires; some tables also hold an allowed-send time. Inserts first delete the oldest rows by id
 * when the table would go over a configured limit. Each URL removed by trimming or expiry is sent
 * as an analytics event with a reason code. Reads go through the overridable queryByCount,
 * queryExpiring and queryAll, while fillEntity lets subclasses copy their extra columns into each
 * entity.
 */
package app.report;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.analytics3.AnalyticsReporter;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.StreamUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReportDao {

    /**
     * Default preferences, read for the per-table row limits.
     */
    final protected AppPrefs config;
    protected String tableName;
    /**
     * Shared open helper; every operation opens the writable database through openDatabase.
     */
    public SspReportOpenHelper database;

    /**
     * 根据传入的表名创建dao
     * @param tableName 表名
     */
    BaseReportDao(String tableName) {
        this.tableName = tableName;
        database = SspReportOpenHelper.getInstance();
        config = PrefsRegistry.getDefaultPrefs();
    }

    /**
     * Reads up to pageSize rows that expire within the coming threshold window, through
     * queryExpiring. Any exception is logged and the rows read so far are returned; the cursor is
     * closed in every case.
     */
    private List<ReportEntity> readEntities(SQLiteDatabase sqliteDb, int pageSize, long expiringThresholdValue) {
        List<ReportEntity> reportEntityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryExpiring(sqliteDb, pageSize, expiringThresholdValue);
            ReportEntity reportEntity;
            while (cursor.moveToNext()) {
                reportEntity = new ReportEntity();
                reportEntity.setId(DataBaseUtils.getIntByColumn(cursor, "id"));
                reportEntity.setCount(DataBaseUtils.getIntByColumn(cursor, "report_count"));
                reportEntity.setUrl(DataBaseUtils.getStringByColumn(cursor, "report_url"));
                fillEntity(reportEntity, cursor);
                reportEntityList.add(reportEntity);
                AppLog.logDebugObjects("SSPReportAbstract", "id", reportEntity.getId(), "expiredate", reportEntity.getExpiryDate());
            }
        } catch (Exception exception) {
            AppLog.logErrorException("SSPReportAbstract", "Exception:",exception);
        } finally {
            StreamUtils.close(cursor);
        }
        return reportEntityList;
    }

    /**
     * 是否需要检索 expiry_date 过期时间数据
     */
    private boolean needsExpiryCheck() {
       // Only the download/install table is excluded, so fetchReports returns nothing for it and
       // getReports does not skip its expired rows.
       return !"table_report_download_install".equals(tableName);
    }

    /**
     * 删除存储的reportNode
     * @param reportEntity reportNode数据
     */
    public void deleteEntity(ReportEntity reportEntity) {
        if (reportEntity == null) {
            return;
        }
        // Deletes by id only; a failure is logged and swallowed.
        try {
            SQLiteDatabase db = openDatabase();
            db.delete(tableName, "id = ?", new String[]{String.valueOf(reportEntity.getId())});
        } catch (Exception exception) {
            AppLog.logDebugWithTag("SSPReportAbstract", exception.getMessage());
        }
    }

    /**
     * 依照id删除容量超出限制的数据
     * @param needDeleteInt 需要删除的数据个数
     */
    public void trimOverflow(int needDeleteInt) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            // Selects the needDeleteInt oldest rows, lowest id first, as the LIMIT. Each one is
            // deleted inside the loop and outside any transaction, so a failure part way keeps the
            // earlier deletions.
            cursor = db.query(tableName, null, null, null, null, null, "id asc", String.valueOf(needDeleteInt));
            int id;
            String url;
            while (cursor.moveToNext()) {
                id = DataBaseUtils.getIntByColumn(cursor, "id");
                url = DataBaseUtils.getStringByColumn(cursor, "report_url");
                db.delete(tableName, "id = ?", new String[]{String.valueOf(id)});
                // 上报TrackUrl，字段reason表示上报原因 1.表示因容量限制删除
                AnalyticsReporter.getInstance().reportDirectEvent("00506|010",false, DataAnalyticsMap.newInstance()
                        .putKeyValue("trackurl", url)
                        .putKeyValue("reason", "1"));
            }
        } catch (Exception exception) {
            AppLog.logDebugWithTag("SSPReportAbstract", exception.getMessage());
        } finally {
            StreamUtils.close(cursor);
        }
    }

    /**
     * 获取已上报的数据点列表
     * @param pageSize 分页数量：此条用户限制查询出的条数
     * @param reportType 上报次数
     */
    public List<ReportEntity> getReports(int pageSize, int reportType) {
        // Returns the newest rows with the given report count, up to pageSize. Expired rows are
        // skipped only after the LIMIT has been applied, so the list can be shorter than pageSize.
        List<ReportEntity> reportEntityList = new ArrayList<>();
        long curTime = System.currentTimeMillis();
        SQLiteDatabase db;
        Cursor cursor = null;
        try {
            db = openDatabase();
            cursor = queryByCount(db, pageSize, reportType);
            ReportEntity reportEntity;
            boolean needExpiryCheck = needsExpiryCheck();
            while (cursor.moveToNext()) {
                reportEntity = new ReportEntity();
                // fillEntity runs first because the expiry check needs the expiry it fills in; the
                // base fillEntity sets nothing and leaves expiry at 0, so no row is skipped.
                fillEntity(reportEntity, cursor);
                // Example: expiry 1000 with curTime 2000 is skipped, while expiry 0 is kept as
                // never expiring.
                if (needExpiryCheck && reportEntity.getExpiryDate() != 0 && (reportEntity.getExpiryDate() < curTime)) {
                    continue;
                }
                reportEntity.setId(DataBaseUtils.getIntByColumn(cursor, "id"));
                reportEntity.setCount(DataBaseUtils.getIntByColumn(cursor, "report_count"));
                reportEntity.setUrl(DataBaseUtils.getStringByColumn(cursor, "report_url"));
                reportEntityList.add(reportEntity);
            }
        } catch (Exception exception) {
            AppLog.logDebugWithTag("SSPReportAbstract", exception.getMessage());
        } finally {
            StreamUtils.close(cursor);
        }

        return reportEntityList;
    }

    /**
     * 依据上报次数查询对应条数数据
     * @param db 数据库
     * @param pageSize 分页数量
     * @param reportType 上报次数
     */
    protected Cursor queryByCount(SQLiteDatabase db, int pageSize, int reportType) {
        String[] select = {String.valueOf(reportType)};
        // Newest first (id desc), with pageSize as the LIMIT.
        return db.query(tableName, null, "report_count=?", select, null, null, "id desc", String.valueOf(pageSize));
    }

    /**
     * 获取指定时间段内上报链接
     * @param db 数据库
     * @param pageSize 分页数量
     * @param expiringThresholdValue 过期时长
     */
    protected Cursor queryExpiring(SQLiteDatabase db, int pageSize, long expiringThresholdValue) {
        long currentTimeMillis = System.currentTimeMillis();
        // The window is [now, now + threshold], inclusive through BETWEEN, and rows with expiry 0
        // are excluded. Example: a threshold of 60000 at now = 1,000,000 selects expiries from
        // 1,000,000 to 1,060,000, soonest first.
        String[] selectionArgs = {String.valueOf(0),String.valueOf(currentTimeMillis),String.valueOf(currentTimeMillis + expiringThresholdValue)};
        return db.query(tableName, null, "report_expiry_data != ? and report_expiry_data between ? and ?", selectionArgs, null, null, "report_expiry_data asc", String.valueOf(pageSize));
    }

    /**
     * 获取所有数据
     * @param pageSize 分页数量
     * @return 数据集
     */
    public List<ReportEntity> getPending(int pageSize) {
        List<ReportEntity> reportEntityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryAll(openDatabase(), pageSize);
            ReportEntity reportEntity;
            while (cursor.moveToNext()) {
                reportEntity = new ReportEntity();
                reportEntity.setId(DataBaseUtils.getIntByColumn(cursor, "id"));
                reportEntity.setCount(DataBaseUtils.getIntByColumn(cursor, "report_count"));
                reportEntity.setUrl(DataBaseUtils.getStringByColumn(cursor, "report_url"));
                fillEntity(reportEntity, cursor);
                reportEntityList.add(reportEntity);
            }
        } catch (Exception exception) {
            AppLog.logDebugWithTag("SSPReportAbstract", exception.getMessage());
        } finally {
            StreamUtils.close(cursor);
        }
        return reportEntityList;
    }

    /**
     * 依据设定条数返回数据库中的所有数据
     * @param db 数据库
     * @param pageSize 分页数量
     * @return 游标数据
     */
    protected Cursor queryAll(SQLiteDatabase db, int pageSize) {
        // The base version applies no filter; subclasses override it to drop rows that are not yet
        // allowed or already expired.
        return db.query(tableName, null, null, null, null, null, "id desc", String.valueOf(pageSize));
    }

    /**
     * 查询数据库中的记录条数
     * @return 数据条数
     */
    public Long count() {
        Long count = 0L;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            // Counts by opening a cursor over every row and taking getCount. On failure it returns
            // 0, so insertion then skips trimming.
            cursor = db.query(tableName, null, null, null, null, null, null, null);
            count = (long) cursor.getCount();
        } catch (Exception exception) {
            AppLog.logDebugWithTag("SSPReportAbstract", exception.getMessage());
        } finally {
            StreamUtils.close(cursor);
        }
        return count;
    }

    public SQLiteDatabase openDatabase() {
         return database.getWritableDatabase();
    }

    /**
     * 批量插入数据库数据
     * @param reportEntityList 数据集合
     */
    public void insertEntities(List<ReportEntity> reportEntityList) {
        // Counts the stored rows plus the new batch, trims the oldest rows to fit the limit, then
        // inserts the whole batch in one transaction. Example: 95 stored rows plus 10 new ones
        // with a limit of 100 gives 105, so the 5 oldest are deleted first.
        if (CommonUtils.isEmptyList(reportEntityList)) {
            return;
        }
        // 查询该表table中记录的数量
        Long count = count();
        count += reportEntityList.size();
        AppLog.logDebugObjects("SSPReportAbstract", "count: ", count);
        int countLimit;
        boolean needCheckAllowTime = false;
        // The exposure table has its own limit (default 500) and no allow-time column; any other
        // table uses the click limit (default 100) and stores the allow time.
        if (!TextUtils.isEmpty(tableName) && tableName.equals("table_report_exposure")) {
            needCheckAllowTime = false;
            countLimit = config.getInt("KEY_STORAGE_COUNT_LIMIT_EXPOSURE", 500);
        } else {
            // 曝光上报的允许时间（allow_time）为null
            needCheckAllowTime = true;
            countLimit = config.getInt("KEY_STORAGE_COUNT_LIMIT_CLICK", 100);
        }
        if (count > countLimit) {
            Long needDelete = count - countLimit;
            AppLog.logDebugObjects("SSPReportAbstract", "needDelete: ", needDelete);
            trimOverflow(needDelete.intValue());
        }
        // 插入数据
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            ContentValues values = null;
            for (ReportEntity reportEntity : reportEntityList) {
                values = new ContentValues();
                values.put("report_count", reportEntity.getCount());
                values.put("report_url", reportEntity.getUrl());
                if (needCheckAllowTime) {
                    values.put("report_allow_time", reportEntity.getAllowTime());
                }
                values.put("report_expiry_data", reportEntity.getExpiryDate());
                db.insert(tableName, null, values);
            }
            // Reached only when every insert ran without throwing; endTransaction then commits,
            // otherwise the whole batch is rolled back.
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            AppLog.logError("SSPReportAbstract", exception.getMessage());
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception exception) {
                    AppLog.logErrorException("SSPReportAbstract", "insertEntityList", exception);
                }
            }
        }
    }

    /**
     * 填充点数据
     */
    protected void fillEntity(ReportEntity reportEntity, Cursor cursor) {

    }

    /**
     * 删除数据库中的过期数据
     * @param db 数据库
     */
    public void deleteExpired(SQLiteDatabase db) {
        // Collects every row whose nonzero expiry is earlier than now, reports each URL with
        // reason 2, then removes them all with one delete. curTime is fixed before both calls, so
        // the query and the delete use the same condition and time.
        long curTime = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            String[] selectionArgs = {String.valueOf(0), String.valueOf(curTime)};
            cursor = db.query(tableName, null, "report_expiry_data != ? and report_expiry_data < ?", selectionArgs, null, null, null);
            ReportEntity reportEntity;
            List<ReportEntity> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                reportEntity = new ReportEntity();
                reportEntity.setId(DataBaseUtils.getIntByColumn(cursor, "id"));
                reportEntity.setUrl(DataBaseUtils.getStringByColumn(cursor, "report_url"));
                list.add(reportEntity);
            }
            AppLog.logDebugObjects("SSPReportAbstract", "invalid trackUrl num", list.size());
            if (!CommonUtils.isEmptyList(list)) {
                for (ReportEntity reportNode : list) {
                    // 上报TrackUrl，字段reason表示上报原因 2.表示因已过期被删除
                    AnalyticsReporter.getInstance().reportDirectEvent("00506|010", false, DataAnalyticsMap.newInstance()
                            .putKeyValue("trackurl", reportNode.getUrl())
                            .putKeyValue("reason", "2"));
                }
                db.delete(tableName, "report_expiry_data != ? and report_expiry_data < ?", selectionArgs);
            }
        } catch (Exception exception) {
            AppLog.logErrorException("SSPReportAbstract", "Exception:",exception);
        } finally {
            StreamUtils.close(cursor);
        }
    }

    /**
     * Purges expired rows first, so the read that follows sees only rows that are still valid and
     * expire within the threshold.
     */
    public List<ReportEntity> fetchReports(int pageSizeLimit, long expiringThresholdValue) {
        if (!needsExpiryCheck()) {
            return new ArrayList<>();
        }
        List<ReportEntity> reportNodeList = new ArrayList<>();
        try {
            SQLiteDatabase db = openDatabase();
            // 删除表中记录的已过期数据
            deleteExpired(db);
            // 从表中获取有效的数据
            reportNodeList = readEntities(db, pageSizeLimit, expiringThresholdValue);
            return reportNodeList;
        } catch (Exception exception) {
            AppLog.logError("SSPReportAbstract", exception.getMessage());
        }
        return reportNodeList;
    }

    /**
     * 用于更新上报次数
     * @param reportEntity reportNode数据
     */
    public  void  updateEntity(ReportEntity reportEntity) {
        if (reportEntity == null) {
            return;
        }
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues values = new ContentValues();
            values.put("report_count", reportEntity.getCount());
            // Only report_count is written; the other columns keep their stored values.
            db.update(tableName, values, "id = ?", new String[]{String.valueOf(reportEntity.getId())});
        } catch (Exception exception) {
            AppLog.logDebugWithTag("SSPReportAbstract", exception.getMessage());
        }
    }
}
