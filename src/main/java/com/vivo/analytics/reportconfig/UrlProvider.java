package com.vivo.analytics.reportconfig;

/**
 * The upload URLs of the report: each getter returns the URL given (from the server's config)
 * when it is not empty, else the provider's own.
 */
public class UrlProvider {
    private final String reportUrl;

    /** @param reportUrl where every kind of report goes unless the config names another URL */
    public UrlProvider(String reportUrl) {
        this.reportUrl = reportUrl != null ? reportUrl : "";
    }

    private String urlOrReportUrl(String url) {
        return url != null && !url.isEmpty() ? url : reportUrl;
    }

    public String getApiUrl(String url) {
        return urlOrReportUrl(url);
    }

    public String getApiBackupUrl(String url) {
        return urlOrReportUrl(url);
    }

    public String getExtraUrl(String url) {
        return urlOrReportUrl(url);
    }

    public String getSingleImdUrl(String url) {
        return urlOrReportUrl(url);
    }

    public String getSingleDelayUrl(String url) {
        return urlOrReportUrl(url);
    }

    public String getTraceImdUrl(String url) {
        return urlOrReportUrl(url);
    }

    public String getTraceDelayUrl(String url) {
        return urlOrReportUrl(url);
    }
}
