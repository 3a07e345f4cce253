package com.torviria.resmap.attr;

/**
 * Helpers for the resource ids that the resource map parses.
 */
public final class ParserUtil {
    private ParserUtil() {
    }

    /**
     * An id of the form 0xPPTTEEEE with a package and a type part; 0 and plain values are no ids.
     */
    public static boolean isValidResId(int id) {
        return (id >>> 24) != 0 && ((id >> 16) & 0xff) != 0;
    }
}
