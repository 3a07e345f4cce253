/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.impl;

import org.json.JSONException;
import org.json.JSONObject;

import com.vivo.network.okhttp3.vivo.utils.NetEnvironmentParamsManager;

public final class NetworkQualityExtensionImpl {
    private static final NetworkQualityExtensionImpl INSTANCE = new NetworkQualityExtensionImpl();

    public static NetworkQualityExtensionImpl getInstance() {
        return INSTANCE;
    }

    /** The network environment as the fork reports it: only the network id is known here. */
    public JSONObject getNetEnvironmentParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("networkId", NetEnvironmentParamsManager.getInstance().getNetworkId());
        } catch (JSONException ignored) {
            // cannot happen for an int
        }
        return params;
    }
}
