package com.vivo.ic.dm.util;

/**
 * The download modes stored in the "extra_one" column of a download.
 * <ul>
 * <li>1000 normal (not yet resolved), 1001 normal install, 1002 normal update by patch;</li>
 * <li>1003 silent (not yet resolved), 1004 silent install, 1005 silent update by patch;</li>
 * <li>1006 to 1011 system upgrade downloads: 1006/1009 not yet resolved, 1007/1010 full package,
 * 1008/1011 by patch;</li>
 * <li>1012 patch of a bundle (base patch and split files).</li>
 * </ul>
 */
public final class DownloadMode {
    public static final int NORMAL = 1000;
    public static final int NORMAL_INSTALL = 1001;
    public static final int NORMAL_PATCH = 1002;
    public static final int SILENT = 1003;
    public static final int SILENT_INSTALL = 1004;
    public static final int SILENT_PATCH = 1005;
    public static final int BUNDLE_PATCH = 1012;

    private DownloadMode() {
    }

    /** A download the user asked for (shown in the notification and the download list). */
    public static boolean isNormalDownload(int mode) {
        return mode == 0 || mode == NORMAL || mode == NORMAL_INSTALL || mode == NORMAL_PATCH
                || mode == BUNDLE_PATCH;
    }

    /** A background download that the store installs silently (auto update). */
    public static boolean isDownloadNormalSilentApp(int mode) {
        return mode == SILENT || mode == SILENT_INSTALL || mode == SILENT_PATCH;
    }

    /** A system upgrade download (looked up through the ROM pre-download). */
    public static boolean isDownloadUpgradeApp(int mode) {
        return mode >= 1006 && mode <= 1011;
    }

    /** A system upgrade download by patch. */
    public static boolean isDownloadUpgradePatchApp(int mode) {
        return mode == 1008 || mode == 1011;
    }

    /** Any download of a patch, to be merged with the installed apk before install. */
    public static boolean isDownloadPatch(int mode) {
        return mode == NORMAL_PATCH || mode == SILENT_PATCH || isDownloadUpgradePatchApp(mode)
                || mode == BUNDLE_PATCH;
    }

    /** The downloaded file is a patch that must be merged before the install. */
    public static boolean isPatchInstall(int mode) {
        return isDownloadPatch(mode);
    }
}
