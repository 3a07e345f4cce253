package com.bun.miitmdid.supplier;

/**
 * Stand-in for the MSA device-identifier SDK (not served by any registry): the ids a supplier
 * hands out.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();
}
