package com.vivo.analytics.internal.storage;

import com.vivo.analytics.VivoDataReport;

/**
 * Whether the SDK reports as an oversea build: the host app has set oversea identifiers.
 */
public final class CompatUtils {
    private CompatUtils() {
    }

    public static boolean isOversea() {
        return VivoDataReport.getInstance().getOverseaIdentifiers() != Integer.MAX_VALUE;
    }
}
