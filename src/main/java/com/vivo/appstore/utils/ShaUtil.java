package com.vivo.appstore.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Hash and id helpers: SHA-256 hex digests, random request ids, and the XOR row coding of
 * the app's own referrer file (the same call codes and decodes).
 */
public final class ShaUtil {
    private static final String TAG = "ShaUtil";
    private static final int SHA256_HEX_LENGTH = 64;
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ShaUtil() {
    }

    /** Lower-case hex SHA-256 of the UTF-8 bytes of {@code source}; "" for null or on failure. */
    public static String sha256(String source) {
        if (source == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return toHex(md.digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "sha256 ", e);
            return "";
        }
    }

    /** Digest used for task ids: the SHA-256 hex of {@code source}. */
    public static String digest(String source) {
        return sha256(source);
    }

    /** Whether {@code hash} has the length of a SHA-256 hex string. */
    public static boolean isSha256Length(String hash) {
        return hash != null && hash.length() == SHA256_HEX_LENGTH;
    }

    /** A random id without dashes, 32 hex characters. */
    public static String generateGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A fresh random id for one request. */
    public static String createRandomId() {
        return UUID.randomUUID().toString();
    }

    /** A random token: the SHA-256 of a random UUID. */
    public static String generateRandomToken() {
        return sha256(UUID.randomUUID().toString() + System.nanoTime());
    }

    /** XORs every char with {@code key}; applying it twice gives the input back. */
    public static String xorEncode(String text, int key) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
