/*
 * Owns the SQLite database ssp_report.db, which holds pending report rows in click, exposure and
 * download-install tables, plus an app info table. The schema is built only through numbered
 * steps. onCreate and onUpgrade both walk upgradeTo from the stored version plus one up to the
 * target, currently 6. A new schema change therefore needs a new case in upgradeTo and a higher
 * version in both getInstance and onCreate.
 */
package app.report;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.AppContext;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DatabaseUtils;

public class SspReportOpenHelper extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call with the application context and reused afterwards.
     */
    private static SspReportOpenHelper instance;

    public SspReportOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Drops any table of that name first, so running this step discards its rows; package is the
     * primary key, giving one row per package. A failed CREATE is logged and not rethrown, so
     * later upgrade steps still run.
     */
    private void createAppInfoTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);

        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE " + tableName + "(")
                .append("package TEXT, ")
                .append("install_time LONG, ")
                .append("retry_count INTEGER, ")
                .append("PRIMARY KEY (package)")
                .append(")");
        try {
            db.execSQL(builder.toString());
            AppLog.i("SSPReportOpenHelper", "create appstore ", tableName);
        } catch (SQLException e) {
            AppLog.e("SSPReportOpenHelper", "createMtTable", e);
        }
    }

    /**
     * Also drops before creating, so re-running a step empties that table. A failing CREATE here
     * is not caught, so onUpgrade's catch ends the walk and every later version step is skipped.
     */
    private void createReportTable(SQLiteDatabase db, String reportTable) {
        db.execSQL("DROP TABLE IF EXISTS " + reportTable);
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE " + reportTable + "(")
                .append("id INTEGER PRIMARY KEY, ")
                .append("report_count INT, ")
                .append("report_url TEXT)");
        db.execSQL(builder.toString());
        AppLog.d("SSPReportOpenHelper", "create appstore ssp_report_table");
    }

    /**
     * Synchronized so concurrent first calls share one helper; the version 6 must equal the
     * highest case in upgradeTo and the target used in onCreate.
     */
    public static synchronized SspReportOpenHelper getInstance() {
        if (instance == null) {
            instance = new SspReportOpenHelper(AppContext.getInstance().getContext(),
                    "ssp_report.db",
                    null,
                    6);
        }
        return instance;
    }

    private void createReportTables(SQLiteDatabase db) {
        createReportTable(db, "table_report_click");
        createReportTable(db, "table_report_exposure");
    }

    /**
     * Applies only the changes belonging to one version; numbers outside 1 to 6 fall to the
     * default branch and change nothing.
     */
    private void upgradeTo(SQLiteDatabase db, int version) {
        AppLog.w("SSPReportOpenHelper", "upgradeTo: version: " + version);
        switch (version) {
            case 1:
                createReportTables(db);
                break;
            case 2:
                createReportTable(db, "table_report_download_install");
                break;
            case 3:
                DatabaseUtils.addColumnIfAbsent(db, "table_report_click",
                        "report_expiry_data",
                        "LONG NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "table_report_exposure",
                        "report_expiry_data",
                        "LONG NOT NULL DEFAULT 0");
                break;
            // Only the click table gets report_allow_time.
            case 4:
                DatabaseUtils.addColumnIfAbsent(db, "table_report_click",
                        "report_allow_time",
                        "LONG NOT NULL DEFAULT 0");
                break;
            case 5:
                createAppInfoTable(db, "table_mt_app_info");
                break;
            // Adds level, ad_id and client_req_id to all three report tables, and had_click_event
            // only to the exposure table.
            case 6:
                DatabaseUtils.addColumnIfAbsent(db, "table_report_exposure",
                        "level",
                        "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "table_report_exposure",
                        "ad_id",
                        "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "table_report_exposure",
                        "client_req_id",
                        "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "table_report_exposure",
                        "had_click_event",
                        "INTEGER DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "table_report_click",
                        "level",
                        "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "table_report_click",
                        "ad_id",
                        "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "table_report_click",
                        "client_req_id",
                        "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "table_report_download_install",
                        "level",
                        "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "table_report_download_install",
                        "ad_id",
                        "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "table_report_download_install",
                        "client_req_id",
                        "TEXT");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.d("SSPReportOpenHelper", "onCreate start");
        // A fresh database runs steps 1 through 6 in order, the same path an upgrade takes, rather
        // than a separate schema.
        onUpgrade(db, 0, 6);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Runs each step from oldVersion+1 through newVersion; for example, 4 to 6 runs steps
            // 5 and 6, and no step runs when newVersion is not above oldVersion.
            for (int version = oldVersion + 1; version <= newVersion; ++version) {
                upgradeTo(db, version);
            }
        } catch (Exception e) {
            AppLog.e("SSPReportOpenHelper", "onUpgrade Exception::", e);
        }
    }
}
