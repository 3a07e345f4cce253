package com.vivo.appstore.model.data;

/**
 * Where a batch reporter keeps its pending records, under the setter names of the source helpers:
 * the cache name is the preference key of the cached JSON, the report key the switch's key, the
 * preference name the preference file and the report type the daily-limit counter.
 */
public class ReportConfig extends RequestParams {
    public ReportConfig setCacheName(String cacheName) {
        setFilterName(cacheName);
        return this;
    }

    public ReportConfig setReportKey(String reportKey) {
        setKeyword(reportKey);
        return this;
    }

    public ReportConfig setPreferenceName(String preferenceName) {
        setTagName(preferenceName);
        return this;
    }

    public ReportConfig setReportType(int reportType) {
        setSortType(reportType);
        return this;
    }
}
