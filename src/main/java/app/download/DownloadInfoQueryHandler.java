/*
 * Loads per-package download progress asynchronously. loadDownloadInfos stores the caller's map
 * and starts a background query on the download provider for rows with control 0 or 1, and
 * onQueryComplete fills that map with one ProgressInfo per row. The map belongs to the caller and
 * is written while holding its monitor, so readers should synchronize on the same map. Each call
 * replaces the target map, so an earlier query that completes late writes into the newest map.
 */
package app.download;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.vivo.appstore.download.VdexInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.ic.dm.Downloads;

import java.util.Map;

public class DownloadInfoQueryHandler extends AsyncQueryHandler {
    private static final String[] CONTROL_ARGS = new String[]{String.valueOf(0), String.valueOf(1)};
    private static final String[] PROJECTION = new String[]{"package_name", "_id", "status", "current_bytes", "total_bytes", "_data", "main_obb_size", "patch_obb_size", "title", "vdexInfo"};
    private Map<String, ProgressInfo> infoMap;

    public DownloadInfoQueryHandler(ContentResolver cr) {
        super(cr);
    }

    /**
     * A null map is ignored and starts no query. Token 1 marks the only query kind that
     * onQueryComplete reads.
     */
    public void loadDownloadInfos(Map<String, ProgressInfo> infoMap) {
        if (infoMap != null) {
            this.infoMap = infoMap;
            String selection = "control=? OR control=?";
            startQuery(1, null, Downloads.Column.CONTENT_URI, PROJECTION, selection, CONTROL_ARGS, null);
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Null or empty results only close the cursor and leave the map unchanged.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else if (token == 1) {
            readDownloadInfos(cursor);
        }
    }

    private void readDownloadInfos(Cursor c) {
        Map<String, ProgressInfo> infoMap = this.infoMap;
        if (infoMap == null) {
            if (c != null) {
                c.close();
            }
            return;
        }
        // Rows are written under the map's monitor. If a read fails partway, the rows already put
        // stay in the map, and the finally block still closes the cursor.
        synchronized (infoMap) {
            try {
                while (c.moveToNext()) {
                    ProgressInfo info;
                    String packageName = c.getString(0);
                    int id = c.getInt(1);
                    long currentSize = c.getLong(3);
                    long totalSize = c.getLong(4);
                    String fileName = c.getString(5);
                    long main1Size = c.getLong(6);
                    long main2Size = c.getLong(7);
                    String pkgTitle = c.getString(8);
                    VdexInfo vdexInfo = JsonUtil.fromJsonSafely(c.getString(9), VdexInfo.class);
                    info = new ProgressInfo();
                    info.setPkgName(packageName);
                    info.setTableId(id);
                    // The stored total adds both extra size columns and any positive vdex size to
                    // total_bytes. For example, 100 + 20 + 5 with a vdex size of 3 gives 128.
                    long totalSize2 = (totalSize + main1Size) + main2Size;
                    if (vdexInfo != null && vdexInfo.getVdexSize() > 0) {
                        totalSize2 += vdexInfo.getVdexSize();
                    }
                    info.setTotalSize(totalSize2);
                    info.setFinalSize(true);
                    info.setCurrentSize(currentSize);
                    info.setPkgFileName(fileName);
                    info.setPkgTitle(pkgTitle);
                    // Keyed by package name, so a later row for the same package replaces an
                    // earlier one.
                    infoMap.put(packageName, info);
                }
            } catch (Exception e) {
                AppLog.logThrowable("AppStore.DownloadInfoQueryHandler", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }
}
