/*
 * Serves three SQLite tables, for downloaded, update and installed packages, through content URIs
 * under one authority. Each public operation gets the writable database from the shared
 * AppStoreDatabaseHelper and passes the URI to a private helper, which picks the table from the
 * UriMatcher code. After a change the helper notifies the matching table URI and, for the
 * downloaded table, keeps StoreDbCache in step. onCreate sets the resolver and helper every
 * operation relies on and registers observers on the download and update URIs. Exceptions in the
 * helpers are caught and turned into -1, null or an error URI.
 */
package com.vivo.appstore.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.utils.AppLog;

import app.database.AppStoreDatabaseHelper;
import app.database.DownloadTableObserver;
import app.database.UpdateTableObserver;

import app.download.DownloadUris;

public class AppstoreProvider extends ContentProvider {
    private static final String TAG = "AppStore.AppstoreProvider";
    /**
     * Codes: 0 is the downloaded table, 1 is one downloaded row by numeric id, 2 is the update
     * table and 3 is the installed table; anything else gives NO_MATCH (-1).
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private AppStoreDatabaseHelper dbHelper = null;
    private Context context = null;
    private ContentResolver contentResolver = null;
    private DownloadTableObserver downloadObserver = null;
    private UpdateTableObserver updateObserver = null;

    /**
     * Also used for reads, so queries open the same writable connection.
     */
    private SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Returns the number of rows deleted, or -1 for URIs without a delete case, including a single
     * downloaded row (code 1). Observers and the cache are touched only when at least one row was
     * removed.
     */
    private int deleteFromTable(final SQLiteDatabase db, final Uri uri,
            final String selection, final String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        int ret;
        switch (match) {
            case 0:
                ret = db.delete("new_downloaded_package", selection, selectionArgs);
                if (ret > 0) {
                    contentResolver.notifyChange(DownloadUris.DOWNLOADED_URI, null);
                    // 更新缓存
                    StoreDbCache.getInstance().deleteBySelection(selection, selectionArgs);
                    AppLog.logDebugWithTag(TAG, "delete success ret is " + ret);
                } else {
                    AppLog.logError(TAG, "delete failed DOWNLOADS");
                }
                return ret;
            case 3:
                ret = db.delete("new_installed_package", selection, selectionArgs);
                if (ret > 0) {
                    contentResolver.notifyChange(DownloadUris.INSTALLED_URI, null);
                    AppLog.logDebugWithTag(TAG, "installed table delete success ret is " + ret);
                } else {
                    AppLog.logError(TAG, "installed table delete failed");
                }
                return ret;
            case 2:
                ret = db.delete("new_update_package", selection, selectionArgs);
                if (ret > 0) {
                    contentResolver.notifyChange(DownloadUris.UPDATE_URI, null);
                    AppLog.logDebugWithTag(TAG, "update table delete success ret is " + ret);
                } else {
                    AppLog.logError(TAG, "update table delete failed");
                }
                return ret;
            default:
                return -1;
        }
    }

    /**
     * The default case also takes code 1 and unmatched URIs, so every URI except the update and
     * installed tables inserts into the downloaded table. The result is the table URI plus "/"
     * plus the row id, or null when the id is not positive.
     */
    private Uri insertIntoTable(final SQLiteDatabase db, final Uri uri, final ContentValues values) {
        int match = URI_MATCHER.match(uri);
        Uri ret = null;
        switch (match) {
            default: {
                // The downloaded and update tables get create_time and last_modify set to the same
                // current time, while the installed table gets neither. The caller's ContentValues
                // are changed in place.
                long current = System.currentTimeMillis();
                values.put("create_time", current);
                values.put("last_modify", current);
                long rowID = db.insertOrThrow("new_downloaded_package",null, values);
                if (rowID > 0) {
                    ret = Uri.parse(DownloadUris.DOWNLOADED_URI + "/" + rowID);
                    contentResolver.notifyChange(DownloadUris.DOWNLOADED_URI, null);
                    // 更新缓存
                    StoreDbCache.getInstance().insertInfo(values);
                    AppLog.logDebugWithTag(TAG,"inset success rowId = " + rowID);
                } else {
                    AppLog.logError(TAG,"insert failed");
                }
                AppLog.logInfo(TAG, "insert date , notify = " + uri.getEncodedPath());
                break;
            }
            case 3: {
                long rowID = db.insertOrThrow("new_installed_package",null, values);
                if (rowID > 0) {
                    ret = Uri.parse(DownloadUris.INSTALLED_URI + "/" + rowID);
                    contentResolver.notifyChange(DownloadUris.INSTALLED_URI, null);
                    AppLog.logDebugWithTag(TAG,"installed table inset success rowId = " + rowID);
                } else {
                    AppLog.logError(TAG,"installed table  insert failed");
                }
                break;
            }
            case 2: {
                long current = System.currentTimeMillis();
                values.put("create_time", current);
                values.put("last_modify", current);
                long rowID = db.insertOrThrow("new_update_package",null, values);
                if (rowID > 0) {
                    ret = Uri.parse(DownloadUris.UPDATE_URI + "/" + rowID);
                    contentResolver.notifyChange(DownloadUris.UPDATE_URI, null);
                    AppLog.logDebugWithTag(TAG,"update table inset success rowId = " + rowID);
                } else {
                    AppLog.logError(TAG,"update table  insert failed");
                }
                break;
            }
        }
        return ret;
    }

