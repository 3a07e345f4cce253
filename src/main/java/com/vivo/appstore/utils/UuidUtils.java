/*
 * Generates a random UUID string with its hyphens removed, leaving 32 hex characters.
 */
package com.vivo.appstore.utils;

import java.util.UUID;

public class UuidUtils {

    public static String randomUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
