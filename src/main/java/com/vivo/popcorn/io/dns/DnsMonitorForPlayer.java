package com.vivo.popcorn.io.dns;

/**
 * Record of one player host lookup: which source answered (1 memory, 2 persistent cache,
 * 3 system DNS, 4 HTTP DNS) and how the HTTP DNS request went.
 */
public class DnsMonitorForPlayer {
    private int httpDnsType;
    private String httpDnsScheme;
    private String httpDnsServerIp;
    private int httpDnsStatusCode;
    private int httpDnsResponseCode;

    public void setHttpDnsType(int type) {
        this.httpDnsType = type;
    }

    public int getHttpDnsType() {
        return httpDnsType;
    }

    public void setHttpDnsScheme(String scheme) {
        this.httpDnsScheme = scheme;
    }

    public String getHttpDnsScheme() {
        return httpDnsScheme;
    }

    public void setHttpDnsServerIp(String serverIp) {
        this.httpDnsServerIp = serverIp;
    }

    public String getHttpDnsServerIp() {
        return httpDnsServerIp;
    }

    public void setHttpDnsStatusCode(int code) {
        this.httpDnsStatusCode = code;
    }

    public int getHttpDnsStatusCode() {
        return httpDnsStatusCode;
    }

    public void setHttpDnsResponseCode(int code) {
        this.httpDnsResponseCode = code;
    }

    public int getHttpDnsResponseCode() {
        return httpDnsResponseCode;
    }
}
