/*
 * Keeps cache tuning values in static fields. The fields start from built-in defaults and are
 * overwritten at class load from the default prefs. applyServerCacheConfig parses a server JSON
 * config, converts its units to milliseconds, writes the values to prefs and then reloads, so the
 * fields follow what was stored.
 */
package com.vivo.appstore.utils;

import com.vivo.appstore.model.jsondata.CacheStrategyConfigEntity;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class LruCacheConfigManager {
    // default 读取的配置，从服务端获取不到配置项时，则需要采用一个内置的默认值。
    public static int cacheSize = 30;

    /**
     * 15*24*60*60*1000 is computed in int arithmetic: 1,296,000,000 fits below Integer.MAX_VALUE
     * (2,147,483,647), so it matches the 1296000000L prefs default used in loadCacheConfig.
     */
    public static long detailCacheTime = 15 * 24 * 60 * 60 * 1000;

    public static int refreshNetTime = 2000;

    public static int detailCacheStrategy = 2;
    /** 搜索缓存时间*/
    public static long searchCacheTime = 15 * 24 * 60 * 60 * 1000;
    /** 搜索缓存方式*/
    public static int searchCacheStrategy = 2;

    static {
        // Runs on first use of the class, so the prefs values replace the initializers above
        // before any field is read.
        loadCacheConfig();
    }

    // 读取配置，初始化值。
    private static void loadCacheConfig() {

        // Each prefs default equals its field's initializer, so a missing key behaves as if no
        // config was ever saved.
        cacheSize = PrefsRegistry.getDefaultPrefs().getInt("KEY_CONFIG_CACHE_SIZE", 30);
        detailCacheTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_CONFIG_DETAIL_CACHE_TIME", 1296000000L);
        refreshNetTime = PrefsRegistry.getDefaultPrefs().getInt("KEY_CONFIG_REFRESH_NET_TIME", 2000);
        detailCacheStrategy = PrefsRegistry.getDefaultPrefs().getInt("KEY_CONFIG_DETAIL_CACHE_STRATEGY", 2);
        searchCacheTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_CONFIG_SEARCH_CACHE_TIME", 1296000000L);
        searchCacheStrategy = PrefsRegistry.getDefaultPrefs().getInt("KEY_CONFIG_SEARCH_CACHE_STRATEGY", 2);
    }

    // 将服务端的最新配置值保存并应用。
    public static void applyServerCacheConfig(String cacheConfigJson) {
        // A null result returns early, leaving the stored prefs and the fields unchanged.
        CacheStrategyConfigEntity cacheStrategyConfigEntity = JsonUtil.fromJsonSafely(cacheConfigJson, CacheStrategyConfigEntity.class);
        AppLog.logDebugObjects("LruCacheConfigManager", "server cacheConfig:", cacheStrategyConfigEntity);
        if (cacheStrategyConfigEntity == null) {
            return;
        }
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();
        appPrefs.putInt3("KEY_CONFIG_CACHE_SIZE", cacheStrategyConfigEntity.getCacheSize());
        // The server sends these times in hours. The 60L makes the product long, so 360 hours
        // becomes 1,296,000,000 ms without int overflow.
        appPrefs.putLong2("KEY_CONFIG_SEARCH_CACHE_TIME", cacheStrategyConfigEntity.getSearchCacheTime() * 60L * 60 * 1000);
        appPrefs.putLong2("KEY_CONFIG_DETAIL_CACHE_TIME", cacheStrategyConfigEntity.getDetailCacheTime() * 60L * 60 * 1000);
        // The server value is in seconds and is kept in int: 2 becomes 2000 ms.
        appPrefs.putInt3("KEY_CONFIG_REFRESH_NET_TIME", cacheStrategyConfigEntity.getRefreshNetTime() * 1000);
        appPrefs.putInt3("KEY_CONFIG_DETAIL_CACHE_STRATEGY", cacheStrategyConfigEntity.getDetailCacheStrategy());
        appPrefs.putInt3("KEY_CONFIG_SEARCH_CACHE_STRATEGY", cacheStrategyConfigEntity.getSearchCacheStrategy());
        // Re-reads the prefs so the static fields pick up the values just written.
        loadCacheConfig();
    }
}
