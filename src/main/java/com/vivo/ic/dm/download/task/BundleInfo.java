/*
 * Plain holder for one bundle entry's file name, URL, hash id, size, title, package name, progress
 * and two flags, with no logic beyond getters and setters.
 */
package com.vivo.ic.dm.download.task;

public class BundleInfo {
  /**
   * String fields start as empty strings rather than null, so getters return "" until a setter
   * stores another value.
   */
  private String mFileName = "";
  private String mUrl = "";
  private String mHashId = "";
  private long mSize = 0;
  private String mTitle = "";
  private String mPackageName = "";
  /**
   * Progress starts at zero and changes only through setCurrentBytes.
   */
  private long mCurrentBytes = 0;

  /**
   * Both flags default to false; setBaskApk and setVdex are their only writers.
   */
  private boolean isBaskApk;
  private boolean isVdex;

  public long getCurrentBytes() {
    return mCurrentBytes;
  }

  public String getFileName() {
    return mFileName;
  }

  public String getHashId() {
    return mHashId;
  }

  public String getPackageName() {
    return mPackageName;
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

  public boolean isBaskApk() {
    return isBaskApk;
  }

  public boolean isVdex() {
    return isVdex;
  }

  public void setBaskApk(boolean baskApk) {
    isBaskApk = baskApk;
  }

  public void setCurrentBytes(long currentBytes) {
    mCurrentBytes = currentBytes;
  }

  public void setFileName(String fileName) {
    mFileName = fileName;
  }

  public void setHashId(String hashId) {
    mHashId = hashId;
  }

  public void setPackageName(String packageName) {
    this.mPackageName = packageName;
  }

  public void setSize(long size) {
    mSize = size;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  public void setUrl(String url) {
    mUrl = url;
  }

  public void setVdex(boolean vdex) {
    isVdex = vdex;
  }
}
