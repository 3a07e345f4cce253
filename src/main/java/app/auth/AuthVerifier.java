package app.auth;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Guards the local proxy: a request is served only when its "auth" value is the token this
 * process signed for the request's unique key, so other apps on the device that find the
 * loopback port cannot pull from the cache. The signing key is random per process.
 */
public final class AuthVerifier {
    private static final AuthVerifier INSTANCE = new AuthVerifier();

    private final byte[] secret = new byte[32];

    private AuthVerifier() {
        new SecureRandom().nextBytes(secret);
    }

    public static AuthVerifier getInstance() {
        return INSTANCE;
    }

    /** The token to pass as "auth" with requests for uniqueKey; null for an empty key. */
    public String sign(String uniqueKey) {
        if (TextUtils.isEmpty(uniqueKey)) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            byte[] digest = mac.doFinal(uniqueKey.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** True when auth is the token signed for uniqueKey. */
    public boolean verify(String uniqueKey, String auth) {
        String expected = sign(uniqueKey);
        if (expected == null || auth == null) {
            return false;
        }
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                auth.getBytes(StandardCharsets.UTF_8));
    }
}
