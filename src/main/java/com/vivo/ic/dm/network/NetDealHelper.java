/*
 * Reads every row of the downloads provider when the network changes, rewrites the matching rows
 * and then reports their ids to DownloadManager in one batch. netPauseDownload writes status 196
 * and network_changed 1 to unfinished rows with control 0, and shows one notification if any of
 * them has visibility 2. startDownloadNetPaused writes control 0, status 192 and network_changed
 * 255 to unfinished rows that were not paused manually. Both methods use the same projection and
 * close the cursor in a finally block before notifying the manager.
 */
package com.vivo.ic.dm.network;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.appstore.utils.AppLog;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.ic.dm.util.Helpers;

import java.util.ArrayList;

public class NetDealHelper {
    public static final String TAG = "Appstore.DL_NetDealHelper";

    /**
     * The indexes here match the order of PROJECTION, but the loops read columns by literal index
     * 0 to 4, so reordering PROJECTION means updating those reads too.
     */
    private interface OrphanQuery {
        public static final String[] PROJECTION = {"_id", "control", "status", "network_changed", "visibility"};
        public static final int COLUMN_CONTROL = 1;
        public static final int COLUMN_NETWORK_CHANGED = 3;
        public static final int COLUMN_STATUS = 2;
        public static final int COLUMN_VISIBILITY = 4;
        public static final int _ID = 0;
    }

    /**
     * Marks unfinished downloads as paused by a network change and notifies the download manager.
     */
    public static void netPauseDownload(ContentResolver contentResolver) {
        ArrayList<Long> arrayList = new ArrayList<>();
        DownloadManager downloadManager = DownloadManager.getInstance();
        Cursor cursor = null;
        try {
            // There is no selection, so every download row is read and the filtering happens in
            // the loop below.
            cursor = contentResolver.query(Downloads.Column.CONTENT_URI, OrphanQuery.PROJECTION, null, null, null);
            if (cursor != null) {
                boolean showNotification = false;
                // For an empty result moveToFirst fails and isAfterLast is true, so the loop body
                // never runs and nothing is notified.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    int control = cursor.getInt(1);
                    int status = cursor.getInt(2);
                    int changed = cursor.getInt(3);
                    int visibility = cursor.getInt(4);
                    AppLog.debug(TAG, "netPauseDownload currentId is ", Long.valueOf(id), ", control is ", Integer.valueOf(control), ", status is ", Integer.valueOf(status), ", changed is ", Integer.valueOf(changed));
                    // Only rows with control 0 are paused. A row qualifies if it is not completed,
                    // or if its status is 492 or 495 even when isStatusCompleted counts that as
                    // completed. Example: control 0 with status 495 is paused, and control 1 is
                    // skipped whatever its status.
                    if (control == 0 && (!Downloads.DownloadStatus.isStatusCompleted(status) || status == 492 || status == 495)) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("status", 196);
                        contentValues.put("network_changed", 1);
                        // Each matching row is updated through its own id URI, one provider call
                        // per download.
                        contentResolver.update(ContentUris.withAppendedId(Downloads.Column.CONTENT_URI, id), contentValues, null, null);
                        // Only visibility 2 turns on the notification, and one such row is enough
                        // for the single notification shown after the loop.
                        if (visibility != 3 && visibility == 2) {
                            showNotification = true;
                        }
                        arrayList.add(Long.valueOf(id));
                    }
                    cursor.moveToNext();
                }
                if (showNotification) {
                    AppLog.debug(TAG, "match showNetPauseNotification()");
                    downloadManager.getNotifier().showNetPauseNotification();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs after the cursor is closed, and only when at least one row was changed.
        if (arrayList.size() > 0) {
            downloadManager.notifyDownloadPausedByNetChange(Helpers.list2Array(arrayList));
        }
    }

    /**
     * Restarts unfinished downloads that were not paused manually and notifies the download manager.
     */
    public static void startDownloadNetPaused(ContentResolver contentResolver) {
        ArrayList<Long> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Downloads.Column.CONTENT_URI, OrphanQuery.PROJECTION, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    int control = cursor.getInt(1);
                    int status = cursor.getInt(2);
                    int changed = cursor.getInt(3);
                    AppLog.debug(TAG, "startDownloadNetPaused currentId is ", Long.valueOf(id), ", control is ", Integer.valueOf(control), ", status is ", Integer.valueOf(status), ", changed is ", Integer.valueOf(changed));
                    // Control is not tested directly here; any unfinished row that
                    // isPausedManually does not reject is restarted, whether or not it was paused
                    // by the network.
                    if (!Downloads.DownloadStatus.isStatusCompleted(status) && !Downloads.DownloadStatus.isPausedManually(status, control)) {
                        AppLog.info(TAG, "start net paused download of " + id);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("control", 0);
                        contentValues.put("status", 192);
                        contentValues.put("network_changed", 255);
                        contentResolver.update(ContentUris.withAppendedId(Downloads.Column.CONTENT_URI, id), contentValues, null, null);
                        arrayList.add(Long.valueOf(id));
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The ids collected above are passed as one array, and only when the list is not empty.
        if (arrayList.size() > 0) {
            DownloadManager.getInstance().notifyDownloadStartByNetChange(Helpers.list2Array(arrayList));
        }
    }
}
