/*
 * Provides a prepare hook with an empty body, which loadTypeface calls before building each font.
 */
package com.torviria.core.utils;

public final class PlaceholderUtils {

    public static void prepare() {
    }
}
