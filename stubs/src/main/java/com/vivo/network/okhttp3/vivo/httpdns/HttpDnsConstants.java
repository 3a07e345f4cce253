/* Stand-in for the vendor OkHttp fork (com.vivo.network.okhttp3), which no registry serves. Only the members the app calls. */
package com.vivo.network.okhttp3.vivo.httpdns;

public final class HttpDnsConstants {
    public static final String PROTOCOL_HTTP = "http://";
    public static final String PROTOCOL_HTTPS = "https://";
    public static final int HTTP_DNS_PARSE_SUCCESS = 0;
    public static final int HTTP_DNS_PARSE_IP_EMPTY = 1;
    public static final int HTTP_DNS_IOEXCEPTION = 2;
    public static final int HTTP_DNS_PARSE_SERVER_EXCEPTION = 3;
    public static final int HTTP_DNS_CONFIG_NULL = 4;

    private HttpDnsConstants() {
    }
}
