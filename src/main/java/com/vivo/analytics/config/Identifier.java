package com.vivo.analytics.config;

/**
 * The device ids the host app lets the analytics SDK attach (each "" when there is none).
 */
public interface Identifier {
    boolean isSupported();

    String getAAID();

    String getGUID();

    String getOAID();

    String getUDID();

    String getVAID();
}