    private Cursor queryTable(final SQLiteDatabase db, final Uri uri, final String[] projection,
            final String selection, final String[] selectionArgs, final String sortOrder) {
        int match = URI_MATCHER.match(uri);
        Cursor ret = null;
        // An unmatched URI leaves ret null, which is logged and returned as is.
        switch (match) {
            case 0:
                ret = db.query("new_downloaded_package", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 1:
                // The "#" pattern lets only a numeric second segment reach this case, and the
                // caller's selection is ANDed in parentheses. Example: downloaded_package/12 with
                // selection "state=1" gives "_id=12 AND (state=1)".
                String segment = uri.getPathSegments().get(1);
                String where = "_id=" + segment + (!TextUtils.isEmpty(selection)
                        ? " AND (" + selection + ')' : "");
                ret = db.query("new_downloaded_package", projection, where,
                        selectionArgs, null, null, sortOrder);
                break;
            case 3:
                ret = db.query("new_installed_package", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 2:
                ret = db.query("new_update_package", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            default:
                break;
        }
        if (ret != null) {
            // The cursor watches the URI it was queried with, so a notifyChange on that URI can
            // signal it to refresh.
            ret.setNotificationUri(contentResolver, uri);
        } else {
            AppLog.logError(TAG, "query appstore downloads failed");
        }
        return ret;
    }

    /**
     * The default case covers codes 0 and 1 and any unmatched URI, all updating the downloaded
     * table with last_modify refreshed. The method returns the number of rows changed.
     */
    private int updateTable(final SQLiteDatabase db, final Uri uri, final ContentValues values,
            final String selection, final String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        int ret;
        switch (match) {
            default:
                values.put("last_modify", System.currentTimeMillis());
                String where = selection;
                String[] whereArgs = selectionArgs;
                // Example: downloaded_package/12 with selection "state=?" and args {"1"} becomes
                // "_id=? AND (state=?)" with args {"12","1"}.
                if (match == 1) {
                    // The row id goes in as the first parameter, before the caller's own.
                    where = "_id=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                    whereArgs = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
                    whereArgs[0] = uri.getPathSegments().get(1);
                    if (selectionArgs != null) {
                        System.arraycopy(selectionArgs, 0, whereArgs, 1, selectionArgs.length);
                    }
                }
                ret = db.update("new_downloaded_package", values, where, whereArgs);
                if (ret > 0) {
                    contentResolver.notifyChange(DownloadUris.DOWNLOADED_URI, null);
                    // 更新缓存
                    StoreDbCache.getInstance().updateBySelection(values, where, whereArgs);
                } else {
                    AppLog.logError(TAG, "update failed");
                }
                return ret;
            case 3:
                // Unlike the other two tables, the installed table keeps last_modify as the caller
                // gave it.
                ret = db.update("new_installed_package", values, selection, selectionArgs);
                if (ret > 0) {
                    contentResolver.notifyChange(DownloadUris.INSTALLED_URI, null);
                } else {
                    AppLog.logError(TAG, "installed table update failed");
                }
                return ret;
            case 2:
                values.put("last_modify", System.currentTimeMillis());
                ret = db.update("new_update_package", values, selection, selectionArgs);
                if (ret > 0) {
                    contentResolver.notifyChange(DownloadUris.UPDATE_URI, null);
                } else {
                    AppLog.logError(TAG, "update table update failed");
                }
                return ret;
        }
    }

    static {
        // Registered once per class load; "#" matches only a numeric path segment.
        URI_MATCHER.addURI("com.vivo.appstore.download", "downloaded_package", 0);
        URI_MATCHER.addURI("com.vivo.appstore.download", "downloaded_package/#", 1);
        URI_MATCHER.addURI("com.vivo.appstore.download", "update_package", 2);
        URI_MATCHER.addURI("com.vivo.appstore.download", "installed_package", 3);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return deleteFromTable(getWritableDb(), uri, selection, selectionArgs);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "query fail:", e);
            return -1;
        }
    }

    @Override
    public String getType(Uri uri) {
        AppLog.logDebugWithTag(TAG, "getType the url is " + uri.toString());
        // Only the downloaded table and single-row URIs have MIME types; every other code returns
        // null.
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case 0:
                return "vnd.android.cursor.dir/downloads";
            case 1:
                return "vnd.android.cursor.item/downloads";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        AppLog.logDebugWithTag(TAG, "insert Uri is " + uri.toString());
        try {
            return insertIntoTable(getWritableDb(), uri, values);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "insert fail:", e);
            // On failure the returned URI carries the exception message as its scheme and "insert
            // error" as its opaque part, so callers get a non-null URI.
            return new Uri.Builder().scheme(e.getMessage()).opaquePart("insert error").build();
        }
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        contentResolver = context.getContentResolver();
        AppStoreApplication.setFallbackContext(context);
        downloadObserver = new DownloadTableObserver();
        updateObserver = new UpdateTableObserver();
        // Registered with notifyForDescendants true, so these observers also hear changes to URIs
        // below the table URIs; the installed table is not observed.
        contentResolver.registerContentObserver(DownloadUris.DOWNLOADED_URI, true, downloadObserver);
        contentResolver.registerContentObserver(DownloadUris.UPDATE_URI, true, updateObserver);
        // getWritableDb uses this helper, so every operation depends on onCreate having run.
        dbHelper = AppStoreDatabaseHelper.getInstance();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        try {
            // Any failure, including a query on an unmatched URI, ends as null to the caller.
            return queryTable(getWritableDb(), uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "query fail:", e);
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            return updateTable(getWritableDb(), uri, values, selection, selectionArgs);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "query fail:", e);
            return -1;
        }
    }
}
