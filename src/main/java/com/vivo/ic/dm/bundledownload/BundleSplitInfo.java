/*
 * Holds one split's file name, URL, MD5, size and title, plus a running byte count, as plain
 * getters and setters with no checks.
 */
package com.vivo.ic.dm.bundledownload;

public class BundleSplitInfo {
    /**
     * String fields start as empty strings and numeric ones at zero, so an unset split reads back
     * as empty rather than null.
     */
    private String mFileName = "";

    private String mUrl = "";

    private String mMd5 = "";

    private long mSize = 0;

    private String mTitle = "";

    private long mCurrentBytes = 0;

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getMd5() {
        return mMd5;
    }

    public long getSize() {
        return mSize;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Overwrites the progress count as given; nothing here compares it with the size.
     */
    public void setCurrentBytes(long mCurrentsize) {
        this.mCurrentBytes = mCurrentsize;
    }

    public void setFileName(String mFilename) {
        this.mFileName = mFilename;
    }

    public void setMd5(String mMd5) {
        this.mMd5 = mMd5;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

}
