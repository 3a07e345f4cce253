/*
 * Serializable snapshot of the display fields of a BaseAppInfo: title, size, rating, icon URL,
 * version, category, download count, background color and label. All of them are copied once in
 * the constructor. Later reassignments on the source app do not reach this copy. The setters let
 * individual values be replaced afterwards without touching the source.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class PreLoadAppInfo implements Serializable {
    private static final long serialVersionUID = -7680308775450565394L;

    private String mAppTitle;
    private long mAppFileSize;
    private String mAppRate;
    private String mAppIconUrl;
    private int mAppVersionCode;
    private String mAppVersionName;
    private String mAppCategory;
    private long mAppDownloadNum;
    private String mBackGroundColor;
    private int mLabel;

    /**
     * Reads every field from app at construction time, so app must be non-null; otherwise a
     * NullPointerException is thrown on the first getter call, before any field is set. The label
     * comes from getAppLabel but is stored as mLabel and read through getLabel. All other fields
     * keep the source getter names.
     */
    public PreLoadAppInfo(BaseAppInfo app) {
        mAppTitle = app.getAppTitle();
        mAppFileSize = app.getAppFileSize();
        mAppRate = app.getAppRate();
        mAppIconUrl = app.getAppIconUrl();
        mAppVersionCode = app.getAppVersionCode();
        mAppVersionName = app.getAppVersionName();
        mAppCategory = app.getAppCategory();
        mAppDownloadNum = app.getAppDownloadNum();
        mBackGroundColor = app.getBackGroundColor();
        mLabel = app.getAppLabel();
    }

    public String getAppCategory() {
        return mAppCategory;
    }

    public long getAppDownloadNum() {
        return mAppDownloadNum;
    }

    public long getAppFileSize() {
        return mAppFileSize;
    }

    public String getAppIconUrl() {
        return mAppIconUrl;
    }

    public String getAppRate() {
        return mAppRate;
    }

    public String getAppTitle() {
        return mAppTitle;
    }

    public int getAppVersionCode() {
        return mAppVersionCode;
    }

    public String getAppVersionName() {
        return mAppVersionName;
    }

    public String getBackGroundColor() {
        return mBackGroundColor;
    }

    /**
     * Returns the value copied from the source app's getAppLabel, not a separately computed label.
     */
    public int getLabel() {
        return mLabel;
    }

    public void setAppCategory(String appCategory) {
        mAppCategory = appCategory;
    }

    public void setAppDownloadNum(long appDownloadNum) {
        mAppDownloadNum = appDownloadNum;
    }

    public void setAppFileSize(long appFileSize) {
        mAppFileSize = appFileSize;
    }

    public void setAppIconUrl(String appIconUrl) {
        mAppIconUrl = appIconUrl;
    }

    public void setAppRate(String appRate) {
        mAppRate = appRate;
    }

    public void setAppTitle(String appTitle) {
        mAppTitle = appTitle;
    }

    public void setAppVersionCode(int appVersionCode) {
        mAppVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        mAppVersionName = appVersionName;
    }

    public void setBackGroundColor(String backGroundColor) {
        mBackGroundColor = backGroundColor;
    }

    public void setLabel(int label) {
        mLabel = label;
    }
}
