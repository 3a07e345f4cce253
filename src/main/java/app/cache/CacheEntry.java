/*
 * Represents one cache file or folder by path with a cached byte size; entries sort oldest first
 * by the file's current modification time, while equality and hashing use only the path, so
 * List.indexOf finds an entry by path alone.
 */
package app.cache;

import com.vivo.appstore.utils.FileUtils;

import java.io.File;
import java.util.Objects;

public class CacheEntry implements Comparable<CacheEntry> {
    /**
     * Stays 0 until refreshSize runs; callers subtract and re-add it to keep running totals
     * correct.
     */
    public long size;
    public String path;

    public CacheEntry(String path) {
        this.path = path;
    }

    @Override
    public int compareTo(CacheEntry other) {
        if (this == other) {
            return 0;
        }

        // Read from disk on every comparison, so the order follows the latest timestamps; a
        // missing file reads as 0 and sorts first.
        long thisAccess = new File(this.path).lastModified();
        long otherAccess = new File(other.path).lastModified();

        if (thisAccess < otherAccess) {
            return -1;
        }

        if (thisAccess > otherAccess) {
            return 1;
        }

        return 0;
    }

    public long getSize() {
        return size;
    }

    public void refreshSize() {
        this.size = FileUtils.getFileSize(new File(path));
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CacheEntry.class != o.getClass()) return false;
        CacheEntry that = (CacheEntry) o;
        return Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }
}
