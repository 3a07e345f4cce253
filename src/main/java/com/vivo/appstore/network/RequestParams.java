package com.vivo.appstore.network;

import android.text.TextUtils;

import java.util.Map;

/**
 * Request parameter helpers.
 */
public final class RequestParams {
    private RequestParams() {
    }

    /** Puts key=value into params only when both are non-empty, so no empty parameter is sent. */
    public static void addParam(Map<String, String> params, String key, String value) {
        if (params == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }
}
