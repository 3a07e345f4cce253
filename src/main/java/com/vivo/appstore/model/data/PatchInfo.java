/*
 * Serializable description of a patch package: hash ids, download URL, size, version code string,
 * patch version and the raw JSON it came from. The RETURN_FIELD_* constants hold the returned key
 * names, while the fields themselves are filled only through the setters. equals and hashCode both
 * use exactly mLvHashId, mPatchUrl, mPatchSize and mLvVersionCode. So two patches that differ only
 * in file hash, patch version or full JSON count as equal. Instances behave consistently in hash
 * collections as long as those four fields are not changed after insertion.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class PatchInfo implements Serializable {
    private static final long serialVersionUID = -7952460537946364237L;
    //返回字段
    public static final String RETURN_FIELD_PATCH_VERSION = "patchVer";
    public static final String RETURN_FIELD_PATCH_HASH_ID = "fileHashId";
    public static final String RETURN_FIELD_PATCH_LVHASH_ID = "lvHashId";
    public static final String RETURN_FIELD_PATCH_SIZE = "patchSize";
    public static final String RETURN_FIELD_PATCH_LV_VERSION_CODE = "lvVersionCode";
    public static final String RETURN_FIELD_PATCH_URL = "patchUrl";

    //多重增量patch hashid
    private String mLvHashId;

    //补丁包hashid
    private String mFileHashId;

    //补丁包下载地址
    private String mPatchUrl;

    //patch包大小
    private long mPatchSize;

    //levels versionCode
    private String mLvVersionCode;

    //补丁包版本
    private int mPatchVersion;

    //补丁包全部返回的json
    private String mPatchFullInfo;


    /**
     * Compares the four identity fields with null-safe checks. Because of the getClass check, a
     * subclass instance never equals a plain PatchInfo. Size is compared first as a cheap
     * primitive test before the string comparisons.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PatchInfo info = (PatchInfo) o;
        if (mPatchSize != info.mPatchSize) {
            return false;
        }
        if (mLvHashId != null ? !mLvHashId.equals(info.mLvHashId) : info.mLvHashId != null) {
            return false;
        }
        if (mPatchUrl != null ? !mPatchUrl.equals(info.mPatchUrl) : info.mPatchUrl != null) {
            return false;
        }
        return mLvVersionCode != null
                ? mLvVersionCode.equals(info.mLvVersionCode) : info.mLvVersionCode == null;
    }

    public String getFileHashId() {
        return mFileHashId;
    }

    public String getLvHashId() {
        return mLvHashId;
    }

    public String getLvVersionCode() {
        return mLvVersionCode;
    }

    public String getPatchFullInfo() {
        return mPatchFullInfo;
    }

    public long getPatchSize() {
        return mPatchSize;
    }

    public String getPatchUrl() {
        return mPatchUrl;
    }

    public int getPatchVersion() {
        return mPatchVersion;
    }


    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual 31 multiplier, mapping null to 0.
        // The long size is folded to an int by XORing its high and low halves; size 5 stays 5
        // because its high half is 0.
        int result = mLvHashId != null ? mLvHashId.hashCode() : 0;
        result = 31 * result + (mPatchUrl != null ? mPatchUrl.hashCode() : 0);
        result = 31 * result + (int) (mPatchSize ^ (mPatchSize >>> 32));
        result = 31 * result + (mLvVersionCode != null ? mLvVersionCode.hashCode() : 0);
        return result;
    }

    public void setFileHashId(String fileHashId) {
        mFileHashId = fileHashId;
    }

    public void setLvHashId(String lvHashId) {
        mLvHashId = lvHashId;
    }

    public void setLvVersionCode(String lvVersionCode) {
        mLvVersionCode = lvVersionCode;
    }

    public void setPatchFullInfo(String patchFullInfo) {
        mPatchFullInfo = patchFullInfo;
    }

    public void setPatchSize(long patchSize) {
        mPatchSize = patchSize;
    }

    public void setPatchUrl(String patchUrl) {
        mPatchUrl = patchUrl;
    }

    public void setPatchVersion(final int patchVersion) {
        mPatchVersion = patchVersion;
    }

    /**
     * mPatchFullInfo is left out, so the raw JSON does not appear in this string.
     */
    @Override
    public String toString() {
        return "PatchInfo{" + "mLvHashId='" + mLvHashId + "', mFileHashId='" + mFileHashId + "', "
                + "mPatchUrl='" + mPatchUrl + "', mPatchSize=" + mPatchSize + ", mLvVersionCode='"
                + mLvVersionCode + "', mPatchVersion=" + mPatchVersion + '}';
    }
}
