/*
 * Stand-in for the security-key SDK's cipher (com.vivo.seckeysdk), which no registry serves.
 * It ciphers nothing: URLs, maps and JSON pass through as given, so requests reach the stand-in
 * server readable. The key string given to getInstance is kept, not read.
 */
package com.vivo.seckeysdk;

import android.content.Context;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SecurityKeyCipher {
    private final Context context;
    private final String keyToken;
    private int cipherMode;

    private SecurityKeyCipher(Context context, String keyToken) {
        this.context = context;
        this.keyToken = keyToken;
    }

    public static SecurityKeyCipher getInstance(Context context) {
        return new SecurityKeyCipher(context, null);
    }

    public static SecurityKeyCipher getInstance(Context context, String keyToken) {
        return new SecurityKeyCipher(context, keyToken);
    }

    public void setCipherMode(int mode) {
        cipherMode = mode;
    }

    /** The URL to send: unchanged here. */
    public String toSecurityUrlV2(String url, int mode) throws SecurityKeyException {
        if (url == null) {
            throw new SecurityKeyException("url is null", 101);
        }
        return url;
    }

    /** The fields to send for a JSON text: its top-level fields as strings. */
    public Map<String, String> toSecurityJson(String json, int mode) throws SecurityKeyException {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException | NullPointerException e) {
            throw new SecurityKeyException("not a JSON object: " + e.getMessage(), 102);
        }
        return map;
    }

    public Map<String, String> toSecurityMap(Map<String, String> map, int mode) {
        return map;
    }

    public String decryptResponse(String response) {
        return response;
    }
}
