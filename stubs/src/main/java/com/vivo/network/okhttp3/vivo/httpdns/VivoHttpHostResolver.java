/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.httpdns;

public final class VivoHttpHostResolver {
    private static volatile String aliAccountId;

    private VivoHttpHostResolver() {
    }

    public static void setAliAccountID(String id) {
        aliAccountId = id;
    }

    public static String getAliAccountID() {
        return aliAccountId;
    }
}
