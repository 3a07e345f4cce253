/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.httpdns;

import java.util.Arrays;

public class HostCacheEntry {
    private final String host;
    private final int networkId;
    private final String[] resolveIp;
    private final long timeStamp;

    public HostCacheEntry(String host, int networkId, String[] resolveIp, long expireTime) {
        this.host = host;
        this.networkId = networkId;
        this.resolveIp = resolveIp;
        this.timeStamp = expireTime;
    }

    public String getHost() {
        return host;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String[] getResolveIp() {
        return resolveIp;
    }

    /** The time the entry expires. */
    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isResloveIpEmpty() {
        return resolveIp == null || resolveIp.length == 0;
    }

    @Override
    public String toString() {
        return "HostCacheEntry{" + host + ", " + networkId + ", " + Arrays.toString(resolveIp) + ", " + timeStamp + "}";
    }
}
