package com.vivo.appstore.utils;

/**
 * The name under which most of the app calls {@link CommonUtils}: every helper lives there.
 */
public final class GeneralUtils extends CommonUtils {
    private GeneralUtils() {
    }
}
