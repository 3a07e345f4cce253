/*
 * Builds OR-joined equality placeholders for SQLite selections and reads typed Cursor values by
 * index or column name. When the index is negative, it logs and returns 0 or null instead of
 * reading.
 */
package com.vivo.appstore.utils;

import android.database.Cursor;
import android.text.TextUtils;

public class DataBaseUtils {

    /**
     * 返回SQLITE语句要求的where语句,格式如下: column_name = ? OR column_name = ? OR.....
     *
     * @return columnName为空字符串，或者count小于等于0时，返回null
     */
    public static String buildEqualsPlaceholders(String columnName, int count) {
        if (TextUtils.isEmpty(columnName) || (count <= 0)) {
            return null;
        }
        // For ("pkg", 3) the result is "pkg = ?  OR pkg = ?  OR pkg = ? ", so callers must bind
        // exactly count arguments.
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(columnName);
        whereClause.append(" = ? ");
        // 补上后续的占位符
        for (int i = 1; i < count; i++) {
            whereClause.append(" OR ");
            whereClause.append(columnName);
            whereClause.append(" = ? ");
        }
        return whereClause.toString();
    }

    public static int getIntByIndex(Cursor cursor, int columnIndex) {
        int result = 0;
        // A negative index never reaches the cursor, so it returns 0 without calling the cursor.
        if (columnIndex >= 0) {
            result = cursor.getInt(columnIndex);
        } else {
            AppLog.logError("DataBaseUtil", "getInt, but column index < 0");
        }
        return result;
    }

    /**
     * Returns a boxed Long but never null; a negative index yields 0, which cannot be told apart
     * from a stored zero.
     */
    public static Long getLongByIndex(Cursor cursor, int columnIndex) {
        long result = 0;
        if (columnIndex >= 0) {
            result = cursor.getLong(columnIndex);
        } else {
            AppLog.logError("DataBaseUtil", "getLong, but column index < 0");
        }
        return result;
    }

    public static Integer getIntByColumn(Cursor cursor, String colName) {
        // getColumnIndex returns -1 for an unknown name, which selects the logging branch; the
        // cursor must be non-null and positioned on a row.
        int curIdx = cursor.getColumnIndex(colName);
        int result = 0;
        if (curIdx >= 0) {
            result = cursor.getInt(curIdx);
        } else {
            AppLog.logError("DataBaseUtil", "getInt, but column index < 0, column = " + colName);
        }

        return result;
    }

    public static Long getLongByColumn(Cursor cursor, String colName) {
        int curIdx = cursor.getColumnIndex(colName);
        long result = 0;
        if (curIdx >= 0) {
            result = cursor.getLong(curIdx);
        } else {
            AppLog.logError("DataBaseUtil", "getLong, but column index < 0, column = " + colName);
        }

        return result;
    }

    public static String getStringByColumn(Cursor cursor, String colName) {
        int curIdx = cursor.getColumnIndex(colName);
        if (curIdx >= 0) {
            // getString can also return null for a SQL NULL value, so callers cannot distinguish
            // that from a missing column.
            return cursor.getString(curIdx);
        } else {
            AppLog.logError("DataBaseUtil",
                    "getString, but column index < 0, column = " + colName);
            return null;
        }
    }

    public static String getStringByIndex(Cursor cursor, int index) {
        if (index >= 0) {
            return cursor.getString(index);
        } else {
            AppLog.logError("DataBaseUtil", "getString, but column index < 0");
            return null;
        }
    }

}
