/*
 * Supplies the dn and token query parameters and a fixed endpoint for another HTTP DNS provider,
 * sent by BaseDnsSolution as a GET.
 */
package app.dns3;

import java.util.HashMap;

public class TencentDnsSolution extends BaseDnsSolution {
    @Override
    public HashMap<String, String> buildParams(String host) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dn", host);
        params.put("token", "YOUR_HTTPDNS_TOKEN");
        return params;
    }

    @Override
    public String getUrl() {
        return "https://119.29.29.99/d";
    }
}
