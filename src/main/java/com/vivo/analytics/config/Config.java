package com.vivo.analytics.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Report settings of the analytics SDK, global or for one appId: whether and when events may go
 * up, which device identifiers they carry and the upload URLs per region. Built with a Builder;
 * merge() lays the values another config has set over this one.
 */
public class Config {
    /** Marks an identifiers value that was never set. */
    public static final int UNSET = Integer.MIN_VALUE;

    private boolean reportEnable = true;
    private boolean reportEnableWhenScreenOff = true;
    private boolean reportEnableWhenSavePower = true;
    private boolean reportEnableWhenLowPower = true;
    private int lowPowerThreshold = 0;
    private boolean reportEnableWhenNetWorkChange = true;
    private boolean sharedReport;
    private boolean idTransformEnable;
    private boolean defaultIdentifiersEnable = true;
    private boolean onlyWifiReport;
    private boolean encryptEnable;
    /** 1 on, 0 off, 2 unset (the other side decides). */
    private int imdMergeReportEnable = 2;
    private int identifiers = UNSET;
    private int overseaIdentifiers = UNSET;
    private String customPackageName = "";
    /** Upload URLs by kind ("singleImd", "singleDelay", "traceImd", "traceDelay") and region. */
    private final Map<String, String> urls = new HashMap<>();

    protected Config() {
    }

    protected Config(Config other) {
        copyFrom(other);
    }

    private void copyFrom(Config o) {
        reportEnable = o.reportEnable;
        reportEnableWhenScreenOff = o.reportEnableWhenScreenOff;
        reportEnableWhenSavePower = o.reportEnableWhenSavePower;
        reportEnableWhenLowPower = o.reportEnableWhenLowPower;
        lowPowerThreshold = o.lowPowerThreshold;
        reportEnableWhenNetWorkChange = o.reportEnableWhenNetWorkChange;
        sharedReport = o.sharedReport;
        idTransformEnable = o.idTransformEnable;
        defaultIdentifiersEnable = o.defaultIdentifiersEnable;
        onlyWifiReport = o.onlyWifiReport;
        encryptEnable = o.encryptEnable;
        imdMergeReportEnable = o.imdMergeReportEnable;
        identifiers = o.identifiers;
        overseaIdentifiers = o.overseaIdentifiers;
        customPackageName = o.customPackageName;
        urls.clear();
        urls.putAll(o.urls);
    }

    public boolean isReportEnable() {
        return reportEnable;
    }

    public boolean isReportEnableWhenScreenOff() {
        return reportEnableWhenScreenOff;
    }

    public boolean isReportEnableWhenSavePower() {
        return reportEnableWhenSavePower;
    }

    public boolean isReportEnableWhenLowPower() {
        return reportEnableWhenLowPower;
    }

    public int getLowPowerThreshold() {
        return lowPowerThreshold;
    }

    public boolean isReportEnableWhenNetWorkChange() {
        return reportEnableWhenNetWorkChange;
    }

    public boolean isSharedReport() {
        return sharedReport;
    }

    public boolean getIdTransformEnable() {
        return idTransformEnable;
    }

    public boolean isDefaultIdentifiersEnable() {
        return defaultIdentifiersEnable;
    }

    public boolean isOnlyWifiReport() {
        return onlyWifiReport;
    }

    public boolean isEncryptEnable() {
        return encryptEnable;
    }

    public int isImdMergeReportEnable() {
        return imdMergeReportEnable;
    }

    public boolean hasIdentifiers() {
        return identifiers != UNSET;
    }

    public int getIdentifiers() {
        return identifiers == UNSET ? 0 : identifiers;
    }

    public boolean hasOverseaIdentifiers() {
        return overseaIdentifiers != UNSET;
    }

    public int getOverseaIdentifiers() {
        return overseaIdentifiers == UNSET ? 0 : overseaIdentifiers;
    }

    public String getCustomPackageName() {
        return customPackageName;
    }

    public String getSingleImdUrl(String region) {
        return url("singleImd", region);
    }

