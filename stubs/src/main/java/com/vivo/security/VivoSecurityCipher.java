package com.vivo.security;

import android.content.Context;

/**
 * Stand-in for the vendor security SDK's cipher (not served by any registry). Like the
 * security-key stand-in it ciphers nothing: the bytes pass through as given, so the payload the
 * page gets back stays readable here.
 */
public class VivoSecurityCipher {
    private final Context context;

    public VivoSecurityCipher(Context context) {
        this.context = context;
    }

    public byte[] aesEncryptBinary(byte[] data) {
        return data;
    }
}
