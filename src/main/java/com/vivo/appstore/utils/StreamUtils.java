package com.vivo.appstore.utils;

/**
 * The name under which part of the app calls {@link IoUtils}: every closing helper lives there.
 */
public final class StreamUtils extends IoUtils {
    private StreamUtils() {
    }
}
