package com.vivo.appstore.utils;

/**
 * The name under which part of the app calls {@link ResourceUtil}: every resource helper lives there.
 */
public final class ColorUtils2 extends ResourceUtil {
    private ColorUtils2() {
    }
}
