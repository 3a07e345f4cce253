/*
 * Process-wide in-memory bitmap cache keyed by URL, obtained through SingletonHolder and sized in
 * bytes rather than in entries. put keeps the first bitmap stored for a URL, and least recently
 * used entries are dropped once the byte total exceeds the limit.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

public class BitmapCache {
    private LruCache<String, Bitmap> lruCache;
    private static SingletonHolder<BitmapCache> instanceHolder = new SingletonHolder<BitmapCache>() {
        @Override
        protected BitmapCache newInstance() {
            return new BitmapCache();
        }
    };

    public static BitmapCache getInstance() {
        return instanceHolder.getInstance();
    }

    private void createCache() {
        // The limit is one eighth of the maximum heap in bytes; a 256 MB heap gives 33554432
        // bytes, and each entry counts its getByteCount().
        int maxMemorySize = (int) (Runtime.getRuntime().maxMemory() / 8);
        AppLog.logInfo("BitmapLruCache", "maxMemory: " + maxMemorySize);
        // 使用最大可用内存值的1/8作为缓存的大小。
        lruCache = new LruCache<String, Bitmap>(maxMemorySize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {

            }
        };
    }

    public void put(String url, Bitmap bitmap) {
        // An existing entry is not replaced and a null bitmap is ignored; the lookup also
        // refreshes the entry's recency.
        if (get(url) == null && bitmap != null) {
            lruCache.put(url, bitmap);
        }
    }

    public void clear() {
        if (lruCache != null) {
            lruCache.evictAll();
        }
    }

    public Bitmap get(String url) {
        return lruCache.get(url);
    }

    private BitmapCache() {
        createCache();
    }
}
