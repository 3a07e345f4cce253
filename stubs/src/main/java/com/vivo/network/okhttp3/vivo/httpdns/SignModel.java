/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.httpdns;

public final class SignModel {
    private final long timestamp;
    private final String sign;

    public SignModel(long timestamp, String sign) {
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
