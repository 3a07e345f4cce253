/*
 * Keeps a bounded least-recently-used map from string ids to text, whose bound is the total number
 * of characters stored rather than the number of entries.
 */
package app.cache5;

import android.util.LruCache;

public final class LruTextCache {
    private final LruCache<String, String> cache;

    public LruTextCache(int maxSize) {
        // maxSize is a character budget: once the summed text lengths exceed it, the least
        // recently used entries are evicted.
        this.cache = new SizedLruCache(maxSize);
    }

    public String getText(String id) {
        return this.cache.get(id);
    }

    public void putText(String id, String rawContent) {
        this.cache.put(id, rawContent);
    }

    public void removeText(String id) {
        this.cache.remove(id);
    }

    public static final class SizedLruCache extends LruCache<String, String> {
        SizedLruCache(int maxSize) {
            super(maxSize);
        }

        // Entries are weighed by text length; null values count as zero.
        @Override
        protected int sizeOf(String key, String value) {
            return value != null ? value.length() : 0;
        }
    }
}
