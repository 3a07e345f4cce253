package com.vivo.httpdns;

/** Options of {@link HttpDnsService#init}. */
public final class ConfigOptions {
    private final BaseCollector collector;

    private ConfigOptions(Builder builder) {
        this.collector = builder.collector;
    }

    public BaseCollector getCollector() {
        return collector;
    }

    public static final class Builder {
        private BaseCollector collector;

        public Builder setCollector(BaseCollector collector) {
            this.collector = collector;
            return this;
        }

        public ConfigOptions build() {
            return new ConfigOptions(this);
        }
    }
}
