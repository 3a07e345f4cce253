/*
 * DAO for the exposure table. Its reads return every row that has not expired, and fillEntity
 * copies only the expiry time into each entity, with no allow-time filter.
 */
package app.report;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.appstore.utils.DataBaseUtils;

public class ExposureReportDao extends BaseReportDao {

    public ExposureReportDao() {
        super("table_report_exposure");
    }

    @Override
    protected Cursor queryAll(SQLiteDatabase db, int pageSize) {
        String[] selectionArgs = {String.valueOf(0),String.valueOf(System.currentTimeMillis())};
        // Expiry 0 counts as never expiring; any other expiry must be later than now.
        return db.query(tableName, null, "report_expiry_data = ? or report_expiry_data > ?", selectionArgs, null, null, "id desc", String.valueOf(pageSize));
    }

    @Override
    protected void fillEntity(ReportEntity reportEntity, Cursor cursor) {
        reportEntity.setExpiryDate(DataBaseUtils.getLongByColumn(cursor, "report_expiry_data"));
    }
}
