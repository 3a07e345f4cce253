/*
 * Keeps a directory's top-level entries under two size budgets, one for played and one for
 * unplayed content, recording the played state in each file's modification time. A BuildTask
 * submitted by the constructor scans the directory, and each notification queues a CheckTask on
 * the same single-thread executor, so the scan finishes before any check and all list and size
 * updates happen one at a time on that thread. A check marks the entry, moves it from the unplayed
 * list to the played list when needed, and trims the affected list oldest first.
 */
package app.cache;

import android.text.TextUtils;

import com.vivo.appstore.utils.FileUtils;

import com.vivo.mediabase.LogEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SeparateLruCache implements CacheSink {
    /**
     * Offset and threshold for the played mark: markPlayed subtracts it from the current time,
     * isPlayed tests for a time below it, and getAccessTime adds it back. With now =
     * 1,600,000,000,000, a played file gets 100,000,000,000, which tests as played and restores to
     * 1,600,000,000,000.
     */
    private long PLAYED_FLAG_TIME = 1500000000000L;

    private File rootDir;
    private long playedSize;
    private long playedMaxSize;
    private long unplayedSize;
    private long unplayedMaxSize;
    private List<CacheEntry> unplayedEntries;
    private List<CacheEntry> playedEntries;
    /**
     * Overwritten by the constructor argument; only played files are aged out, and only at load
     * time.
     */
    private long maxAge = 48 * 60 * 60 * 1000L;  //2 days
    /**
     * A list over its maximum is trimmed down to this fraction of it, e.g. a 200 MB maximum trims
     * down to 150 MB.
     */
    private float cleanRatio = 0.75f;
    private ExecutorService executor;

    private class BuildTask implements Runnable {

        @Override
        public void run() {
            try {
                loadExisting();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private class CheckTask implements Runnable {
        private File file;
        private boolean played;

        @Override
        public void run() {
            try {
                checkAndClean(file, played);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        private CheckTask(File file, boolean played) {
            this.file = file;
            this.played = played;
        }
    }

    public SeparateLruCache(File rootDir, long playedMaxSize, long unplayedMaxSize, long maxAge) {
        log("SeparateLruCleanableStorage: playedMaxSize = " + playedMaxSize + ", unPlayedMaxSize = " + unplayedMaxSize + ", rootDir = " + rootDir.getAbsolutePath());
        this.rootDir = rootDir;
        this.unplayedMaxSize = unplayedMaxSize;
        this.playedMaxSize = playedMaxSize;
        // Non-positive limits fall back to 300 MB unplayed and 200 MB played; maxAge gets no such
        // fallback.
        if (this.unplayedMaxSize <= 0) {
            this.unplayedMaxSize = 300 * 1024 * 1024L;
        }
        if (this.playedMaxSize <= 0) {
            this.playedMaxSize = 200 * 1024 * 1024L;
        }
        this.maxAge = maxAge;
        this.unplayedEntries = new ArrayList<>();
        this.playedEntries = new ArrayList<>();
        // Core size 0, at most one thread and an unbounded queue: tasks run in submission order on
        // one worker that exits after 60 idle seconds.
        this.executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.submit(new BuildTask());
    }

    private long addAndTrim(File file, List<CacheEntry> entries,
                            long size, long maxSize, String name) {
        CacheEntry curEntry = new CacheEntry(file.getAbsolutePath());
        // Lookup is by path through CacheEntry.equals, so a known entry has its old size swapped
        // for a fresh one instead of being added twice.
        int targetIndex = entries.indexOf(curEntry);
        log(name + ": find result index = " + targetIndex);
        if (targetIndex >= 0) {
            CacheEntry oldEntry = entries.get(targetIndex);
            size -= oldEntry.getSize();
            oldEntry.refreshSize();
            size += oldEntry.getSize();
        } else {
            curEntry.refreshSize();
            entries.add(curEntry);
            size += curEntry.getSize();
        }

        if (size <= maxSize) {
            return size;
        }

        Collections.sort(entries);

        long targetSize = (long) (maxSize * cleanRatio);

        while (!entries.isEmpty() && size > targetSize) {
            CacheEntry entry = entries.get(0);

            // The entry just handled is never deleted; reaching it stops trimming and may leave
            // the total above target. markPlayed leaves an already-played file's time alone, so a
            // replayed entry can still sit near the head.
            if (TextUtils.equals(entry.path, curEntry.path)) {
                log("can not delete cur cache");
                return size;
            }

            entries.remove(0);
            log("------" + name + ": cache too many, delete:" + shortenName(entry.path));
            FileUtils.deleteFile(new File(entry.getPath()));
            size -= entry.getSize();
        }
        return size;
    }

    private void loadExisting() {
        if (rootDir == null || !rootDir.isDirectory()) {
            return;
        }

        File[] childList = rootDir.listFiles();

        if (childList == null || childList.length < 1) {
            return;
        }
        // Totals are reset only when the directory lists at least one child.
        playedSize = 0;
        unplayedSize = 0;
        for (File cur : childList) {
            if (cur == null) {
                continue;
            }
            log("buildCacheInner: play = " + isPlayed(cur) + ", file = "
                    + shortenName(cur.getAbsolutePath()));
            if (isPlayed(cur)) {
                // Age uses the restored time from getAccessTime, so the played offset does not
                // make every played file look too old; unplayed children are kept regardless of
                // age.
                long pinTime = System.currentTimeMillis() - getAccessTime(cur);

                if (pinTime > maxAge) {
                    FileUtils.deleteFile(cur);
                } else {
                    CacheEntry entry = new CacheEntry(cur.getAbsolutePath());
                    playedEntries.add(entry);
                    entry.refreshSize();
                    playedSize += entry.getSize();
                }
            } else {
                CacheEntry entry = new CacheEntry(cur.getAbsolutePath());
                unplayedEntries.add(entry);
                entry.refreshSize();
                unplayedSize += entry.getSize();
            }
        }
        logSizes("init");
    }

    private void logSizes(String action) {
        File[] files = rootDir != null ? rootDir.listFiles() : null;
        int totalLength = files != null ? files.length : -1;
        log("after " + action + ", played size = " + playedSize + "(" + playedMaxSize
                + "), notplayed size = " + unplayedSize + "(" + unplayedMaxSize
                + "), played = " + playedEntries.size() + ", unplayed = "
                + unplayedEntries.size() + ", total = " + totalLength);
    }

    private long getAccessTime(File file) {
        if (isPlayed(file)) {
            return file.lastModified() + PLAYED_FLAG_TIME;
        } else {
            return file.lastModified();
        }
    }

    /**
     * Log label: the first four characters of the last path segment, e.g. /cache/abcdef gives
     * abcd; null when the path has no slash.
     */
    private String shortenName(String filePath) {
        if (TextUtils.isEmpty(filePath) || !filePath.contains("/")) {
            return null;
        }
        String[] contents = filePath.split("/");
        String result = contents[contents.length - 1];
        if (result.length() > 4) {
            result = result.substring(0, 4);
        }
        return result;
    }

    private void checkAndClean(File curFile, boolean played) {
        if (curFile == null || !curFile.exists()) {
            return;
        }

        File targetCache = curFile;

        // Climbs to the ancestor whose parent is rootDir, so a file nested in a subfolder is
        // counted under its top-level entry; a file outside rootDir climbs to null and is ignored.
        while (targetCache != null) {
            if (!TextUtils.equals(targetCache.getParent(), rootDir.getAbsolutePath())) {
                targetCache = targetCache.getParentFile();
            } else {
                break;
            }
        }

        if (targetCache == null) {
            return;
        }
        CacheEntry curEntry = new CacheEntry(targetCache.getAbsolutePath());
        int playedTargetIndex = playedEntries.indexOf(curEntry);
        log("======checkAndClean: action = " + (played ? "play" : "download") + ", file = "
                + shortenName(curFile.getAbsolutePath()) + ", size = " + FileUtils.getFileSize(curFile));
        // A download of something not in the played list goes to the unplayed budget with its time
        // reset to now; a play, or a download of an already played entry, marks it played, moves
        // it out of the unplayed list with its size, and charges the played budget.
        if (!played && playedTargetIndex < 0) {
            markDownloaded(targetCache);
            unplayedSize = addAndTrim(targetCache, unplayedEntries, unplayedSize, unplayedMaxSize, "download");
        } else {
            markPlayed(targetCache);
            CacheEntry existEntry = new CacheEntry(targetCache.getAbsolutePath());
            int unplayTargetIndex = unplayedEntries.indexOf(existEntry);
            if (unplayTargetIndex >= 0) {
                CacheEntry oldEntry = unplayedEntries.get(unplayTargetIndex);
                unplayedSize -= oldEntry.getSize();
                unplayedEntries.remove(unplayTargetIndex);
                log("find this from unplayed list, just remove");
            }
            playedSize = addAndTrim(targetCache, playedEntries, playedSize, playedMaxSize, "played");
        }
        logSizes("check");
    }

    private void log(String msg) {
        LogEx.i("SeparateLruCleanable", msg);
    }

    private boolean isPlayed(File file) {
        return file.lastModified() < PLAYED_FLAG_TIME;
    }

    private void markDownloaded(File file) {
        if (file != null && file.exists()) {
            // Setting the time to now also clears an earlier played mark.
            file.setLastModified(System.currentTimeMillis());
        }
    }

    private void markPlayed(File file) {
        if (file != null && file.exists() && !isPlayed(file)) {
            file.setLastModified(System.currentTimeMillis() - PLAYED_FLAG_TIME);
        }
    }

    @Override
    public void onFileAdded(File f, boolean justDownloaded) {
        if (f != null && f.exists()) {
            // The justDownloaded argument becomes the CheckTask's played flag: true takes the play
            // branch, false the download branch.
            executor.submit(new CheckTask(f, justDownloaded));
        }
    }

    @Override
    public void onFileDownloaded(File song) {
        // Passes false, so this always takes the download branch of checkAndClean.
        onFileAdded(song, false);
    }
}
