package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.app.Application;

/** Where the upgrade library's event reports are posted. */
public interface ReportBridge {
    String getReportUrl(Application application);
}
