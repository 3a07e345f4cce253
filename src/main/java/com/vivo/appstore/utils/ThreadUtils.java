package com.vivo.appstore.utils;

/**
 * The name under which part of the app calls {@link MainHandlerUtils}: main-thread helpers live there.
 */
public final class ThreadUtils extends MainHandlerUtils {
    private ThreadUtils() {
    }
}
