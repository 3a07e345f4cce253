/*
 * Reads package names and icon URLs from the download content providers. The three list methods
 * run the same query on Downloads.Column.CONTENT_URI and differ only in the selection. Each
 * matches extra_one of 1000, 1001 or 1002 and status 193, and each later one loosens the
 * operare_status filter. So getActivePauseList rows are a subset of
 * getActivePauseAndPassivelyPausedWifiList rows, which are a subset of getAllPauseList rows.
 * getDownloadNetPaused turns a package list into de-duplicated icon URLs from the downloaded-apps
 * URI. No method throws; a failed query is logged and whatever was read so far is returned.
 */
package com.vivo.appstore.notify.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.config.AppContext;
import app.download.DownloadUris;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DataBaseUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.ic.dm.Downloads;

import java.util.ArrayList;
import java.util.List;

public class DownloadPausePushDBHelper {

    /**
     * Returns package names of matching rows whose operare_status is 0, most recently modified
     * first. Null or empty names are skipped, so the list can be shorter than the row count. It is
     * never null, and is empty when the provider returns no cursor.
     */
    public static ArrayList<String> getActivePauseList() {
        AppLog.logDebugWithTag("NotifyLog.DownloadPausePushDBHelper", "getActivePause");
        Context context = AppContext.getInstance().getContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        ArrayList<String> packageNameList = new ArrayList<>();
        try {
            // The placeholders are bound in order to the values below: 1000, 1001 and 1002 for
            // extra_one, 193 for status, 0 for operare_status.
            String selection = "(extra_one = ? OR extra_one = ? OR extra_one = ?) AND status = ?  AND operare_status = ? ";
            cursor = resolver.query(Downloads.Column.CONTENT_URI, new String[]{"package_name"},
                    selection,
                    new String[]{Integer.toString(1000),
                            Integer.toString(1001),
                            Integer.toString(1002),
                            Integer.toString(193),
                            Integer.toString(0)
                    },
                    "lastmod DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(0);
                    if (!TextUtils.isEmpty(packageName)) {
                        AppLog.logDebugObjects("NotifyLog.DownloadPausePushDBHelper", "getActivePause packageName", packageName);
                        packageNameList.add(packageName);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("NotifyLog.DownloadPausePushDBHelper", "getActivePause Exception:", e);
        } finally {
            // Runs on success and on exception, so the cursor is closed even when reading fails
            // partway; the list then keeps the names read before the failure.
            IoUtils.closeQuietly(cursor);
        }
        return packageNameList;
    }

    /**
     * Like getActivePauseList, but also accepts rows with operare_status 1 when download_task_type
     * is 0. Example: a matching row with operare_status 1 and download_task_type 0 is returned
     * here but not by getActivePauseList; with download_task_type 1 it is returned by neither.
     */
    public static ArrayList<String> getActivePauseAndPassivelyPausedWifiList() {
        AppLog.logDebugWithTag("NotifyLog.DownloadPausePushDBHelper", "getActivePauseAndPassivelyPausedWifi");
        Context context = AppContext.getInstance().getContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        ArrayList<String> packageNameList = new ArrayList<>();
        try {
            // The seven arguments are bound in order: 1000, 1001, 1002, 193, then 0 for the first
            // operare_status, 1 for the second and 0 for download_task_type.
            String selection = "(extra_one = ? OR extra_one = ? OR extra_one = ?) AND status = ?  AND (operare_status = ? OR (operare_status = ? AND download_task_type = ?)) ";
            cursor = resolver.query(Downloads.Column.CONTENT_URI, new String[]{"package_name"},
                    selection, new String[]{Integer.toString(1000),
                            Integer.toString(1001),
                            Integer.toString(1002),
                            Integer.toString(193),
                            Integer.toString(0),
                            Integer.toString(1),
                            Integer.toString(0)},
                    "lastmod DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(0);
                    if (!TextUtils.isEmpty(packageName)) {
                        AppLog.logDebugObjects("NotifyLog.DownloadPausePushDBHelper", "getActivePauseAndPassivelyPausedWifi packageName", packageName);
                        packageNameList.add(packageName);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("NotifyLog.DownloadPausePushDBHelper", "getActivePauseAndPassivelyPausedWifi Exception:", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return packageNameList;
    }

    /**
     * Has no operare_status test, so any row matching the extra_one and status values is returned,
     * whatever its operare_status or task type.
     */
    public static ArrayList<String> getAllPauseList() {
        AppLog.logDebugWithTag("NotifyLog.DownloadPausePushDBHelper", "getAllPause");
        Context context = AppContext.getInstance().getContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        ArrayList<String> packageNameList = new ArrayList<>();
        try {
            String selection = "(extra_one = ? OR extra_one = ? OR extra_one = ?) AND status = ? ";
            cursor = resolver.query(Downloads.Column.CONTENT_URI, new String[]{"package_name"},
                    selection,
                    new String[]{Integer.toString(1000),
                            Integer.toString(1001),
                            Integer.toString(1002),
                            Integer.toString(193)},
                    "lastmod DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(0);
                    if (!TextUtils.isEmpty(packageName)) {
                        AppLog.logDebugObjects("NotifyLog.DownloadPausePushDBHelper", "getAllPause packageName", packageName);
                        packageNameList.add(packageName);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("NotifyLog.DownloadPausePushDBHelper", "getAllPause Exception:", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return packageNameList;
    }

    /**
     * Returns null, not an empty list, when the resolver is null or the package list is null or
     * empty, so callers must check for null.
     */
    public static ArrayList<String> getDownloadNetPaused(ContentResolver resolver, List<String> downloadNetPauseList) {
        if (resolver == null) {
            AppLog.logDebugWithTag("NotifyLog.DownloadPausePushDBHelper", "getDownloadNetPaused resolver is null");
            return null;
        }
        return selectIconUrlsFromDownloadedPackages(resolver, downloadNetPauseList);
    }

    /**
     * Looks up icon_url in DownloadUris.DOWNLOADED_URI for the given package names. The selection
     * is built from the column name and the list size, and the names are bound as its arguments in
     * list order.
     */
    private static ArrayList<String> selectIconUrlsFromDownloadedPackages(ContentResolver resolver, List<String> downloadNetPauseList) {
        AppLog.logDebugWithTag("NotifyLog.DownloadPausePushDBHelper", "selectIdFromDownloadedPackage ");
        if (resolver == null) {
            AppLog.logDebugWithTag("NotifyLog.DownloadPausePushDBHelper", "selectIdFromDownloadedPackage resolver is null");
            return null;
        }
        if (downloadNetPauseList == null || downloadNetPauseList.isEmpty()) {
            AppLog.logDebugWithTag("NotifyLog.DownloadPausePushDBHelper", "selectIdFromDownloadedPackage packageNames is empty");
            return null;
        }
        ArrayList<String> iconUrls = new ArrayList<>();
        Cursor cursor = null;
        try {
            String placeholders = DataBaseUtils.buildEqualsPlaceholders("package_name", downloadNetPauseList.size());
            cursor = resolver.query(DownloadUris.DOWNLOADED_URI, new String[]{"icon_url"},
                    placeholders, (String[]) GeneralUtils.listToArray(downloadNetPauseList), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String iconUrl = cursor.getString(0);
                    // Keeps only the first occurrence of each non-empty URL, so two packages
                    // sharing an icon URL give one entry. No sort order is passed, so output order
                    // is whatever the provider returns.
                    if (!TextUtils.isEmpty(iconUrl) && !iconUrls.contains(iconUrl)) {
                        AppLog.logDebugWithTag("NotifyLog.DownloadPausePushDBHelper", "selectIdFromDownloadedPackage urls add url:" + iconUrl);
                        iconUrls.add(iconUrl);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("NotifyLog.DownloadPausePushDBHelper", "selectIdFromDownloadedPackage Exception:", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        // After a query exception this holds the URLs gathered before it, possibly none, but is
        // never null.
        return iconUrls;
    }
}
