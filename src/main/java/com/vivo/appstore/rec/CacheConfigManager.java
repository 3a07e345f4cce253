/*
 * Keeps one cache-time config per page scene, keyed by scene number and saved as JSON in the
 * default prefs under a single key. The private constructor runs once, through the holder
 * singleton, and loads the saved map. parseConfigs turns a server JSON list into a map and passes
 * it to initConfigs, which replaces the whole current map and saves it. If neither source gives
 * anything, a fallback map for scenes 1 to 7 is built and saved. getConfig only reads the current
 * map.
 */
package com.vivo.appstore.rec;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.rec.model.CommonCacheMessage;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheConfigManager {
    private Map<Integer, CommonCacheMessage.PageCacheTimeConfig> pageConfigs;
    private AppPrefs storage;

    /**
     * A non-empty configParam replaces the map outright and is not merged, so scenes missing from
     * the new list disappear. updateStorage makes sure prefs are written only when the map came
     * from the argument or from the fallback, never when it was just read back from storage.
     */
    private void initConfigs(@Nullable Map<Integer , CommonCacheMessage.PageCacheTimeConfig> configParam) {
        boolean updateStorage = false;
        if (CommonUtils.isEmptyMap(configParam)) {
           String storageConfigs = storage.getString("KEY_PAGE_SCENE_TIME_CONFIGS", null);
           if (!TextUtils.isEmpty(storageConfigs)) {
               // If the stored JSON is missing or yields no entries, the empty-map check below
               // still builds defaults.
               pageConfigs = JsonUtil.fromJsonSafelyWithType(storageConfigs,
                   new TypeToken<HashMap<Integer, CommonCacheMessage.PageCacheTimeConfig>>(){}.getType());
           }
        } else {
            updateStorage = true;
            pageConfigs = configParam;
        }
        // Fallback: keys 1 to 7, each built by createConfig with cache time 0 and threshold 99.
        if (CommonUtils.isEmptyMap(pageConfigs)) {
            pageConfigs = new HashMap<>();
            pageConfigs.put(1, createConfig(1, 0));
            pageConfigs.put(2, createDefaultConfig(2));
            pageConfigs.put(7, createDefaultConfig(7));
            pageConfigs.put(3, createDefaultConfig(3));
            pageConfigs.put(4, createDefaultConfig(4));
            pageConfigs.put(5, createDefaultConfig(5));
            pageConfigs.put(6, createDefaultConfig(6));
            updateStorage = true;
        }
        if (updateStorage) {
            storage.putString3("KEY_PAGE_SCENE_TIME_CONFIGS", JsonUtil.toJsonSafely(pageConfigs));
        }
    }

    private CommonCacheMessage.PageCacheTimeConfig createDefaultConfig(int scene) {
        return createConfig(scene, 0);
    }

    public static class InstanceHolder {
        /**
         * The holder idiom defers construction, and therefore the prefs read, until the first
         * getInstance call.
         */
        private static final CacheConfigManager INSTANCE = new CacheConfigManager();
    }

    private CacheConfigManager() {
        storage = PrefsRegistry.getDefaultPrefs();
        initConfigs(null);
    }

    private CommonCacheMessage.PageCacheTimeConfig createConfig(int pageScene, int cacheTime) {
        // The third argument, 99, is the same value parseConfigs puts in for a zero
        // mRefreshThresholdTime, so defaults and parsed entries agree.
        return new CommonCacheMessage.PageCacheTimeConfig(pageScene, cacheTime, 99);
    }

    public static CacheConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public CommonCacheMessage.PageCacheTimeConfig getConfig(int pageScene) {
        // Returns null for any scene that is not in the map.
        return pageConfigs.get(pageScene);
    }

    public void parseConfigs(@Nullable String configString) {
        if (TextUtils.isEmpty(configString)) {
            return;
        }
        List<CommonCacheMessage.PageCacheTimeConfig> configs = JsonUtil.fromJsonSafelyWithType(configString, new TypeToken<List<CommonCacheMessage.PageCacheTimeConfig>>(){}.getType());
        if (CommonUtils.isEmptyList(configs)) {
            return;
        }
        Map<Integer, CommonCacheMessage.PageCacheTimeConfig> configMap = new HashMap<>();
        for (CommonCacheMessage.PageCacheTimeConfig config : configs) {
            // A zero threshold becomes 99. When two entries share an mPageScene, the later one
            // wins in configMap.
            if (config.mRefreshThresholdTime == 0)  {
                config.mRefreshThresholdTime = 99;
            }
            configMap.put(config.mPageScene, config);
        }
        initConfigs(configMap);
    }
}
