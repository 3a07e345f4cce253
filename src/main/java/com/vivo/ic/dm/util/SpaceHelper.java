package com.vivo.ic.dm.util;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.StopRequestException;

import java.io.File;

/**
 * Free-space checks on the download folder's storage.
 */
public final class SpaceHelper {
    private SpaceHelper() {
    }

    /** Bytes free on the storage that holds the download folder; 0 when it cannot be read. */
    public static long getSDAvailableSize() {
        return getAvailableSize(DownloadManager.getInstance().getDownloadDirPath());
    }

    private static long getAvailableSize(String path) {
        try {
            File dir = new File(path);
            // StatFs needs an existing path: walk up to the first folder that exists.
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            if (dir == null) {
                return 0;
            }
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stops the task with 197 (not enough space) when the storage of path has fewer than
     * needSize bytes free.
     */
    public static void checkSpace(Context context, String path, long needSize) throws StopRequestException {
        String target = TextUtils.isEmpty(path) ? DownloadManager.getInstance().getDownloadDirPath() : path;
        long available = getAvailableSize(target);
        if (needSize > available) {
            throw new StopRequestException(197, "insufficient space, need " + needSize + " available " + available);
        }
    }
}
