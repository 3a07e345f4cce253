/*
 * Holds a directory's top-level entries under one size limit, removing the least recently touched
 * first. A ScanTask queued at construction deletes children older than maxAge and sums the rest;
 * each onFileDownloaded queues a TouchTask on the same single-thread executor that sets the
 * entry's time to now, updates the running total and trims when over the limit.
 */
package app.cache;

import android.text.TextUtils;

import com.vivo.appstore.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SimpleLruCache implements CacheSink {
    private File rootDir;
    private long totalSize;
    private long maxSize;
    private long maxAge;
    private List<CacheEntry> entries;
    private float cleanRatio = 0.75f;
    private ExecutorService executor;

    private class ScanTask implements Runnable {

        @Override
        public void run() {
            try {
                loadExisting();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private class TouchTask implements Runnable {
        private File file;

        private TouchTask(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            try {
                touchAndTrim(file);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public SimpleLruCache(File rootDir, long maxSize, long maxAge) {
        this.rootDir = rootDir;
        this.maxSize = maxSize;
        // No fallback is applied here; maxSize and maxAge are used exactly as given.
        this.maxAge = maxAge;
        this.entries = new ArrayList<>();
        // One worker at most and tasks in submission order, so the scan completes before any touch
        // and the list is changed only on that thread.
        this.executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.submit(new ScanTask());
    }

    private void loadExisting() {
        if (rootDir == null || !rootDir.isDirectory()) {
            return;
        }

        File[] childList = rootDir.listFiles();

        if (childList == null || childList.length < 1) {
            return;
        }

        // The total is reset only when the directory has children.
        this.totalSize = 0;

        for (File cur : childList) {
            if (cur == null) {
                continue;
            }

            long pinTime = System.currentTimeMillis() - cur.lastModified();

            if (pinTime > maxAge) {
                FileUtils.deleteFile(cur);
            } else {
                CacheEntry entry = new CacheEntry(cur.getAbsolutePath());

                entries.add(entry);
                entry.refreshSize();
                totalSize += entry.getSize();
            }
        }
    }

    private void touchAndTrim(File cur) {
        if (cur == null || !cur.exists()) {
            return;
        }

        File touchFile = cur;

        // Climbs to the ancestor directly inside rootDir, so nested files refresh their top-level
        // entry; outside rootDir the walk ends at null and nothing happens.
        while (touchFile != null) {
            if (!TextUtils.equals(touchFile.getParent(), rootDir.getAbsolutePath())) {
                touchFile = touchFile.getParentFile();
            } else {
                break;
            }
        }

        if (touchFile == null) {
            return;
        }

        // Touching first makes this entry the newest, so after sorting it is last and trimming
        // removes every older entry before reaching it.
        touch(touchFile);

        CacheEntry curEntry = new CacheEntry(touchFile.getAbsolutePath());
        int targetIndex = entries.indexOf(curEntry);

        if (targetIndex >= 0) {
            CacheEntry oldEntry = entries.get(targetIndex);
            totalSize -= oldEntry.getSize();
            oldEntry.refreshSize();
            totalSize += oldEntry.getSize();
        } else {
            curEntry.refreshSize();
            entries.add(curEntry);
            totalSize += curEntry.getSize();
        }

        if (totalSize <= maxSize) {
            return;
        }

        Collections.sort(entries);

        // Example: a 100 MB maxSize gives a 75 MB target; entries of 40, 30 and a new 50 total
        // 120, so the 40 and then the 30 are deleted, leaving 50.
        long targetSize = (long) (maxSize * cleanRatio);

        while (!entries.isEmpty() && totalSize > targetSize) {
            CacheEntry entry = entries.get(0);

            if (TextUtils.equals(entry.path, curEntry.path)) {
                return;
            }

            entries.remove(0);
            FileUtils.deleteFile(new File(entry.getPath()));
            totalSize -= entry.getSize();
        }
    }

    private void touch(File touchFile) {
        if (touchFile != null && touchFile.exists()) {
            touchFile.setLastModified(System.currentTimeMillis());
        }
    }

    @Override
    public void onFileAdded(File f, boolean justDownloaded) {
        // Only forwards to CacheNotifier.notifySink with this cache as the sink; touches are
        // queued only by onFileDownloaded.
        CacheNotifier.notifySink(this, f, justDownloaded);
    }

    @Override
    public void onFileDownloaded(File song) {
        if (song != null && song.exists()) {
            executor.submit(new TouchTask(song));
        }
    }
}
