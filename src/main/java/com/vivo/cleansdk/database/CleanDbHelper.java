/*
 * Manages the local SQLite store of clean rules. It holds a package table, a path table whose rows
 * point at packages, categories and alerts, per-locale text tables for categories and alerts, a
 * meta table, two delete triggers and a view that joins them. The view reads the category and
 * alert column of the device locale, falls back to a default language, and records the locale tag
 * it was built for. onCreate builds the schema and onUpgrade appends new locale columns.
 * onDowngrade drops and rebuilds everything, and onConfigure rebuilds the view when the device
 * locale changes.
 */
package com.vivo.cleansdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vivo.cleansdk.CleanSdkConfigHolder;
import com.vivo.cleansdk.utils.CommonUtils;

import java.util.Locale;

import vivo.util.VLog;

public class CleanDbHelper extends SQLiteOpenHelper {
    private static CleanDbHelper instance;

    private static final String DATABASE_NAME = "cleaninfo2.db";

    /**
     * Compared with the file's stored version: onConfigure only checks the view at this version,
     * and onUpgrade maps each older version to the number of locale columns that version already
     * had.
     */
    public static final int DATABASE_VERSION = 1010;
    public static final String META_VERSION = "version";
    public static final String META_UPGRADE_TIME = "upgrade_time";
    static final String TABLE_META_NAME = "meta_data";
    public static final String TABLE_PACKAGE_NAME = "package_names";
    static final String TABLE_CATEGORY_NAME = "category_query";
    static final String TABLE_ALERT_NAME = "clean_alert_query";
    public static final String TABLE_PATH_NAME = "path_query";
    public static final String QUERY_VIEW_NAME = "path_view";
    private static final String TAG = "CleanDBHelper";

    /**
     * Locale tag the view was last built for; it is read from the view's locale column on the
     * first open and cached for this instance, so later opens skip the query.
     */
    private String currentLocale;

