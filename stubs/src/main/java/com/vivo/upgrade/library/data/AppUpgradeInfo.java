package com.vivo.upgrade.library.data;

/**
 * Stand-in for the vendor self-upgrade SDK's description of a new version (not served by any
 * registry): the fields the app reads.
 */
public class AppUpgradeInfo {
    private int newVerCode;
    private String newVerName;
    private int level;
    private int apkSize;
    private int patchSize;
    private String patch;
    private String updateContent;

    public AppUpgradeInfo(int newVerCode, String newVerName, int level, int apkSize, int patchSize,
                          String patch, String updateContent) {
        this.newVerCode = newVerCode;
        this.newVerName = newVerName;
        this.level = level;
        this.apkSize = apkSize;
        this.patchSize = patchSize;
        this.patch = patch;
        this.updateContent = updateContent;
    }

    public int getNewVerCode() {
        return newVerCode;
    }

    public String getNewVerName() {
        return newVerName;
    }

    public int getLevel() {
        return level;
    }

    public int getApkSize() {
        return apkSize;
    }

    public int getPatchSize() {
        return patchSize;
    }

    public String getPatch() {
        return patch;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    /** The package the new version is for: the app that checks for its own upgrade. */
    public String getPackageName() {
        return com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder.instance.getPackageName();
    }
}
