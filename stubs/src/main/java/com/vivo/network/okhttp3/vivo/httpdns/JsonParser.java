/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.httpdns;

public interface JsonParser {
    HostCacheEntry parseVivoHttpDns(String json) throws org.json.JSONException;
}
