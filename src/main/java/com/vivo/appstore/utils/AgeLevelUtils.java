package com.vivo.appstore.utils;

/**
 * The name under which part of the app calls {@link NumberUtils}: the string-to-number parsing lives there.
 */
public final class AgeLevelUtils extends NumberUtils {
    private AgeLevelUtils() {
    }
}
