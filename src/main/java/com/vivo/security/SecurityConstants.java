package com.vivo.security;

/** Constants shared by the security SDK's classes: the log tag. */
public final class SecurityConstants {
    public static final String TAG = "SecuritySDK";

    private SecurityConstants() {
    }
}
