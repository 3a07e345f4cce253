package com.vivo.appstore.utils;

/**
 * The name under which part of the app calls {@link NetUtils}: every network check lives there.
 */
public final class NetworkUtils extends NetUtils {
    private NetworkUtils() {
    }
}
