package com.vivo.analytics.util;

import com.vivo.analytics.VivoDataReport;

/**
 * Whether the SDK's LogUtil writes at all: on while the SDK runs in debug mode.
 */
public final class LogSwitch {
    public static volatile boolean enabled = VivoDataReport.isDebug();

    private LogSwitch() {
    }
}
