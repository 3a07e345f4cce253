package com.vivo.upgrade.library.common;

import com.vivo.upgradelibrary.common.modulebridge.PathBridge;

/**
 * Stand-in for the vendor self-upgrade SDK's settings: where the downloaded package is kept, the
 * upgrade library's download folder (the package file is "<package>.apk" there).
 */
public final class SdkConfig {
    private SdkConfig() {
    }

    public static String getDownloadPath() {
        return PathBridge.pathManager.getDownloadDir();
    }
}