    private CleanDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setWriteAheadLoggingEnabled(true);
    }

    /**
     * Synchronized so concurrent first calls create one helper; the Context of the first call is
     * kept and later ones are ignored until resetInstance clears the instance.
     */
    public static synchronized CleanDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CleanDbHelper(context);
        }

        return instance;
    }

    private void createPackageTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_PACKAGE_NAME + "("
            + BaseColumns._ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "pkg_name" + " TEXT UNIQUE,"
            + "app_name" + " TEXT,"
            + "version" + " INTEGER DEFAULT 0,"
            + "type" + " INTEGER DEFAULT 0)";
        db.execSQL(sql);
    }

    private void createMetaTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_META_NAME + "("
            + BaseColumns._ID + " INTEGER NOT NULL PRIMARY KEY,"
            + META_VERSION + " INTEGER,"
            + META_UPGRADE_TIME + " INTEGER DEFAULT 0)"
            + ";";
        db.execSQL(sql);
    }

    private void createAlertQueryTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_ALERT_NAME).append("(");

        sql.append(BaseColumns._ID)
            .append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        // One TEXT column per locale; the first one, alert_zh_rCN, is UNIQUE, so two alert rows
        // cannot share the same non-null text in it.
        String[] alertColumns = AlertColumns.alertColumns();
        sql.append(alertColumns[0] + " TEXT UNIQUE,");
        for (int i = 1; i < alertColumns.length; i++) {
            sql.append(alertColumns[i] + " TEXT");
            sql.append(",");
        }
        // Removes the trailing comma left by the last column, so with 81 locales the statement
        // ends in "alert_nb TEXT)"; with a single locale the loop would not run and this removes
        // the comma after UNIQUE.
        sql.setLength(sql.length() - 1);
        sql.append(")");

        db.execSQL(sql.toString());
    }

    private void createCategoryQueryTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_CATEGORY_NAME).append("(");
        sql.append(BaseColumns._ID)
            .append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");

        String[] categoryColumns = CategoryColumns.categoryColumns();
        sql.append(categoryColumns[0] + " TEXT UNIQUE,");

        for (int i = 1; i < categoryColumns.length; i++) {
            sql.append(categoryColumns[i] + " TEXT");
            sql.append(",");
        }
        sql.setLength(sql.length() - 1);
        sql.append(")");

        db.execSQL(sql.toString());
    }

    private void createPathDelTrigger(SQLiteDatabase db) {
        // After each path row is deleted, removes the category and alert rows it referenced, but
        // only when no remaining path row still points at them. Example: two paths share
        // category_id 5, so deleting the first keeps category row 5 and deleting the second
        // removes it.
        String sql = "CREATE TRIGGER path_del_trigger"
            + " AFTER DELETE ON " + TABLE_PATH_NAME + " FOR EACH ROW"
            + " BEGIN "
            + " DELETE FROM " + TABLE_CATEGORY_NAME
            + " WHERE " + BaseColumns._ID + " = old."
            + "category_id"
            + " AND NOT EXISTS ( SELECT " + BaseColumns._ID + " FROM " + TABLE_PATH_NAME
            + " WHERE " + "category_id" + " = old."
            + "category_id" + ");"

            // delete clean alert
            + " DELETE FROM " + TABLE_ALERT_NAME
            + " WHERE " + BaseColumns._ID + " = old."
            + "clean_alert_id"
            + " AND NOT EXISTS ( SELECT " + BaseColumns._ID + " FROM " + TABLE_PATH_NAME
            + " WHERE " + "clean_alert_id" + " = old."
            + "clean_alert_id" + "); END;";
        db.execSQL(sql);
    }

    /**
     * 创建清理信息表格.
     */
    private void createPathQueryTable(SQLiteDatabase db) {
        // pkg_id defaults to -1, which no AUTOINCREMENT id takes, so the view's package columns
        // are null for such rows; category_id and clean_alert_id default to row 1 of their tables.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_PATH_NAME + "("
            + BaseColumns._ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "data_path" + " TEXT NOT NULL,"
            + "clean_type" + " INTEGER DEFAULT -1,"
            + "pkg_id" + " INTEGER DEFAULT -1,"
            + "affinity" + " TEXT DEFAULT NULL,"
            + "encrypt_mode" + " INTEGER DEFAULT 0,"
            + "category_id" + " INTEGER DEFAULT 1,"
            + "clean_alert_id" + " INTEGER DEFAULT 1,"
            + "path_type" + " INTEGER DEFAULT 0,"
            + "display_type" + " INTEGER DEFAULT 0,"
            + "clean_flag" + " INTEGER DEFAULT 0,"
            + "data_id" + " INTEGER DEFAULT 0,"
            + "version_start" + " INTEGER DEFAULT -1,"
            + "version_end" + " INTEGER DEFAULT -1,"
            + "clean_info" + " TEXT DEFAULT NULL)";
        db.execSQL(sql);
    }

    /**
     * Drops every table, both triggers and the view, then rebuilds the schema in onCreate's order,
     * tables before the triggers and view that name them; all stored rows are lost.
     */
    private void dropAllTables(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_PACKAGE_NAME + ";";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS " + TABLE_PATH_NAME + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_ALERT_NAME + ";";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS " + TABLE_CATEGORY_NAME + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_META_NAME + ";";
        db.execSQL(sql);
        sql = "DROP TRIGGER IF EXISTS app_del_trigger;";
        db.execSQL(sql);
        sql = "DROP TRIGGER IF EXISTS path_del_trigger;";
        db.execSQL(sql);
        sql = "DROP VIEW IF EXISTS " + QUERY_VIEW_NAME + ";";
        db.execSQL(sql);

        createPackageTable(db);
        createPathQueryTable(db);
        createCategoryQueryTable(db);
        createAlertQueryTable(db);
        createMetaTable(db);
        createAppDelTrigger(db);
        createPathDelTrigger(db);
        createQueryView(db, localeTag(Locale.getDefault()));
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Version 0 means a fresh file whose tables and view do not exist yet, and any other
        // version than DATABASE_VERSION is about to be upgraded or downgraded, so onCreate,
        // onUpgrade or onDowngrade builds the view instead. onConfigure runs on every open,
        // before onCreate or onUpgrade.
        if (db.getVersion() != DATABASE_VERSION) {
            return;
        }

        String local = localeTag(Locale.getDefault());

        // 读取视图中记录的地区
        if (TextUtils.isEmpty(currentLocale)) {
            // Queries one row of the view, since the locale column holds the same constant for
            // every row. An empty path table returns no row and a failing query is only logged;
            // either way currentLocale stays empty and the view is rebuilt below.
            Cursor cursor = null;
            try {
                cursor = db.query(QUERY_VIEW_NAME, new String[]{"locale"},
                        null, null, null, null, null, "1");
                if (cursor != null && cursor.moveToFirst()) {
                    currentLocale = cursor.getString(0);
                }
                VLog.d(TAG, " read DB meta local = " + currentLocale);
            } catch (Exception e) {
                VLog.d(TAG, " read DB meta error =" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        VLog.d(TAG, " onConfigure: mLocal="+currentLocale + ", local=" + local);
        // 地区变化才进行视图的重建
        if (!TextUtils.equals(local, currentLocale)) {
            createQueryView(db, local);
            currentLocale = local;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createPackageTable(db);
        createPathQueryTable(db);
        createCategoryQueryTable(db);
        createAlertQueryTable(db);
        createMetaTable(db);
        createAppDelTrigger(db);
        createPathDelTrigger(db);
        createQueryView(db, localeTag(Locale.getDefault()));
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VLog.d("CleanDBHelper", "onDowngrade: oldVersion=" + oldVersion + ", " + newVersion);
        dropAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VLog.d(TAG, "onUpgrade: oldVersion=" + oldVersion + ", " + newVersion);
        String[] categoryColumns = null;
        String[] alertColumns = null;
        // oldLength counts the locale columns the old category and alert tables already hold. Only
        // the names from that index of resourceLocales on are added below, which relies on new
        // locales being appended at the end of the array.
        int oldLength = LocaleCodes.resourceLocales.length;
        if (oldVersion < 1001) {
            oldLength = 43;
            String sql = "ALTER TABLE " + TABLE_PACKAGE_NAME + " ADD "
                    + "type" + " INTEGER DEFAULT 0";
            db.execSQL(sql);
        } else if (oldVersion == 1001) {
            oldLength = 46;
        } else if (oldVersion == 1002) {
            oldLength = 48;
        } else if (oldVersion == 1003) {
            oldLength = 51;
        } else if (oldVersion == 1004) {
            oldLength = 54;
        } else if (oldVersion == 1005) {
            oldLength = 69;
        } else if (oldVersion == 1006) {
            oldLength = 72;
        } else if (oldVersion == 1007) {
            oldLength = 74;
        } else if (oldVersion == 1008) {
            oldLength = 75;
        } else if (oldVersion == 1009) {
            oldLength = 81;
            // 缺少新增列时重建数据库并重置资源版本
            if (!CommonUtils.isColumnExists(db, TABLE_CATEGORY_NAME, "category_lt")) {
                dropAllTables(db);
                CleanSdkConfigHolder.getConfig().set("last_asset_ver", -1L);
            }
        } else if (oldVersion == 1010) {
            oldLength = 81;
        }

        // Example: from 1008, oldLength 75 yields the six names for lt, az, ka, et, lv and nb for
        // each table; from 1010 both arrays are empty and no ALTER runs.
        categoryColumns = CategoryColumns.categoryColumnsFrom(oldLength);
        alertColumns = AlertColumns.alertColumnsFrom(oldLength);
        addColumns(db, TABLE_CATEGORY_NAME, categoryColumns);
        addColumns(db, TABLE_ALERT_NAME, alertColumns);

        // 重建查询视图
        createQueryView(db, localeTag(Locale.getDefault()));
    }

    /**
     * Only nulls the reference, so the next getInstance builds a fresh helper; the helper returned
     * earlier is not closed here.
     */
    public static synchronized void resetInstance() {
        instance = null;
    }
    /**
     * Issues one ALTER TABLE ADD per name, since SQLite adds a single column per statement; an
     * empty array runs nothing, and the new columns are null in existing rows, which the view's
     * CASE replaces with default-language text.
     */
    private void addColumns(SQLiteDatabase db, String table, String[] columnNames) {
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < columnNames.length; i++) {
            sql.setLength(0);
            sql.append("ALTER TABLE " + table);
            sql.append(" ADD ");
            sql.append(columnNames[i] + " TEXT");
            db.execSQL(sql.toString());
        }
    }

    /**
     * 按地区重建查询视图，本地化文本为空时回落到默认语言.
     */
    private void createQueryView(SQLiteDatabase db, String local) {
        // avoid unmatched result
        String useLocal = CleanInfoParser.localeByName.get(local);
        // Tags missing from localeNames fall back to "us", except "ar_rEG", which localeTag
        // produces but localeNames lists as "ar_EG". Examples: "en_US" gives "us", "fa" gives
        // "fa", and "de_AT" gives "us".
        if (useLocal == null) {
            useLocal = TextUtils.equals(local, "ar_rEG") ? "ar_rEG" : "us";
        }
        // The default column is used when the locale text is null or empty: us when
        // isOverseasVersion reports true, and zh_rCN otherwise.
        String defaultStr =
            CommonUtils.isOverseasVersion() ? "us" : "zh_rCN";
        VLog.d(TAG, "createQueryView: locale=" + local + ", local=" + useLocal + ", defaultStr="+defaultStr);
        String categoryColumn = "category_" + useLocal;
        String defaultCategory = "category_" + defaultStr;
        String alertColumn = "alert_" + useLocal;
        String defaultAlert = "alert_" + defaultStr;
        // CREATE VIEW below has no IF NOT EXISTS, so the old view must be gone before it is
        // rebuilt with other locale columns.
        db.execSQL("DROP VIEW IF EXISTS " + QUERY_VIEW_NAME);
        // Each CASE returns the locale column unless it is null or empty, and the default-language
        // column then. The raw device tag, not the column suffix, is stored as the constant locale
        // column that onConfigure compares. The LEFT JOINs keep path rows whose package, category
        // or alert row is missing, with nulls in those columns.
        String sql = "CREATE VIEW " + QUERY_VIEW_NAME + " AS SELECT "
            + TABLE_PATH_NAME + "." + BaseColumns._ID
            + "," + "data_path"
            + "," + "affinity"
            + "," + "encrypt_mode"
            + "," + "pkg_name"
            + "," + "clean_type"
            + "," + " CASE WHEN " + categoryColumn + " IS NULL THEN " + defaultCategory
            + " WHEN " + categoryColumn + " ='' THEN " + defaultCategory + " ELSE " + categoryColumn
            + " END AS " + "category"
            + "," + " CASE WHEN " + alertColumn + " IS NULL THEN " + defaultAlert
            + " WHEN " + alertColumn + " ='' THEN " + defaultAlert + " ELSE " + alertColumn
            + " END AS clean_alert"
            + "," + "path_type"
            + "," + "display_type"
            + "," + "app_name"
            + "," + "type"
            + "," + "clean_flag"
            + "," + "data_id"
            + "," + "clean_info"
            + ",'" + local + "'" + " AS " + "locale"
            + " FROM " + TABLE_PATH_NAME
            + " LEFT JOIN " + TABLE_PACKAGE_NAME
            + " ON " + TABLE_PATH_NAME + "." + "pkg_id" + " = "
            + TABLE_PACKAGE_NAME + "." + BaseColumns._ID

            + " LEFT JOIN " + TABLE_CATEGORY_NAME
            + " ON " + TABLE_PATH_NAME + "." + "category_id" + " = "
            + TABLE_CATEGORY_NAME + "." + BaseColumns._ID

            + " LEFT JOIN " + TABLE_ALERT_NAME
            + " ON " + TABLE_PATH_NAME + "." + "clean_alert_id" + " = "
            + TABLE_ALERT_NAME + "." + BaseColumns._ID;
        db.execSQL(sql);
    }

    /**
     * Produces the tag looked up in localeNames: null gives "", "fa" carries no country, and other
     * languages give language_country, so zh-CN gives "zh_CN" and a locale with no country such as
     * "en" gives "en_".
     */
    private static String localeTag(Locale locale) {
        if (locale == null) {
            return "";
        }
        final String language = locale.getLanguage();

        if ("fa".equals(language)) {
            return language;
        }
        if ("ar".equals(language)) {
            return "ar_rEG"; // 阿拉伯语统一映射为 ar_rEG
        }
        return language + '_' + locale.getCountry();
    }


    /**
     * 创建一个删除的trigger.
     * @param db SQLiteDatabase
     */
    private void createAppDelTrigger(SQLiteDatabase db) {
        // Deleting a package row deletes all its path rows; each of those deletes fires
        // path_del_trigger, which removes category and alert rows left with no path.
        String sql = "CREATE TRIGGER app_del_trigger AFTER DELETE ON "
            + TABLE_PACKAGE_NAME
            + " FOR EACH ROW BEGIN "
            + " DELETE FROM " + TABLE_PATH_NAME + " WHERE " + "pkg_id" + " = old." + BaseColumns._ID + ";"
            + " END;";
        db.execSQL(sql);
    }

}
