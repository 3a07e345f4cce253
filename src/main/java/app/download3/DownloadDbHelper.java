/*
 * Wraps two writable SQLite databases, the app store's main one and the download provider's, so
 * that callers can run one transaction across both. It also queries the downloads and downloaded
 * tables through a ContentResolver. Callers begin the transaction, do their writes, mark it
 * successful, then end it, following SQLiteDatabase's usual pattern. Either database may be null
 * if opening it threw, and each transaction helper skips null entries, so the transaction then
 * covers only the other database.
 */
package app.download3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.ic.dm.DownloadProviderHelper;
import com.vivo.ic.dm.Downloads;

import app.database.AppStoreDatabaseHelper;
import app.download.DownloadUris;

/**
 * 主要是管理操作
 * Download/Downloads数据库
 */
public class DownloadDbHelper {
    /**
     * Stays null when opening fails in the constructor; every transaction helper checks for null
     * before use.
     */
    private SQLiteDatabase mainDb = null;
    private SQLiteDatabase downloadDb = null;
    private final ContentResolver resolver;

    public DownloadDbHelper(Context context, ContentResolver resolver) {
        this.resolver = resolver;
        // Each open is caught on its own, so a failure on one database still lets the other open;
        // any Throwable is only logged.
        try {
            mainDb = AppStoreDatabaseHelper.getInstance().getWritableDb();
        } catch (Throwable e) {
            AppLog.logError("AppStore.DbHelper", "getWritableDatabase exception" + e.toString());
        }
        try {
            downloadDb = DownloadProviderHelper.getInstance(context).getWritableDatabase();
        } catch (Throwable e) {
            AppLog.logError("AppStore.DbHelper", "getWritableDatabase exception" + e.toString());
        }
    }

    private void beginTransactionsOn(SQLiteDatabase... dbs) {
        for (SQLiteDatabase db : dbs) {
            if (db != null) {
                db.beginTransaction();
            }
        }
    }

    private void endTransactionsOn(SQLiteDatabase... dbs) {
        for (SQLiteDatabase db : dbs) {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    private void setSuccessfulOn(SQLiteDatabase... dbs) {
        for (SQLiteDatabase db : dbs) {
            if (db != null) {
                db.setTransactionSuccessful();
            }
        }
    }

    public void beginTransaction() {
        beginTransactionsOn(mainDb, downloadDb);
    }

    public void endTransaction() {
        endTransactionsOn(mainDb, downloadDb);
    }

    public void setTransactionSuccessful() {
        setSuccessfulOn(mainDb, downloadDb);
    }

    /**
     * 非WLAN触发时从下载库读取下载模式，并把后台模式换成对应的前台模式
     *
     * @param baseAppInfo App应用
     * @return AppInfo对应下载模式
     */
    public int getDownloadModeForApp(BaseAppInfo baseAppInfo) {
        // With a WLAN trigger, the mode stored on the app info is returned as is. Otherwise the
        // stored mode is read and 1004, 1005 and 1003 become 1001, 1002 and 1000, and any other
        // value passes unchanged. For example, a stored 1005 returns 1002, and a package with no
        // row gets queryDownloadMode's default of 1001.
        if (baseAppInfo.getStateCtrl().isWlanTrigger()) {
            return baseAppInfo.getDownloadMode();
        } else {
            int downloadMode = queryDownloadMode(baseAppInfo.getAppPkgName());
            AppLog.logDebugWithTag("AppStore.DbHelper", "downloadMode = " + downloadMode);
            if (downloadMode == 1004) {
                downloadMode = 1001;
            } else if (downloadMode == 1005) {
                downloadMode = 1002;
            } else if (downloadMode == 1003) {
                downloadMode = 1000;
            }
            AppLog.logDebugWithTag("AppStore.DbHelper", "resume downloadMode = " + downloadMode);
            return downloadMode;
        }
    }

    /**
     * @return :return id in DOWNLOADED_URI by package name
     */
    public int queryIdByPackage(String packageName) {
        // Returns the _id of the first matching downloaded row. It returns -1 when there is no
        // row, the cursor is null or the query throws, and the cursor is closed in the finally
        // block.
        Cursor cursor = null;
        int result = -1;
        try {
            cursor = resolver.query(DownloadUris.DOWNLOADED_URI, new String[]{"_id"},
                    "package_name = ? ", new String[]{packageName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            AppLog.logErrorException("AppStore.DbHelper", "e ", e);
        } finally {
            IoUtils.closeCursor(cursor);
        }
        return result;
    }

    /**
     * Parses extra_one of the first matching download row as the mode. The result stays 1001 when
     * there is no row or the value is empty, and also when parseInt throws on a non-numeric value,
     * which is caught and logged.
     */
    public int queryDownloadMode(String pkgName) {
        Cursor cursor = null;
        int exDownloadMode = 1001;
        try {
            cursor = resolver.query(Downloads.Column.CONTENT_URI, new String[]{"extra_one",
                            "extra_two"}, "package_name = ? ",
                    new String[]{pkgName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String downInfo = cursor
                        .getString(cursor.getColumnIndexOrThrow("extra_one"));
                if (!TextUtils.isEmpty(downInfo)) {
                    exDownloadMode = Integer.parseInt(downInfo);
                }
                AppLog.logDebugWithTag("AppStore.DbHelper", "downloadInfo : "
                        + downInfo + " , downloadMode : " + exDownloadMode);
            }
        } catch (Exception e) {
            AppLog.logError("AppStore.DbHelper", "query download info occur error : " + e);
        } finally {
            IoUtils.closeCursor(cursor);
        }
        return exDownloadMode;
    }
}
