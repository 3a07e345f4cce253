/*
 * Wraps the clean-library SQLite database, which it reaches through a shared CleanDbHelper. It
 * reads and writes the single meta_data row holding the data version and upgrade time, queries the
 * path_view view and the package_names table for cleanable paths, and writes package rows. Query
 * methods build a selection string, run it on the readable database, log any exception and return
 * the cursor or null; callers must close returned cursors. insertOrUpdatePkg compares the stored
 * and incoming versions, then in one transaction replaces the package row and passes the parsed
 * paths to batchInsertPath, which fills the category, alert and path rows. insertOrUpdatePkg and
 * deletePkg lock on this object.
 */
package com.vivo.cleansdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.vivo.cleansdk.CleanLog;
import com.vivo.cleansdk.database.AppEntry;
import com.vivo.cleansdk.database.CleanDbHelper;
import com.vivo.cleansdk.database.CleanInfoParser;
import com.vivo.cleansdk.database.UpdateTaskState;
import vivo.util.VLog;

/**
 * 清理库DB操作接口
 */
public class CleanDataOp {

    /**
     * Full projection returned by the path queries; callers reading columns by index depend on
     * this order.
     */
    static private final String[] PATH_COLUMNS = new String[]{
            "_id",
            "data_path",
            "affinity",
            "encrypt_mode",
            "pkg_name",
            "clean_type",
            "category",
            "clean_alert",
            "path_type",
            "display_type",
            "app_name",
            "clean_flag",
            "data_id",
            "clean_info"
    };

    /**
     * Shorter projection used by queryAppData. It repeats the first eight columns of PATH_COLUMNS
     * in the same order, so indexes 0 to 7 mean the same in both.
     */
    static private final String[] PATH_SHORT_COLUMNS = new String[]{
            "_id",
            "data_path",
            "affinity",
            "encrypt_mode",
            "pkg_name",
            "clean_type",
            "path_type",
            "display_type",
    };


    /**
     * Obtained from CleanDbHelper.getInstance and set to null by close().
     */
    private CleanDbHelper dbHelper;


    public CleanDataOp(Context context) {

        dbHelper = CleanDbHelper.getInstance(context);

    }


    /**
     * REPLACE on the fixed _id 1 overwrites that one row on every call rather than adding rows; a
     * failure is only logged and the caller is not told.
     */
    void setDataVersion(long dataVersion, long upgradeTime) {


        try {

            dbHelper.getWritableDatabase().execSQL(
                    "REPLACE INTO meta_data ( _id,version,upgrade_time) VALUES (?,?,?);",
                    new String[]{
                            "1",
                            String.valueOf(dataVersion),
                            String.valueOf(upgradeTime)
                    });
        } catch (Exception e) {

            CleanLog.error("setDataVersion " + e.getMessage());
        }
    }


