package com.vivo.cleansdk.clean.model;

import java.util.List;

/**
 * One junk (or useful-data) entry that a scan found: the rule that matched (package, clean type,
 * category, flag, data id) and the path(s) on the storage it matched.
 */
public class PathCacheModel {
    public String mPath;
    public List<String> mPathList;
    public String mPackageName;
    public int mCleanType;
    public String mCategory;
    public String mUsage;
    public String mCleanAlert;
    public String mJunkType;
    public String mDescription;
    public boolean mRegularType;
    public byte mDisplayType;
    public boolean mEntirety;
    public String mAppName;
    public int mCleanFlag;
    public int mDataID;
    public String mCleanInfo;

    @Override
    public String toString() {
        return "PathCacheModel{" + mPackageName + ", type=" + mCleanType + ", " + (mPath != null ? mPath : mPathList) + "}";
    }
}
