package com.vivo.upgradelibrary.normal;

import android.app.Application;

import com.vivo.upgradelibrary.common.modulebridge.bridge.ReportBridge;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;

/** Posts the library's events to the upgrade server's report endpoint. */
public class ReportBridgeImpl implements ReportBridge {
    @Override
    public String getReportUrl(Application application) {
        return UpgradeUtils.getReportUrl();
    }
}
