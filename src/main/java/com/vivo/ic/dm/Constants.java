package com.vivo.ic.dm;

import android.os.Environment;

import java.io.File;

/**
 * Defaults of the download engine.
 */
public final class Constants {
    /** Where downloads go when the Config names no folder. */
    public static final String DEFAULT_DL_PARENT = new File(Environment.getExternalStorageDirectory(),
            "Download/.appstore").getAbsolutePath();
    public static final String DEFAULT_USER_AGENT = "AppStoreDownloadManager";

    private Constants() {
    }
}
