/*
 * Stand-in for the push SDK's device check (com.vivo.push.util): the maker's crash-log service is
 * not here, so no device counts as one that has it.
 */
package com.vivo.push.util;

public class DeviceUtils {
    public static boolean isVivoDevice() {
        return false;
    }
}
