package com.vivo.ic.dm.util;

import com.vivo.ic.dm.DownloadInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Bookkeeping shared by the download tasks: which download ids have a running task.
 */
public final class DMUtil {
    private static final Set<Long> sDownloadingIds = new HashSet<>();

    private DMUtil() {
    }

    public static synchronized boolean isIdDownloading(long id) {
        return sDownloadingIds.contains(id);
    }

    public static synchronized void addDownloadingId(long id) {
        sDownloadingIds.add(id);
    }

    public static synchronized void removeDownloadingId(long id) {
        sDownloadingIds.remove(id);
    }

    public static synchronized int getDownloadingCount() {
        return sDownloadingIds.size();
    }

    /** The task downloads a patch instead of the full package. */
    public static boolean checkDownloadPatch(DownloadInfo downloadInfo) {
        return downloadInfo != null && DownloadMode.isDownloadPatch(downloadInfo.mDownloadMode);
    }
}
