package com.vivo.analytics.config;

/**
 * The report settings of one appId (as opposed to the SDK's global Config).
 */
public class AppIdConfig extends Config {
    private final String appId;

    AppIdConfig(String appId, Config values) {
        super(values);
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(appId, this);
    }

    public static class Builder extends Config.Builder {
        private final String appId;

        public Builder(String appId) {
            this.appId = appId;
        }

        Builder(String appId, Config source) {
            super(source, true);
            this.appId = appId;
        }

        @Override
        public AppIdConfig build() {
            return new AppIdConfig(appId, config);
        }
    }
}
