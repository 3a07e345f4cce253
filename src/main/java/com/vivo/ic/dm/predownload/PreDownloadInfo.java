/*
 * Carries the parsed result of one pre-download request: server return code, file and backup URLs,
 * hash id, sell and security states, and patch, OBB, vdex and split-bundle details.
 * PreDownloadParser fills it through the setters and a few public fields, and AppstorePreDownload
 * accepts it only when check() passes before handing it to DownloadManager. Fields the reply does
 * not contain keep the Java defaults or the initial values set here.
 */
package com.vivo.ic.dm.predownload;

import android.text.TextUtils;

import com.vivo.appstore.model.data.ObbInfo;
import com.vivo.ic.dm.download.task.BundleInfo;

import java.util.List;

/**
 * 提前请求
 */

public class PreDownloadInfo {
    private int mAppSource; // 应用来源
    private int mStateCompatible;
    private String mBackupUrl;
    public long mApkSize; // APK大小
    private boolean mIsPatch; // 是否存在增量补丁下载
    private boolean mNewSignFile;
    /**
     * Null unless the reply has a bundleSplites array; then set to a list that may be empty.
     */
    private List<BundleInfo> bundleDownloadInfoList = null;
    /**
     * Kept as the raw string from the reply's code field; check() compares it with "10000", the
     * same value as PreDownloadParser.DOWNLOAD_CODE_SUCCESS.
     */
    private String mDownloadCode;
    /**
     * Null unless the reply carries a patches object.
     */
    private PatchInfo mPatchInfo = null;
    private String mFileUrl; // 服务器返回的应用地址
    private String mFileHashId; // 服务器返回的hashId
    private int mStateSell; //1 下架 0 上架
    private int mStateSecurity; //1 病毒 0 安全
    public boolean isRom = false;
    public boolean isBackupHost = false; //下载地址是否是备份地址；
    /**
     * Set from the reply's types value, 0 when absent.
     */
    private int mType;
    /**
     * The parser sets it whenever the value object exists, even when its OBB URLs are empty.
     */
    public ObbInfo mObbInfo; //大包信息
    public boolean isDynamicBundle = false;
    /**
     * Initialized so it is not null even when no value object was parsed.
     */
    public String mRequiredSplitTypes = "";
    public boolean isSupportAutoOpen = false;
    /**
     * The vdex fields stay null or 0 unless the vdex switch is on and the reply has vdexInfo.
     */
    public String mVdexUrl;
    public int mVdexVersion;
    public long mVdexSize;
    /**
     * Starts at 1, the same fallback the parser uses when dexStatus is missing.
     */
    public int mDexStatus = 1;

    public List<BundleInfo> getBundleDownloadInfoList() {
        return bundleDownloadInfoList;
    }

    public String getDownloadCode() {
        return this.mDownloadCode;
    }

    public long getApkSize() {
        return mApkSize;
    }

    public int getAppSource() {
        return mAppSource;
    }

    public String getBackupUrl() {
        return this.mBackupUrl;
    }

    public String getFileHashId() {
        return this.mFileHashId;
    }

    public String getFileUrl() {
        return this.mFileUrl;
    }

    public PatchInfo getPatchInfo() {
        return this.mPatchInfo;
    }

    public int getStateCompatible() {
        return mStateCompatible;
    }

    public int getStateSecurity() {
        return mStateSecurity;
    }

    public int getStateSell() {
        return mStateSell;
    }

    public int getType() {
        return mType;
    }

    public ObbInfo getObbInfo() {
        return mObbInfo;
    }

    public boolean isPatch() {
        return this.mIsPatch;
    }

    public boolean isRom() {
        return isRom;
    }

    public boolean isNewSignFile() {
        return this.mNewSignFile;
    }

    public boolean isBackupHost() {
        return isBackupHost;
    }

    public boolean isDynamicBundle() {
        return isDynamicBundle;
    }

    public void setApkSize(long apkSize) {
        this.mApkSize = apkSize;
    }

    public void setAppSource(int appSource) {
        this.mAppSource = appSource;
    }

    public void setBackupHost(boolean backupHost) {
        isBackupHost = backupHost;
    }

    public void setBackupUrl(String backupUrl) {
        this.mBackupUrl = backupUrl;
    }

    public void setFileHashId(String izxId) {
        this.mFileHashId = izxId;
    }

    public void setObbInfo(ObbInfo obbInfo) {
        this.mObbInfo = obbInfo;
    }

    public void setFileUrl(String fileUrl) {
        this.mFileUrl = fileUrl;
    }

    public void setPatchInfo(PatchInfo patchInfo) {
        this.mPatchInfo = patchInfo;
    }

    public void setIsPatch(boolean isPatch) {
        this.mIsPatch = isPatch;
    }

    public void setDynamicBundle(boolean dynamicBundle) {
        isDynamicBundle = dynamicBundle;
    }

    public String getRequiredSplitTypes() {
        return mRequiredSplitTypes;
    }

    public void setRequiredSplitTypes(String requiredSplitTypes) {
        mRequiredSplitTypes = requiredSplitTypes;
    }

    public void setNewSignFile(boolean newSignFile) {
        this.mNewSignFile = newSignFile;
    }

    public void setRom(boolean isRoomSafe) {
        this.isRom = isRoomSafe;
    }

    public void setStateCompatible(int stateCompatible) {
        this.mStateCompatible = stateCompatible;
    }

    public void setStateSecurity(int stateSecurity) {
        this.mStateSecurity = stateSecurity;
    }

    public void setStateSell(int stateSell) {
        this.mStateSell = stateSell;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setDownloadCode(String downloadCode) {
        this.mDownloadCode = downloadCode;
    }

    public void setBundleDownloadInfoList(List<BundleInfo> bundleDownloadInfoList) {
        this.bundleDownloadInfoList = bundleDownloadInfoList;
    }

    public String getVdexUrl() {
        return mVdexUrl;
    }

    public void setVdexUrl(String vdexUrl) {
        mVdexUrl = vdexUrl;
    }

    public int getVdexVersion() {
        return mVdexVersion;
    }

    public void setVdexVersion(int vdexVersion) {
        mVdexVersion = vdexVersion;
    }

    public long getVdexSize() {
        return mVdexSize;
    }

    public void setVdexSize(long vdexSize) {
        mVdexSize = vdexSize;
    }

    public int getDexStatus() {
        return mDexStatus;
    }

    public void setDexStatus(int dexStatus) {
        mDexStatus = dexStatus;
    }

    /**
     * Gate used by AppstorePreDownload: true only when the code is "10000", the file URL is
     * non-empty, and security and sell are both 0. Example: code "10000" with a URL set but sell 1
     * gives false, and the download stops with error 999.
     */
    public boolean check() {
        return "10000".equals(mDownloadCode) && !TextUtils.isEmpty(mFileUrl) && mStateSecurity == 0 && mStateSell == 0;
    }

    /**
     * Prints only the core fields; patch, OBB, vdex and bundle details are left out.
     */
    @Override
    public String toString() {
        return "PreDownloadInfo{" +
                "mFileHashId='" + mFileHashId + '\'' +
                ", mFileUrl='" + mFileUrl + '\'' +
                ", mAppSource=" + mAppSource +
                ", mStateSell=" + mStateSell +
                ", mStateSecurity=" + mStateSecurity +
                ", mStateCompatible=" + mStateCompatible +
                ", mDownloadPath=" + mIsPatch +
                ", mNewSignFile=" + mNewSignFile +
                ", mDownloadCode='" + mDownloadCode + '\'' +
                '}';
    }
}
