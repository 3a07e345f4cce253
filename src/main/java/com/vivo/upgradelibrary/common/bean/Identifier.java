package com.vivo.upgradelibrary.common.bean;

/**
 * The identifiers the host app hands to the upgrade SDK on init. Each is read when the SDK needs
 * it, so a value that changes later is picked up.
 */
public interface Identifier {
    String getGaid();

    boolean getGaidLimited();

    String getGuid();

    String getImei();
}
