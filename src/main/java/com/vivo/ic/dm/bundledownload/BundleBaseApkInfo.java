/*
 * Mutable holder for one base package's download details. BundleCommonUtil reads its package name,
 * size, md5 and file name to build the database row, and writes the resumed byte count back into
 * it.
 */
package com.vivo.ic.dm.bundledownload;

public class BundleBaseApkInfo {

    /**
     * Every String field starts as an empty string rather than null, so md5 checks see an empty
     * value until a setter runs.
     */
    private String mFileName = "";
    private String mUrl = "";
    private String mMd5 = "";
    private long mSize = 0;
    private String mTitle = "";
    private String mPackageName = "";
    /**
     * Progress in bytes. It is reset to zero when rows are freshly inserted, or copied from a
     * stored row whose md5 matches.
     */
    private long mCurrentBytes = 0;

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        mCurrentBytes = currentBytes;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

}
