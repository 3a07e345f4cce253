/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.httpdns;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The fork's resolved-host store, kept in memory here. */
public final class HostCacheDataBase {
    private static final HostCacheDataBase INSTANCE = new HostCacheDataBase();
    private final Map<String, HostCacheEntry> entries = new ConcurrentHashMap<>();

    public static HostCacheDataBase getInstance() {
        return INSTANCE;
    }

    public void saveHostCache(HostCacheEntry entry) {
        if (entry != null && entry.getHost() != null) {
            entries.put(entry.getHost() + "#" + entry.getNetworkId(), entry);
        }
    }

    public HostCacheEntry getIpFromCache(String host, int networkId) {
        return host == null ? null : entries.get(host + "#" + networkId);
    }
}