    public String getSingleDelayUrl(String region) {
        return url("singleDelay", region);
    }

    public String getTraceImdUrl(String region) {
        return url("traceImd", region);
    }

    public String getTraceDelayUrl(String region) {
        return url("traceDelay", region);
    }

    private String url(String kind, String region) {
        String url = urls.get(kind + "|" + region);
        return url != null ? url : "";
    }

    /** Takes over every value that other has set: identifiers, URLs and a package name only when set there. */
    public void merge(Config other) {
        if (other == null || other == this) {
            return;
        }
        int ids = identifiers;
        int overseaIds = overseaIdentifiers;
        String pkg = customPackageName;
        Map<String, String> oldUrls = new HashMap<>(urls);
        copyFrom(other);
        if (other.identifiers == UNSET) {
            identifiers = ids;
        }
        if (other.overseaIdentifiers == UNSET) {
            overseaIdentifiers = overseaIds;
        }
        if (other.customPackageName == null || other.customPackageName.isEmpty()) {
            customPackageName = pkg;
        }
        for (Map.Entry<String, String> e : oldUrls.entrySet()) {
            if (!urls.containsKey(e.getKey())) {
                urls.put(e.getKey(), e.getValue());
            }
        }
    }

    public Builder newBuilder() {
        return new Builder(this, true);
    }

    @Override
    public String toString() {
        return "Config{report=" + reportEnable + ", wifiOnly=" + onlyWifiReport + ", encrypt=" + encryptEnable
                + ", ids=" + Integer.toHexString(getIdentifiers()) + ", overseaIds="
                + Integer.toHexString(getOverseaIdentifiers()) + ", defaultIds=" + defaultIdentifiersEnable + "}";
    }

    public static class Builder {
        protected final Config config;

        public Builder() {
            this(new Config());
        }

        protected Builder(Config base) {
            this.config = base;
        }

        Builder(Config source, boolean copy) {
            this(new Config(source));
        }

        public Builder setReportEnable(boolean enable) {
            config.reportEnable = enable;
            return this;
        }

        public Builder setReportEnableWhenScreenOff(boolean enable) {
            config.reportEnableWhenScreenOff = enable;
            return this;
        }

        public Builder setReportEnableWhenSavePower(boolean enable) {
            config.reportEnableWhenSavePower = enable;
            return this;
        }

        public Builder setReportEnableWhenLowPower(boolean enable, int threshold) {
            config.reportEnableWhenLowPower = enable;
            config.lowPowerThreshold = threshold;
            return this;
        }

        public Builder setReportEnableWhenNetWorkChange(boolean enable) {
            config.reportEnableWhenNetWorkChange = enable;
            return this;
        }

        public Builder setSharedReport(boolean shared) {
            config.sharedReport = shared;
            return this;
        }

        public Builder setIdTransformEnable(boolean enable) {
            config.idTransformEnable = enable;
            return this;
        }

        public Builder setDefaultIdentifiersEnable(boolean enable) {
            config.defaultIdentifiersEnable = enable;
            return this;
        }

        public Builder setOnlyWifiReport(boolean wifiOnly) {
            config.onlyWifiReport = wifiOnly;
            return this;
        }

        public Builder setEncryptEnable(boolean enable) {
            config.encryptEnable = enable;
            return this;
        }

        public Builder setImdMergeReportEnable(boolean enable) {
            config.imdMergeReportEnable = enable ? 1 : 0;
            return this;
        }

        public Builder setIdentifiers(int identifiers) {
            config.identifiers = identifiers;
            return this;
        }

        public Builder setOverseaIdentifiers(int identifiers) {
            config.overseaIdentifiers = identifiers;
            return this;
        }

        public Builder setCustomPackageName(String packageName) {
            config.customPackageName = packageName != null ? packageName : "";
            return this;
        }

        /** kind: "singleImd", "singleDelay", "traceImd" or "traceDelay". */
        public Builder setUrl(String kind, String region, String url) {
            config.urls.put(kind + "|" + region, url);
            return this;
        }

        public Config build() {
            return new Config(config);
        }
    }
}
