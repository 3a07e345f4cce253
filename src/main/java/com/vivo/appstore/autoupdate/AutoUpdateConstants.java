package com.vivo.appstore.autoupdate;

/**
 * Defaults of the auto update that the server config starts from before a config arrives.
 */
public final class AutoUpdateConstants {
    /** The auto update type used until the server sends one; the same as AutoUpdateServerConfig's default. */
    public static final int DEFAULT_AUTO_UPDATE_TYPE = 2;

    private AutoUpdateConstants() {
    }
}
