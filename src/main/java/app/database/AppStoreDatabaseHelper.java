/*
 * Builds and migrates the app store's SQLite schema through one shared helper. A fresh database
 * and an upgrade follow the same path: onCreate hands version 0 to onUpgrade, which calls
 * upgradeToVersion once for each version after the stored one, up to DB_VERSION. Every schema
 * change therefore lives in one switch case. The create methods each drop their table before
 * creating it, and version 2 swaps the table sets by renaming, so the order of cases matters. A
 * downgrade calls DatabaseUtils.deleteAllTables and then replays the whole chain from version 0.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadHelper2;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DatabaseUtils;
import com.vivo.appstore.utils.SingletonHolder;

public class AppStoreDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "AppStore.AppstoreSQLiteOpenHelper";
    private static final String DB_NAME = "appstore.db";
    /**
     * Raising this value makes onUpgrade run one more step on the next open. A matching case must
     * be added to upgradeToVersion, or the new version is recorded with no schema change, because
     * unmatched versions fall to the empty default.
     */
    private static final int DB_VERSION = 24;
    /**
     * Shared helper built by SingletonHolder from the application context, the fixed file name, a
     * null cursor factory (SQLite's default cursors) and DB_VERSION; getInstance reads it from
     * here.
     */
    private static SingletonHolder<AppStoreDatabaseHelper> instance = new SingletonHolder<AppStoreDatabaseHelper>() {
        @Override
        protected AppStoreDatabaseHelper newInstance() {
            return new AppStoreDatabaseHelper(AppStoreApplication.getAppContext(),DB_NAME, null,DB_VERSION);
        }
    };
    /**
     * Package-private, so code outside app.database goes through getInstance. SQLiteOpenHelper
     * does not open the file here; that waits until a database is first requested.
     */
    AppStoreDatabaseHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * Creates the three original tables without the new_ prefix. Each create step drops its table
     * first, so calling this on a database that already holds them leaves them empty.
     */
    private void createLegacyTables(SQLiteDatabase db) {
        createDownloadedPackageTable(db);
        createUpdatePackageTable(db);
        createInstalledPackageTable(db);
    }

    /**
     * Version 23 step. Dropping first lets a rerun start with an empty table instead of failing on
     * CREATE TABLE for a table that already exists.
     */
    private void createAppInstallRecordTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS app_install_record");
        final String createTableSql = "CREATE TABLE app_install_record("
                + "_id INTEGER PRIMARY KEY, "
                + "package_name TEXT, "
                + "install_source TEXT, "
                + "package_status INTEGER, "
                + "first_install_time INTEGER, "
                + "uninstall_time INTEGER"
                + ");";
        db.execSQL(createTableSql);
        AppLog.d(TAG, "create app createAppInstallRecordTable table");
    }

    /**
     * Version 18 step. _count starts at 0 for rows that do not supply it, and autoincrement keeps
     * _id values from being reused after deletes.
     */
    private void createAppLaunchDataTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS app_launch_data");
        final String createTableSql = "CREATE TABLE app_launch_data("
                + "_id INTEGER PRIMARY KEY autoincrement, "
                + "package_name TEXT, "
                + "componentName TEXT, "
                + "_count INTEGER NOT NULL DEFAULT 0 "
                + ");";
        db.execSQL(createTableSql);
        AppLog.d(TAG, "create appstore app_launch_info table");
    }

    /**
     * Version 24 step, the last one onCreate reaches while DB_VERSION is 24.
     */
    private void createBehaviorsTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS behaviors");
        final String createTableSql = "CREATE TABLE behaviors("
                + "_id INTEGER PRIMARY KEY autoincrement, "
                + "timestamp LONG, "
                + "packageName TEXT, "
                + "pageId INTEGER NOT NULL DEFAULT 0,"
                + "behaviorId INTEGER NOT NULL DEFAULT 0 "
                + ");";
        db.execSQL(createTableSql);
        AppLog.d(TAG, "create appstore behaviors table");
    }

    /**
     * Legacy download table; its column list matches new_downloaded_package exactly. Version 2
     * renames this table to new_downloaded_package, so a fresh database ends up with the table
     * built here under the new name.
     */
    private void createDownloadedPackageTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS downloaded_package");
        final String createTableSql = "CREATE TABLE downloaded_package("
                + "_id INTEGER PRIMARY KEY, "
                + "package_id LONG, "
                + "package_name TEXT, "
                + "package_source TEXT,"
                + "package_title TEXT, "
                + "package_category TEXT,"
                + "package_score TEXT,"
                + "package_download_num INTEGER, "
                + "package_status INTEGER, "
                + "download_url TEXT, "
                + "package_version INTEGER, "
                + "create_time INTEGER, "
                + "last_modify INTEGER, "
                + "total_size INTEGER, "
                + "ignore INTEGER NOT NULL DEFAULT 0,"
                + "package_file_path TEXT, "
                + "package_version_name TEXT,"
                + "icon_url TEXT,"
                + "a_plus_flag INTEGER NOT NULL DEFAULT 0 "
                + ");";
        db.execSQL(createTableSql);
        AppLog.d(TAG, "create appstore download table");
    }

    /**
     * Legacy installed table. Version 2 renames it to new_installed_package and then builds a
     * fresh, empty one.
     */
    private void createInstalledPackageTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS installed_package");
        final String createTableSql = "CREATE TABLE "
                + "installed_package" + "("
                + "_id INTEGER PRIMARY KEY, "
                + "package_name TEXT, "
                + "app_size INTEGER, "
                + "last_used_time INTEGER" + ");";
        db.execSQL(createTableSql);
        AppLog.d(TAG, "create appstore new install table");
    }

    /**
     * Only version 1 uses this. Version 2 drops the table it builds and puts the renamed legacy
     * table in its place, so later column additions target that renamed table.
     */
    private void createNewDownloadedPackageTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS new_downloaded_package");
        final String createTableSql = "CREATE TABLE new_downloaded_package("
                + "_id INTEGER PRIMARY KEY, "
                + "package_id LONG, "
                + "package_name TEXT, "
                + "package_source TEXT,"
                + "package_title TEXT, "
                + "package_category TEXT,"
                + "package_score TEXT,"
                + "package_download_num INTEGER, "
                + "package_status INTEGER, "
                + "download_url TEXT, "
                + "package_version INTEGER, "
                + "create_time INTEGER, "
                + "last_modify INTEGER, "
                + "total_size INTEGER, "
                + "ignore INTEGER NOT NULL DEFAULT 0,"
                + "package_file_path TEXT, "
                + "package_version_name TEXT,"
                + "icon_url TEXT,"
                + "a_plus_flag INTEGER NOT NULL DEFAULT 0 "
                + ");";

        db.execSQL(createTableSql);
        AppLog.d(TAG, "create createNewDownloadTable table");
    }

    private void createNewInstalledPackageTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS new_installed_package");
        final String createTableSql = "CREATE TABLE new_installed_package("
                + "_id INTEGER PRIMARY KEY, "
                + "package_name TEXT, "
                + "app_size INTEGER, "
                + "last_used_time INTEGER"
                + ");";
        db.execSQL(createTableSql);
        AppLog.d(TAG, "create app createNewInstalledTable table");
    }

    /**
     * Unlike update_package, this layout already has patch_download_url, package_file_md5 and
     * package_low_md5. Version 2 drops it, so those three columns reach new_update_package only
     * through alterDbForV2 on the renamed legacy table.
     */
    private void createNewUpdatePackageTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS new_update_package");
        final String createTableSql = "CREATE TABLE new_update_package("
                + "_id INTEGER PRIMARY KEY, "
                + "package_id LONG, "
                + "package_name TEXT, "
                + "package_source TEXT,"
                + "package_title TEXT, "
                + "package_status INTEGER, "
                + "is_ignored INTEGER NOT NULL DEFAULT 0,"
                + "new_feature TEXT," + "version_name TEXT, "
                + "version_code INTEGER, "
                + "total_size INTEGER, "
                + "download_url TEXT, "
                + "icon_url TEXT,"
                + "create_time INTEGER, "
                + "last_modify INTEGER, "
                + "patch_size INTEGER, "
                + "patch_md5 TEXT, "
                + "patch_download_url TEXT, "
                + "package_file_md5 TEXT, "
                + "package_low_md5 TEXT"
                + ");";
        db.execSQL(createTableSql);
        AppLog.d(TAG, "create app store new update table");
    }

    /**
     * Lacks the three columns that alterDbForV2 adds. That gap lets the plain ALTER statements
     * succeed after version 2 renames this table to new_update_package.
     */
    private void createUpdatePackageTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS update_package");
        final String createTableSql = "CREATE TABLE update_package("
                + "_id INTEGER PRIMARY KEY, "
                + "package_id LONG, "
                + "package_name TEXT, "
                + "package_source TEXT,"
                + "package_title TEXT, "
                + "package_status INTEGER, "
                + "is_ignored INTEGER NOT NULL DEFAULT 0,"
                + "new_feature TEXT," + "version_name TEXT, "
                + "version_code INTEGER, " + "total_size INTEGER, "
                + "download_url TEXT, "
                + "icon_url TEXT,"
                + "create_time INTEGER, "
                + "last_modify INTEGER, "
                + "patch_size INTEGER, " + "patch_md5 TEXT"
                + ");";
        db.execSQL(createTableSql);
        AppLog.d(TAG, "create app store update table");
    }

    /**
     * Returns the one helper kept by the holder; getWritableDb also goes through it.
     */
    public static AppStoreDatabaseHelper getInstance() {
        return instance.getInstance();
    }
    /**
     * Plain ALTER TABLE with no existence check. SQLite rejects adding a column name that is
     * already present, so this must run only on the table renamed from update_package, as in
     * version 2.
     */
    private void alterDbForV2(SQLiteDatabase db) {
        AppLog.d(TAG, "alterDBForV2");
        db.execSQL("ALTER TABLE new_update_package ADD patch_download_url TEXT");
        db.execSQL("ALTER TABLE new_update_package ADD package_file_md5 TEXT");
        db.execSQL("ALTER TABLE new_update_package ADD package_low_md5 TEXT");
    }
    /**
     * Used only by version 1, which creates these new_ tables before the legacy ones.
     */
    private void createNewTables(SQLiteDatabase db) {
        createNewDownloadedPackageTable(db);
        createNewUpdatePackageTable(db);
        createNewInstalledPackageTable(db);
    }
    /**
     * Sets columnKey to columnValue in every row of tableName, since the statement has no WHERE
     * clause. Names are pasted into the SQL as given, and the long is written as a decimal
     * literal. For example, new_downloaded_package, task_type and 1 give UPDATE
     * new_downloaded_package SET task_type = 1.
     */
    public static void setColumnValue(SQLiteDatabase db, String tableName, String columnKey, long columnValue) {
        db.execSQL("UPDATE " + tableName + " SET " + columnKey + " = " + columnValue);
    }

    /**
     * Applies the schema change for one target version. onUpgrade calls it for each version in
     * order, so each case may assume every earlier case has already run. For example, an upgrade
     * from 20 to 24 runs 21, 22, 23 and 24, and 21 has no case and changes nothing.
     */
    private void upgradeToVersion(SQLiteDatabase db, int version) {
        AppLog.i(TAG, "upgradeTo: version: "+version);
        switch (version) {
            // Only a database starting from version 0 reaches this step, through onCreate.
            case 1:
                createNewTables(db);
                createLegacyTables(db);
                break;
            case 2:
                AppLog.d(TAG, "onUpgrade DB_VERSION_1→DB_VERSION_2");
                // Step 2 runs in a fixed order. First it discards the new_ tables, freeing their
                // names. Then it renames the legacy tables into those names so their rows are
                // kept, adds the three update columns, and finally rebuilds empty legacy tables.
                DatabaseUtils.dropTable(db, "new_downloaded_package");
                DatabaseUtils.dropTable(db, "new_update_package");
                DatabaseUtils.dropTable(db, "new_installed_package");
                DatabaseUtils.renameTable(db, "downloaded_package", "new_downloaded_package");
                DatabaseUtils.renameTable(db, "update_package", "new_update_package");
                DatabaseUtils.renameTable(db, "installed_package", "new_installed_package");
                alterDbForV2(db);
                // The legacy names are free again after the renames, so these creates do not
                // collide; without them the original table names would no longer exist.
                createLegacyTables(db);
                break;
            // From here on, columns are added through DatabaseUtils.addColumnIfAbsent instead of
            // raw ALTER statements, and each NOT NULL type carries DEFAULT 0.
            case 3:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "package_file_md5", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "main_obb_url", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "main_obb_md5", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "main_obb_filename", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "main_obb_size", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "patch_obb_url", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "patch_obb_md5", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "patch_obb_filename", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "patch_obb_size", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "main_obb_url", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "main_obb_md5", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "main_obb_filename", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "main_obb_size", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "patch_obb_url", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "patch_obb_md5", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "patch_obb_filename", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "patch_obb_size", "INTEGER NOT NULL DEFAULT 0");
                break;
            case 4:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "package_download_id", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "package_download_id", "TEXT");
                break;
            case 5:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "package_progress", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "package_from_type", "TEXT");
                break;
            case 6:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "app_feature", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "app_feature", "INTEGER NOT NULL DEFAULT 0");
                break;
            case 7:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "upgrade", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "upgrade", "INTEGER NOT NULL DEFAULT 0");
                break;
            case 8:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "app_bundle_char", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "app_bundle_char", "TEXT");
                break;
            case 9:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "download_task_type", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "operare_status", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "auto_download_times", "INTEGER NOT NULL DEFAULT 0");
                // Runs after the three additions because it is passed the new operare_status
                // column name; what it updates is decided inside AutoDownloadHelper2.
                AutoDownloadHelper2.execUpdateStatus(db, "new_downloaded_package", "operare_status", 1, "package_status", 1, 7);
                break;
            case 10:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "app_buz", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "download_source_type", "INTEGER NOT NULL DEFAULT 0");
                break;
            case 11:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "task_type", "LONG");
                // Sets task_type to 1 in every row present at upgrade time. The column is declared
                // LONG with no default, so rows inserted later hold NULL unless they supply a
                // value.
                setColumnValue(db, "new_downloaded_package", "task_type", 1);
                break;
            case 12:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "download_install_error_code", "INTEGER NOT NULL DEFAULT 0");
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "download_install_error_code", "INTEGER NOT NULL DEFAULT 0");
                break;
            case 13:
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "signature_md5", "TEXT");
                break;
            case 14:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "signature_md5", "TEXT");
                break;
            case 15:
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "patch_ver", "INTEGER NOT NULL DEFAULT 0");
                break;
            case 16:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "extensionParam", "TEXT");
                break;
            case 17:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "passive_pause_times", "INTEGER NOT NULL DEFAULT 0");
                break;
            case 18:
                // Among the steps after 2, only 18, 23 and 24 create tables; the rest add columns
                // or set values.
                createAppLaunchDataTable(db);
                break;
            case 19:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "client_track_info", "TEXT");
                break;
            case 20:
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "referrer_info", "TEXT");
                break;
            case 22:
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "flag_type", "LONG");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "trackParam", "TEXT");
                DatabaseUtils.addColumnIfAbsent(db, "new_downloaded_package", "algBuried", "TEXT");
                break;
            case 23:
                DatabaseUtils.addColumnIfAbsent(db, "new_update_package", "ignored_time", "LONG");
                createAppInstallRecordTable(db);
                break;
            case 24:
                createBehaviorsTable(db);
                break;
            // Versions without a case, including 21 and any above 24, change nothing here but
            // still count as applied once onUpgrade returns normally.
            default:
                break;
        }
    }

    /**
     * Builds the schema by replaying every upgrade step from version 0, so a fresh install goes
     * through the same steps as an upgraded one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.d(TAG, "onCreate new database");
        onUpgrade(db, 0, DB_VERSION);
    }
    /**
     * Rather than undo individual steps, calls DatabaseUtils.deleteAllTables and then rebuilds the
     * current schema from version 0 through onCreate.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.d(TAG, "onDowngrade");
        DatabaseUtils.deleteAllTables(db);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.d(TAG, "onUpgrade oldVersion:"+oldVersion+",newVersion:"+newVersion);
        // An exception from any step ends the loop. It is logged and rethrown, so the new version
        // is not recorded and the steps run again on the next open.
        try {
            // The pre-increment makes the first step oldVersion + 1, and the loop includes
            // newVersion. From 0 to 24 that is 24 calls, versions 1 through 24.
            while (++oldVersion <= newVersion) {
                upgradeToVersion(db, oldVersion);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "onUpgrade Exception::", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Ignores which instance it is called on and opens the shared helper's database.
     * SQLiteOpenHelper runs onCreate, onUpgrade or onDowngrade here when the stored version
     * differs from DB_VERSION.
     */
    public SQLiteDatabase getWritableDb() {
        return getInstance().getWritableDatabase();
    }
}
