/*
 * Key for the factory's handler table. Scheme, host and path are stored lowercased, so matching is
 * case-insensitive, and equals and hashCode agree, so the key works in a HashMap.
 */
package ixvira;

import java.util.Objects;

/**
 * 定义跳转源
 */
public class SchemeHost {
    /**
     * 跳转源scheme
     */
    private String scheme;
    /**
     * 跳转源host
     */
    private String host;
    /**
     * 跳转源path
     */
    private String path;
    /**
     * schemeType
     */
    private int schemeType;

    public SchemeHost(String scheme, String host, String path) {
        this(scheme, host, path, -1);
    }

    /**
     * A null part stays null and equals only null. The three-argument constructor sets schemeType
     * to -1, and schemeType plays no part in equality.
     */
    public SchemeHost(String scheme, String host, String path, int schemeType) {
        if (scheme != null) {
            this.scheme = scheme.toLowerCase();
        }
        if (host != null) {
            this.host = host.toLowerCase();
        }
        if (path != null) {
            this.path = path.toLowerCase();
        }
        this.schemeType = schemeType;
    }

    public String getHost() {
        return host;
    }

    public String getScheme() {
        return scheme;
    }

    public int getSchemeType() {
        return schemeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SchemeHost that = (SchemeHost) o;
        // When this key's scheme is nineapps and its host AppDetail, path is ignored, so a lookup
        // with that scheme and host matches the entry registered with path ".*" whatever the URI's
        // path. hashCode leaves out path in the same case so both keys hash alike.
        if ("nineapps".equalsIgnoreCase(scheme) && "AppDetail".equalsIgnoreCase(host)) {
            //nineapps的应用详情跳转只按scheme/host匹配
            return Objects.equals(scheme, that.scheme) && Objects.equals(host, that.host);
        }
        return Objects.equals(scheme, that.scheme) && Objects.equals(host, that.host)
                && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        if ("nineapps".equalsIgnoreCase(scheme) && "AppDetail".equalsIgnoreCase(host)) {
            return Objects.hash(scheme, host);
        }
        return Objects.hash(scheme, host, path);
    }

    @Override
    public String toString() {
        return "SchemeHost{" + "mScheme='" + scheme + '\'' + ", mHost='" + host + '\''
                + ", mPath='" + path + '\'' + ", mSchemeType=" + schemeType + '}';
    }
}
