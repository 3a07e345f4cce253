/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.httpdns;

import java.util.ArrayList;

/** The fork's HTTP-DNS configuration. No resolver servers and no secret are configured here, so callers fall back to the system DNS. */
public final class NetworkSDKConfig {
    private static final NetworkSDKConfig INSTANCE = new NetworkSDKConfig();

    private final ArrayList<String> serverIpList = new ArrayList<>();
    private String secret = "";
    private boolean httpsScheme = true;
    private long dnsCacheTTL;

    public static NetworkSDKConfig getInstance() {
        return INSTANCE;
    }

    public boolean isHttpsScheme() {
        return httpsScheme;
    }

    public ArrayList<String> getServerIpList() {
        return serverIpList;
    }

    public String getSecret() {
        return secret;
    }

    public long getDnsCacheTTL() {
        return dnsCacheTTL;
    }
}
