/*
 * Stand-in for the vendor patch SDK, version 2 (com.vivo.patcher.v2), which no registry serves.
 * Its native patch engine is absent here, so every patch fails (-1) and the caller falls back to
 * the whole APK.
 */
package com.vivo.patcher.v2;

import com.vivo.ic.channelunit.item.ChannalInfo;

public final class PatcherV2 {
    private PatcherV2() {
    }

    public static int patch(String oldApkPath, String patchPath, String newApkPath) {
        return -1;
    }

    /** The channel-keeping variant; fails the same way. */
    public static int patch(String oldApkPath, String patchPath, String newApkPath, ChannalInfo channel)
            throws UnsupportedChannelException {
        return -1;
    }
}
