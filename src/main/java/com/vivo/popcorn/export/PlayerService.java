package com.vivo.popcorn.export;

import com.vivo.popcorn.export.proxycache.ProxyCache;

import java.util.HashMap;
import java.util.Map;

/**
 * The media engine's services of one player, looked up by app id: here its proxy cache.
 */
public final class PlayerService {
    private static final Map<String, PlayerService> SERVICES = new HashMap<>();

    private final String appId;
    private final ProxyCache proxyCache;

    private PlayerService(String appId) {
        this.appId = appId;
        this.proxyCache = new ProxyCache(appId);
    }

    /** The services of appId (null counts as ""), made on first use. */
    public static synchronized PlayerService get(String appId) {
        String key = appId == null ? "" : appId;
        PlayerService service = SERVICES.get(key);
        if (service == null) {
            service = new PlayerService(key);
            SERVICES.put(key, service);
        }
        return service;
    }

    public String appId() {
        return appId;
    }

    public ProxyCache proxyCache() {
        return proxyCache;
    }
}
