package com.vivo.httpdns;

/** The addresses found for a host. */
public final class DnsResult {
    private final String host;
    private final String[] ips;

    public DnsResult(String host, String[] ips) {
        this.host = host;
        this.ips = ips;
    }

    public String getHost() {
        return host;
    }

    public String[] getIps() {
        return ips;
    }
}
