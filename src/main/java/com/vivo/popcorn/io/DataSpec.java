package com.vivo.popcorn.io;

/**
 * What a {@link DataSource} opens: the address and the app that asks for it.
 */
public class DataSpec {
    private final String appId;
    private final String url;

    public DataSpec(String appId, String url) {
        this.appId = appId;
        this.url = url;
    }

    public String appId() {
        return appId;
    }

    public String url() {
        return url;
    }
}
