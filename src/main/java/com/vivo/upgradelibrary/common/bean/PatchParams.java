package com.vivo.upgradelibrary.common.bean;

/**
 * One patch job for a patch engine: the installed APK, the downloaded patch, where the patched
 * APK goes, and how many threads the engine may use.
 */
public final class PatchParams {
    public final String oldApkPath;
    public final String patchPath;
    public final String newApkPath;
    public final int threadCount;

    public PatchParams(String oldApkPath, String patchPath, String newApkPath, int threadCount) {
        this.oldApkPath = oldApkPath;
        this.patchPath = patchPath;
        this.newApkPath = newApkPath;
        this.threadCount = threadCount;
    }
}
