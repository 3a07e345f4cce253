/*
 * Stand-in for the request-signing library (com.vivo.md5), which no registry serves. It signs the
 * values with a plain MD5 hex digest of the package name and the values joined in order, so the
 * account requests carry an "s" value the stand-in server can accept.
 */
package com.vivo.md5;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public final class Wave {
    private Wave() {
    }

    public static String a(Context context, List<String> values) {
        StringBuilder sb = new StringBuilder(context == null ? "" : context.getPackageName());
        if (values != null) {
            for (String value : values) {
                sb.append('&').append(value == null ? "" : value);
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
