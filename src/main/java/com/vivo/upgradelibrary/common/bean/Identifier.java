package com.vivo.upgradelibrary.common.bean;

/** Device identifiers that the host app hands to the upgrade library for its requests. */
public interface Identifier {
    String getGaid();

    boolean getGaidLimited();

    String getGuid();

    String getImei();
}
