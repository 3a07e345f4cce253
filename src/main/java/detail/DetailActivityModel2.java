/*
 * Describes the cache entry for an app detail page. Its key is built from the app name and id, its
 * strategy and lifetime come from LruCacheConfigManager's detail settings, and the source type is
 * reported as the cache type.
 */
package detail;

import cache.CacheSpec;

import com.vivo.appstore.utils.LruCacheConfigManager;

public class DetailActivityModel2 extends CacheSpec {
    // 应用名称
    private final String appName;
    // 应用ID
    private final long appId;
    private final int sourceType;

    public DetailActivityModel2(String appName, long appId, int sourceType) {
        this.appName = appName;
        this.appId = appId;
        this.sourceType = sourceType;
    }

    @Override
    public String getCacheName() {
        StringBuilder sb=new StringBuilder();
        // A null name becomes empty; for example, name null and id 42 give
        // DetailActivityModel__42.
        sb.append("DetailActivityModel_").append(appName==null?"":appName).append("_").append(appId);
        return sb.toString();
    }

    @Override
    public int getStrategy() {
        return LruCacheConfigManager.detailCacheStrategy;
    }

    @Override
    public long getCacheValidTime() {
        return LruCacheConfigManager.detailCacheTime;
    }

    @Override
    public int getCacheType() {
        return sourceType;
    }

    @Override
    public String getCacheTag() {
        return appName==null?"":appName;
    }
}
