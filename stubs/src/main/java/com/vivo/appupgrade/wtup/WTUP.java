/*
 * Stand-in for the WTUP APK-patch engine, which no registry serves. Its native library cannot be
 * loaded here, so it reports no support, as the real one does when its .so is missing; the upgrade
 * library then registers no v4 patcher and downloads the whole APK.
 */
package com.vivo.appupgrade.wtup;

import android.content.Context;

public final class WTUP {
    private WTUP() {
    }

    /** Whether the engine can patch on this device at all (checked before registering it). */
    public static boolean supportStatic() {
        return false;
    }

    /** Whether the engine is loaded and ready. */
    public static boolean support() {
        return false;
    }

    public static void initLib(Context context) {
        // No native library to load.
    }

    /** Returns -1: no patch is applied. */
    public static int apkPatch(String oldApkPath, String patchPath, String newApkPath, int threadCount) {
        return -1;
    }

    /** Negative results are errors. */
    public static boolean isError(int result) {
        return result < 0;
    }
}
