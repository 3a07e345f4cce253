package com.vivo.appstore.model.analytics;

import app.analytics4.DataReportHelper;

/**
 * The network type as analytics events carry it (netType): 0 wifi, 1 mobile, 2 other or none; the
 * same value DataReportHelper gives every report.
 */
public final class NetworkTypeHelper {
    private NetworkTypeHelper() {
    }

    public static int getNetworkType() {
        return DataReportHelper.getNetworkType();
    }
}
