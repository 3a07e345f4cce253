/*
 * Describes one cached data set for CacheLoader. Subclasses supply the name, strategy, valid time
 * and tag, while the key, type, validity check and save have defaults. EMPTY has strategy 0 and
 * blank names, and requestWithStrategy uses it for network-only requests.
 */
package cache;

import android.text.TextUtils;

/**
 * 数据缓存模型
 */
public abstract class CacheSpec {

    public abstract String getCacheName();

    public abstract int getStrategy();

    public abstract long getCacheValidTime();

    /**
     * A non-empty custom name wins; with the default empty custom name, the key equals
     * getCacheName().
     */
    public String getCacheKey() {
        String name = getCustomCacheName();
        if (TextUtils.isEmpty(name)) {
            name = getCacheName();
        }
        return name;
    }

    /**
     * A type of 0 sends saveCacheInBackground to the LRU path.
     */
    public int getCacheType() {
        return 0;
    }

    public abstract String getCacheTag();

    /**
     * An empty name returns false without any cache lookup.
     */
    public boolean isCacheValid() {
        if (TextUtils.isEmpty(getCacheName())) {
            return false;
        }
        return CacheLoader.hasValidCache(this);
    }

    public String getCustomCacheName() {
        return "";
    }

    public void saveCache(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (TextUtils.isEmpty(getCacheName())) {
            return;
        }
        CacheLoader.saveCacheData(this, content);
    }

    static CacheSpec EMPTY = new CacheSpec() {
        @Override
        public String getCacheName() {
            return "";
        }

        @Override
        public int getStrategy() {
            return 0;
        }

        @Override
        public long getCacheValidTime() {
            return 0L;
        }

        @Override
        public String getCacheTag() {
            return "";
        }
    };
}
