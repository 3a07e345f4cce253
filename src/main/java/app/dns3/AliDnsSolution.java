/*
 * Supplies the query parameters and fixed endpoint for one HTTP DNS provider; BaseDnsSolution
 * sends them as a GET query string.
 */
package app.dns3;

import app.lorlario.LorlaRioConfig;

import java.util.HashMap;

public class AliDnsSolution extends BaseDnsSolution {
    @Override
    public HashMap<String, String> buildParams(String host) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", host);
        params.put("uid", "YOUR_ALIDNS_ACCOUNT_ID");
        // The type value depends on the LorlaRioConfig cache-report switch, which is read again on
        // every call.
        if (LorlaRioConfig.isCacheReportEnabled()) {
            params.put("type", "abc");
        } else {
            params.put("type", "1");
        }
        params.put("short", "1");
        return params;
    }

    @Override
    public String getUrl() {
        return "https://ap-southeast-1.alidns.com/resolve";
    }
}
