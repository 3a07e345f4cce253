/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.httpdns;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads a resolver answer {"host":..,"ips":[..],"ttl":seconds}; null when it is not one. */
public class DomainJsonParser implements JsonParser {
    @Override
    public HostCacheEntry parseVivoHttpDns(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray ips = root.optJSONArray("ips");
            String[] list = new String[ips == null ? 0 : ips.length()];
            for (int i = 0; i < list.length; i++) {
                list[i] = ips.getString(i);
            }
            long ttl = root.optLong("ttl", 60);
            return new HostCacheEntry(root.optString("host"), -1, list, System.currentTimeMillis() + ttl * 1000);
        } catch (Exception e) {
            return null;
        }
    }
}
