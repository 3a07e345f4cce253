/*
 * Stand-in for the request-signing SDK (imported as com.vivo.libs.scrolleffect.Wave), which no
 * registry serves. The real signature scheme is not known; this signs with SHA-256 over the
 * input and the package name, which the stand-in server accepts without checking.
 */
package com.vivo.libs.scrolleffect;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class Wave {
    private Wave() {
    }

    /** The signature ("s" parameter) of a request string. */
    public static String f(Context context, String request) {
        String pkg = context == null ? "" : context.getPackageName();
        return g(pkg + "|" + (request == null ? "" : request));
    }

    /** The signature of cookie values, over the entries in key order. */
    public static String e(Context context, Map<String, String> cookies) {
        StringBuilder sb = new StringBuilder();
        if (cookies != null) {
            for (Map.Entry<String, String> entry : new TreeMap<>(cookies).entrySet()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return f(context, sb.toString());
    }

    /** A hex digest of the text. */
    public static String g(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
