/*
 * Cache strategy that writes a response's JSON through the CacheStrategy default methods: save
 * asks isEffectiveData whether the data qualifies and, only if it does, hands the JSON to
 * saveAsync under the cache key.
 */
package app.cache7;

import com.vivo.appstore.net.ResponseData;

/**
 * Saves the response JSON to the cache when the strategy allows it.
 */
public final class GeneralSaveCacheStrategy implements CacheStrategy {
    private final String tag = "GeneralSaveCacheStrategy";

    public GeneralSaveCacheStrategy(){}

    @Override
    public void save(String requestUrl, String cacheKey, ResponseData<?> responseData) {
        boolean shouldSave = shouldSave(requestUrl, cacheKey, responseData);
        if (!shouldSave) {
            return;
        }
        // A null response passes null JSON here instead of throwing.
        saveCache(cacheKey, responseData != null ? responseData.getJsonData() : null);
    }

    public boolean shouldSave(String requestUrl, String cacheKey, ResponseData<?> responseData) {
        return CacheStrategy.super.isEffectiveData(requestUrl, cacheKey, responseData);
    }

    public void saveCache(String cacheKey, String jsonData) {
        CacheStrategy.super.saveAsync(cacheKey, jsonData);
    }

    @Override
    public String getTag(){
        return tag;
    }
}