    /**
     * Reads the version column from the first meta_data row. It returns -1 when the table is empty
     * or the query throws.
     */
    long getDataVersion() {


        Cursor cursor = null;


        long version = -1;

        try {

            cursor = dbHelper.getReadableDatabase().query(
                    "meta_data",
                    new String[]{"version"},
                    null,
                    null,
                    null,
                    null,
                    null);


            if (cursor != null && cursor.moveToFirst()) {
                version = cursor.getLong(0);
            }
        } catch (Exception e) {

            CleanLog.error("getDataVersion " + e.getMessage());
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return version;
    }


    /**
     * Same pattern as getDataVersion, but reads upgrade_time; -1 means no row or a failed query.
     */
    long getLastUpdateTime() {


        Cursor cursor = null;


        long lastUpdateTime = -1;

        try {


            cursor = dbHelper.getReadableDatabase().query(
                    "meta_data",
                    new String[]{"upgrade_time"},
                    null,
                    null,
                    null,
                    null,
                    null);


            if (cursor != null && cursor.moveToFirst()) {
                lastUpdateTime = cursor.getLong(0);
            }
        } catch (Exception e) {

            CleanLog.error("getLastUpdateTime " + e.getMessage());
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return lastUpdateTime;
    }


    /**
     * Matches pkg_name exactly through a bound argument; a null name returns null without touching
     * the database.
     */
    Cursor queryPathByPkg(String pkgName) {

        if (pkgName == null) {
            return null;
        }


        return queryPathInfo(
                PATH_COLUMNS,
                "pkg_name=?",
                new String[]{pkgName},
                null,
                null,
                null);
    }


    /**
     * pkgNames is appended as-is after "not in", so it must already be a parenthesized SQL list.
     * The cursor holds rows whose package is outside that list, or is null if the query throws.
     */
    Cursor queryUninstalled(String pkgNames) {


        Cursor cursor = null;

        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();

            CleanLog.debug("queryPkg use db version=" + database.getVersion());

            cursor = database.query(
                    "path_view",
                    PATH_COLUMNS,
                    "pkg_name not in " + pkgNames,
                    null,
                    null,
                    null,
                    null);
        } catch (Exception e) {

            CleanLog.error("queryUninstalled " + e.getMessage());
        }

        return cursor;
    }


    /**
     * Returns every path_view row with the short projection, or null if the query throws.
     */
    public Cursor queryAppData() {

        Cursor cursor = null;


        try {

            cursor = dbHelper.getReadableDatabase().query(
                    "path_view",
                    PATH_SHORT_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    null);
        } catch (Exception e) {

            CleanLog.error("queryAppData " + e.getMessage());
        }

        return cursor;
    }


    /**
     * Joins up to three optional clauses with AND: clean_type in the type list, any flag fully set
     * in clean_flag, and pkg_name not in the exclusions. For example, types [1], flags [4] and
     * exclude [a] give "clean_type in <list> AND ((clean_flag & 4 = 4)) AND (pkg_name not in
     * <list>)". When all three are empty it returns null instead of querying.
     */
    Cursor queryCleanPaths(List<String> cleanTypes, List<String> cleanFlag, List<String> excludePkg) {

        StringBuilder selection = new StringBuilder();
        String typeList = CleanManagerUtils.toSqlInList(cleanTypes);
        // An empty result from toSqlInList means no type clause is written.
        boolean isTypeNull = TextUtils.isEmpty(typeList);

        if (!isTypeNull) {
            selection.append("clean_type")
                    .append(" in ").append(typeList);
        }


        // Each flag matches rows that have all of its bits set. For flag 6, a clean_flag of 7
        // passes because 7 & 6 = 6, while 2 fails because 2 & 6 = 2. The terms are joined by OR
        // inside one pair of parentheses so the outer AND still applies to the whole group.
        if (cleanFlag != null && cleanFlag.size() > 0) {


            // The AND is only written when a type clause comes before it, so the selection never
            // starts with AND.
            if (!isTypeNull) {
                selection.append(" AND ");
            }
            selection.append("(");

            for (int i = 0; i < cleanFlag.size(); i++) {
                String originFlag = cleanFlag.get(i);
                String flagSql = "(" + "clean_flag" + " & "
                        + originFlag + " = " + originFlag + ")";
                selection.append(flagSql);
                if (i != cleanFlag.size() - 1) {
                    selection.append(" OR ");
                }
            }
            selection.append(")");

        }

        // The exclusion clause is wrapped in parentheses only when an earlier clause exists;
        // otherwise it stands alone.
        if (excludePkg != null && excludePkg.size() > 0) {

            String andLogic = selection.toString();
            boolean isNull2 = TextUtils.isEmpty(andLogic);
            if (!isNull2) {
                selection.append(" AND (");
            }
            String pkgList = CleanManagerUtils.toSqlInList(excludePkg);
            selection.append("pkg_name").append(" not in ")
                    .append(pkgList);
            if (!isNull2) {
                selection.append(")");
            }
        }

        String sqlSelection = selection.toString();
        // With no filters at all this returns null rather than scanning the whole view.
        if (TextUtils.isEmpty(sqlSelection)) {
            return null;
        }
        VLog.i("CleanDataOp", "selection: " + sqlSelection);
        return queryPathInfo(PATH_COLUMNS, sqlSelection, null, null, null, null);
    }


    /**
     * Shared query on path_view that passes all arguments straight to SQLiteDatabase.query; any
     * exception is logged and null is returned.
     */
    Cursor queryPathInfo(String[] projection, String selection, String[] selectionArgs, String groupBy, String having,
                                String sortOrder) {


        Cursor cursor = null;


        try {

            cursor = dbHelper.getReadableDatabase().query(
                    "path_view",
                    projection,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    sortOrder);
        } catch (Exception e) {

            CleanLog.error("queryPathInfo " + e.getMessage());
        }

        return cursor;
    }


    /**
     * Matches data_id through a bound argument and returns null on error.
     */
    public Cursor queryByDataId(String dataId) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    "path_view",
                    PATH_COLUMNS,
                    "data_id=?",
                    new String[]{dataId},
                    null,
                    null,
                    null);
        } catch (Exception e) {
            CleanLog.error("queryAppDataByCleanType " + e.getMessage());
        }
        return cursor;
    }


    /**
     * cleanFlags is appended raw after "in", so it must be a ready parenthesized list. This
     * compares whole clean_flag values, unlike the bitwise test in queryCleanPaths.
     */
    public Cursor queryByCleanFlags(String cleanFlags) {


        Cursor cursor = null;


        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();
            StringBuilder build = new StringBuilder();
            build.append("clean_flag");
            build.append(" in ");
            build.append(cleanFlags);
            CleanLog.debug("sql selection：" + build.toString());
            cursor = database.query(
                    "path_view",
                    PATH_COLUMNS,
                    build.toString(),
                    null,
                    null,
                    null,
                    null);
        } catch (Exception e) {

            CleanLog.error("queryAppDataByCleanType " + e.getMessage());
        }

        return cursor;
    }


    /**
     * Runs a query defined by the caller against the package_names table instead of path_view, and
     * returns null on error.
     */
    Cursor queryPackageNames(
            String[] projection,
            String selection,
            String[] selectionArgs,
            String groupBy,
            String having,
            String sortOrder) {


        CleanLog.debug("queryAppInfo start ");
        Cursor cursor = null;


        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();


            cursor = database.query(
                    "package_names",
                    projection,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    sortOrder);
        } catch (Exception e) {

            CleanLog.error("queryPkg " + e.getMessage());
        }

        return cursor;
    }


    /**
     * cleanType and tag are both inserted raw as SQL lists. isShared chooses between "pkg_name in
     * tag" and "pkg_name not in tag"; for example, false gives "clean_type in X and pkg_name not
     * in Y".
     */
    Cursor queryByCleanTypeAndPkg(String cleanType, boolean isShared, String tag) {


        Cursor cursor = null;


        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();

            StringBuilder build = new StringBuilder();
            build.append("clean_type");
            build.append(" in ");
            build.append(cleanType);

            build.append(" and ");
            build.append("pkg_name");
            if (isShared) {
                build.append(" in ");
                build.append(tag);
            } else {
                build.append(" not in ");
                build.append(tag);
            }

            CleanLog.debug("sql selection：" + build.toString());
            cursor = database.query(
                    "path_view",
                    PATH_COLUMNS,
                    build.toString(),
                    null,
                    null,
                    null,
                    null);
        } catch (Exception e) {

            CleanLog.error("queryAppDataByCleanType " + e.getMessage());
        }

        return cursor;
    }


    /**
     * searchPrefix is appended raw after "like", so it must carry its own quotes and wildcards.
     * The exclusion list is added under AND inside parentheses.
     */
    public Cursor queryByCleanInfoLike(String searchPrefix, List<String> excludePkg) {


        Cursor cursor = null;


        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();
            StringBuilder build = new StringBuilder();
            build.append("clean_info");
            build.append(" like ");
            build.append(searchPrefix);
            if (excludePkg != null && excludePkg.size() > 0) {
                String andLogic = build.toString();
                // build already holds the like clause at this point, so isNull2 is false and the
                // parenthesized AND branch is taken.
                boolean isNull2 = TextUtils.isEmpty(andLogic);
                if (!isNull2) {
                    build.append(" AND (");
                }
                String pkgList = CleanManagerUtils.toSqlInList(excludePkg);
                build.append("pkg_name").append(" not in ")
                        .append(pkgList);
                if (!isNull2) {
                    build.append(")");
                }
            }
            CleanLog.debug("sql selection：" + build.toString());

            cursor = database.query(
                    "path_view",
                    PATH_COLUMNS,
                    build.toString(),
                    null,
                    null,
                    null,
                    null);
        } catch (Exception e) {

            CleanLog.error("queryAppDataByCleanType " + e.getMessage());
        }

        return cursor;
    }


    /**
     * Closes the helper, drops this object's reference and calls CleanDbHelper.resetInstance.
     * Later calls on this object find dbHelper null; their try blocks then log and return null,
     * -1, false or nothing.
     */
    void close() {

        dbHelper.close();
        dbHelper = null;
        CleanDbHelper.resetInstance();
    }


    /**
     * Chooses between insert, replace or nothing. With no existing row it inserts. With an
     * existing row it replaces when needCheck is set and the stored version differs; without
     * needCheck it replaces only when the stored version is lower. For example, stored 5 and
     * incoming 3 is replaced with needCheck but skipped without it. Being synchronized, two calls
     * cannot interleave the check and the write.
     */
    synchronized void insertOrUpdatePkg(String pkgName, String appName, long versionCode, String paths, boolean needCheck) {

        SQLiteDatabase db;


        try {

            // If the database can't be opened, the call logs the error and returns without
            // writing.
            db = dbHelper.getWritableDatabase();

        } catch (Exception e) {

            CleanLog.error(
                    new StringBuilder()
                            .append("insert query failed because can't open database! ")
                            .append(e.getMessage())
                            .toString());
            return;
        }


        Cursor cursor = null;

        long appId = -1;

        boolean isUpdate = false;

        boolean isInsert = false;

        try {

            cursor = db.query(
                    "package_names",
                    new String[]{"_id", "version"},
                    "pkg_name=?",
                    new String[]{pkgName},
                    null,
                    null,
                    null);

            if (cursor != null) {
                // insert unless an existing row for this package can be read
                isInsert = true;
                // The first row's _id is kept so an update can delete exactly that row.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    appId = cursor.getLong(0);
                    long version = cursor.getLong(1);
                    if (needCheck) {
                        isUpdate = version != versionCode;
                    } else {

                        isUpdate = (version < versionCode);
                    }
                    isInsert = false;
                }
            }
        } catch (Exception e) {

            // A failed lookup clears both decisions so that nothing is written.
            appId = -1;
            isUpdate = false;
            isInsert = false;
            CleanLog.error("insert query error " + e.getMessage());
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        CleanLog.debug("insert or update pkgName >> update=" + isUpdate + ", insert=" + isInsert + ", pkgName=" + pkgName);

        if (isUpdate || isInsert) {
            try {
                // The delete, the package insert and all path rows commit together. Any exception
                // before setTransactionSuccessful rolls all of them back, including the
                // RuntimeException that batchInsertPath rethrows.
                db.beginTransaction();
                try {


                    AppEntry info = CleanInfoParser.parseAppData(pkgName, appName, versionCode, paths);

                    if (isUpdate) {
                        db.delete("package_names",
                                "_id=?",
                                new String[]{String.valueOf(appId)});
                    }
                    ContentValues contentValues = new ContentValues(3);
                    contentValues.put("pkg_name", info.getPackageName());
                    contentValues.put("app_name", info.getAppName());
                    contentValues.put("version", info.getSize());

                    // The package row gets a new _id here, and that id becomes pkg_id for every
                    // path row inserted next.
                    appId = db.insert("package_names", null, contentValues);
                    final ArrayList<UpdateTaskState> pathInfo = info.getPaths();
                    batchInsertPath(db, pathInfo, appId);
                    db.setTransactionSuccessful();
                } catch (Exception e) {


                    CleanLog.error("insert error " + e.getMessage());
                } finally {

                    db.endTransaction();
                }
            } catch (Exception e) {

                CleanLog.error("insert error 2 " + e.getMessage());
            }
        }
    }

    // The map values are the column names; the keys are collected in column order for binding.
    private String buildInsertSql(HashMap<String, String> valueMap, ArrayList<String> keys,
                                  boolean isCategory) {

        // Lists one column per map entry, in the map's iteration order, and adds each key to keys
        // in the same order, so placeholder i+1 matches keys[i] in bindAndInsert. For example, two
        // entries give "(colA,colB) values(?,?)".
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append(isCategory ? "category_query" :
                "clean_alert_query");
        sb.append(" (");

        boolean first = true;
        Iterator<String> iterable = valueMap.keySet().iterator();
        while (iterable.hasNext()) {
            String key = iterable.next();
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(valueMap.get(key));
            keys.add(key);
        }
        sb.append(") ");
        sb.append("values(");
        int size = valueMap.size();
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Binds each key's value as a string, using an empty string for missing values, and returns
     * the new rowid. Any exception, such as a constraint failure, returns -1 so the caller can
     * fall back to a lookup.
     */
    private long bindAndInsert(SQLiteStatement insertState, ArrayList<String> keys,
                               HashMap<String, String> valueMap) {
        try {
            int keyLen = keys.size();
            for (int i = 0; i < keyLen; i++) {
                String value = valueMap.get(keys.get(i));
                if (value == null) {
                    value = "";
                }
                insertState.bindString(i + 1, value);
            }
            return insertState.executeInsert();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Inserts one path_query row per entry, resolving each entry's category and alert ids first. A
     * null or empty list returns at once. Any exception is logged and rethrown so the caller's
     * transaction is not marked successful. The finally block closes every compiled statement that
     * was opened.
     */
    private void batchInsertPath(SQLiteDatabase db, ArrayList<UpdateTaskState> pathInfo,
                                 long appId) {

        SQLiteStatement categoryId = null;
        SQLiteStatement cleanAlertId = null;
        SQLiteStatement pathInsert = null;
        SQLiteStatement categoryInsert = null;
        SQLiteStatement cleanAlertInsert = null;

        try {
            if (pathInfo == null || pathInfo.isEmpty()) {
                return;
            }
            String sql = "INSERT INTO path_query(data_path,clean_type,pkg_id,affinity,category_id,clean_alert_id,path_type,display_type,clean_flag,data_id,clean_info,version_start,version_end) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            pathInsert = db.compileStatement(sql);

            // The column lists for both lookup-table inserts come from CleanInfoParser's locale
            // maps as they are when this runs.
            HashMap<String, String> category = CleanInfoParser.categoryByLocale;
            int categoryColummSize = category.size();
            HashMap<String, String> alertClean = CleanInfoParser.alertByLocale;
            int alertColummSize = alertClean.size();
            ArrayList<String> categoryKeys = new ArrayList<>(categoryColummSize);
            ArrayList<String> cleanAlertKeys = new ArrayList<>(alertColummSize);
            String sqlCategory = buildInsertSql(category, categoryKeys, true);
            CleanLog.debug("sqlCategory=" + sqlCategory);
            categoryInsert = db.compileStatement(sqlCategory);
            String sqlAlter = buildInsertSql(alertClean, cleanAlertKeys, false);
            cleanAlertInsert = db.compileStatement(sqlAlter);
            CleanLog.debug("sqlAlter=" + sqlAlter);

            // The fallback lookups use the zh_rCN column as the key that identifies an existing
            // row.
            String cleanAlertQuery = "SELECT _id FROM clean_alert_query WHERE alert_zh_rCN = ?";
            cleanAlertId = db.compileStatement(cleanAlertQuery);

            String categoryQuery = "SELECT _id FROM category_query WHERE category_zh_rCN = ?";

            categoryId = db.compileStatement(categoryQuery);

            for (UpdateTaskState state : pathInfo) {
                // an insert that fails (e.g. an existing row) falls back to looking up the existing id
                long newCategoryId = bindAndInsert(categoryInsert, categoryKeys,
                        state.getResultMap());
                if (newCategoryId == -1) {
                    // The value under "m_zh_rCN" in the result map is the lookup key.
                    // simpleQueryForLong throws when no row matches, which aborts the whole batch.
                    categoryId.bindString(1, state.getResultMap().get("m_zh_rCN"));
                    newCategoryId = categoryId.simpleQueryForLong();
                }

                long newCleanAlterId = bindAndInsert(cleanAlertInsert, cleanAlertKeys,
                        state.getExtraMap());

                if (newCleanAlterId == -1) {
                    // Same fallback for alerts, keyed by "n_zh_rCN" in the extra map.
                    cleanAlertId.bindString(1, state.getExtraMap().get("n_zh_rCN"));
                    newCleanAlterId = cleanAlertId.simpleQueryForLong();
                }

                // Bindings follow the column order in sql, from data_path through version_end. All
                // 13 are rebound on every iteration, so the reused statement never carries values
                // from the previous entry.
                pathInsert.bindBlob(1, state.getRawBytes());
                pathInsert.bindLong(2, state.getType());
                pathInsert.bindLong(3, appId);

                pathInsert.bindString(4, state.getLabel());

                pathInsert.bindLong(5, newCategoryId);
                pathInsert.bindLong(6, newCleanAlterId);
                pathInsert.bindLong(7, state.getPosition());
                pathInsert.bindLong(8, state.getNewVersion());
                pathInsert.bindLong(9, state.getOldCount());
                pathInsert.bindLong(10, state.getUpdateSize());
                pathInsert.bindString(11, state.getMessage());
                pathInsert.bindLong(12, state.getBeginIndex());
                pathInsert.bindLong(13, state.getEndIndex());
                pathInsert.executeInsert();
            }
        } catch (Exception e) {
            CleanLog.error("batchInsertPath error: " + e.getMessage());
            throw new RuntimeException(e);
        } finally {
            if (pathInsert != null) {
                pathInsert.close();
            }
            if (categoryInsert != null) {
                categoryInsert.close();
            }
            if (cleanAlertInsert != null) {
                cleanAlertInsert.close();
            }
            if (cleanAlertId != null) {
                cleanAlertId.close();
            }
            if (categoryId != null) {
                categoryId.close();
            }

        }
    }


    /**
     * Deletes the package_names row for packageName and returns true only if at least one row was
     * removed. Errors print a stack trace and return false. It locks the same monitor as
     * insertOrUpdatePkg, so a delete and an insert cannot interleave.
     */
    boolean deletePkg(String packageName) {


        synchronized (this) {

            boolean result = false;

            try {

                SQLiteDatabase db = dbHelper.getWritableDatabase();

                if (
                        db.delete(
                                "package_names",
                                "pkg_name=?",
                                new String[]{packageName}
                        )
                                > 0) {

                    result = true;

                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            return result;
        }
    }
}
