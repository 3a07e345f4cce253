/*
 * Schema helpers for a SQLiteDatabase: rename a table, drop one, drop all, and add a column only
 * when it is missing. Table and column names are concatenated into the SQL unquoted, so callers
 * must pass valid identifiers.
 */
package com.vivo.appstore.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseUtils {
    private static final String TAG = "Browser.DatabasesUtils";

    public static void renameTable(SQLiteDatabase db, String from, String to) {
        db.execSQL("ALTER TABLE " + from + " RENAME TO " + to);
    }

    public static void dropTable(SQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Lists every table in sqlite_master and drops each one except android_metadata and
     * sqlite_sequence, which Android and SQLite maintain themselves. An exception is logged and
     * ends the loop, leaving the remaining tables in place.
     */
    public static void deleteAllTables(SQLiteDatabase db) {
        AppLog.logInfo(TAG, "deleteAllTables");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select name from sqlite_master where type='table' order by name",
                    null);
            while (cursor != null && cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                if (!"android_metadata".equals(tableName)
                        && !"sqlite_sequence".equals(tableName)) {
                    AppLog.logInfo(TAG, "DROP TABLE " + tableName);
                    db.execSQL("DROP TABLE IF EXISTS " + tableName);
                }
            }
        } catch (Exception e) {
            AppLog.logError(TAG, "deleteAllTables e " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void addColumnIfAbsent(SQLiteDatabase db, String table,
            String columnName, String columnType) {
        // If the existence check itself fails it reports false, so the ALTER is still attempted
        // and may throw.
        if (!checkColumnExist(db, table, columnName)) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName
                    + " " + columnType);
        }
    }

    private static boolean checkColumnExist(SQLiteDatabase db, String table,
            String column) {
        boolean exist = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still exposes the table's column names,
            // which is all getColumnIndex needs.
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            exist = (cursor != null && cursor.getColumnIndex(column) != -1);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "checkColumnExist=", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        AppLog.logInfo(TAG, table + " contains " + column + " ?= " + exist);
        return exist;
    }
}
