package com.vivo.upgrade.library.common;

import com.vivo.upgrade.library.VivoUpgradeClient;

import java.io.File;

/**
 * Stand-in for the vendor self-upgrade SDK's configuration (not served by any registry): where
 * the SDK keeps the downloaded package, ending with a separator.
 */
public final class SdkConfig {
    private SdkConfig() {
    }

    public static String getDownloadPath() {
        File dir = VivoUpgradeClient.getContext() != null
                ? new File(VivoUpgradeClient.getContext().getCacheDir(), "upgrade")
                : new File(System.getProperty("java.io.tmpdir"), "upgrade");
        return dir.getAbsolutePath() + File.separator;
    }
}
