package com.vivo.ic.crashcollector.utils;

/**
 * The user's settings that the crash collector follows.
 */
public interface IUserConfig {
    /** Whether crash records may be sent over the network. */
    boolean isUserAllowAccessNet();
}
