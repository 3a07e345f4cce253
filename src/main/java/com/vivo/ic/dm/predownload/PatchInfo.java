/*
 * Holds the incremental patch details that PreDownloadParser reads from the "patches" object of a
 * reply: patch URL forced to https, patch and lower-version hash ids, size and version, with plain
 * getters and setters and no checks.
 */
package com.vivo.ic.dm.predownload;

public class PatchInfo {
    private String mLowHashId;
    private String mPatchHashId;
    /**
     * Parsed with optInt, so a missing size becomes 0.
     */
    private int mPatchSize;
    private String mPatchURL;
    private int mPatchVer;

    public String getLowHashId() {
        return this.mLowHashId;
    }

    public String getPatchHashId() {
        return this.mPatchHashId;
    }

    public int getPatchSize() {
        return this.mPatchSize;
    }

    public String getPatchURL() {
        return this.mPatchURL;
    }

    public int getPatchVer() {
        return this.mPatchVer;
    }

    public void setLowHashId(String lowHashId) {
        this.mLowHashId = lowHashId;
    }

    public void setPatchHashId(String patchHashId) {
        this.mPatchHashId = patchHashId;
    }

    public void setPatchSize(int patchSize) {
        this.mPatchSize = patchSize;
    }

    public void setPatchURL(String patchURL) {
        this.mPatchURL = patchURL;
    }

    public void setPatchVer(int patchVer) {
        this.mPatchVer = patchVer;
    }
}
