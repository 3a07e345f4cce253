package com.vivo.ic.crashcollector.utils;

/**
 * The device ids that go with a crash record, read afresh for each record.
 */
public interface Identifer {
    String getGaid();

    boolean getIdLimited();

    String getImei();
}
