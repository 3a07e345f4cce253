/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.httpdns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signs a resolver query: SHA-256 over secret, host and time (the fork's own scheme is not known). Null without a secret. */
public final class HttpDnsSign {
    private HttpDnsSign() {
    }

    public static SignModel generateVivoSign(String secret, String host) {
        if (secret == null || secret.isEmpty() || host == null) {
            return null;
        }
        long timestamp = System.currentTimeMillis() / 1000;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((secret + host + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return new SignModel(timestamp, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
