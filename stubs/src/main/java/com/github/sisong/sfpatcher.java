/*
 * Stand-in for the sfpatcher APK-diff SDK (com.github.sisong), which no registry serves. Its
 * native library cannot be loaded here, so it reports no patch support, as the real one does when
 * its .so is missing; a patch call fails and the caller downloads the whole APK instead.
 */
package com.github.sisong;

import android.content.Context;

public final class sfpatcher {
    private sfpatcher() {
    }

    /** Diff details the real SDK fills in while patching; none here. */
    public static final class TDiffInfo {
    }

    public static boolean isSupportPatch() {
        return false;
    }

    public static void initLib(Context context) {
        // No native library to load.
    }

    /** Returns -1: no patch is applied. */
    public static int patch(String oldApkPath, String diffPath, String outNewApkPath,
            boolean isUseCache, int threadNum, TDiffInfo diffInfo) {
        return -1;
    }
}
