/*
 * Pairs an optional filter reason with a string map of report values. generateReportMap builds
 * such a map from a BaseAppInfo by putting its package name, SSP extension parameter, algBuried
 * and track parameter into a DataAnalyticsMap.
 */
package com.vivo.appstore.model.jsondata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.Map;

public class ReportAppInfo {

    private final String mFilterReason;
    private final Map<String, String> mReportMap;

    public ReportAppInfo(@Nullable final String filterReason,
                         @NonNull final Map<String, String> reportMap) {
        mFilterReason = filterReason;
        // The map is kept as passed, not copied, so later changes by the caller show through
        // getReportMap.
        mReportMap = reportMap;
    }

    @NonNull
    public static Map<String, String> generateReportMap(@NonNull final BaseAppInfo app) {
        // The chained puts run in order on one new DataAnalyticsMap, and the chain's result is
        // returned as the Map<String, String>.
        return DataAnalyticsMap.newInstance()
                .putPackage(app.getAppPkgName())
                .putExtensionParam(app.getSSPInfo().getExtensionParam())
                .putAiMapContextAndTrackParam(app.getAlgBuried(), app.getTrackParam());
    }

    @Nullable
    public String getFilterReason() {
        return mFilterReason;
    }

    @NonNull
    public Map<String, String> getReportMap() {
        return mReportMap;
    }
}
