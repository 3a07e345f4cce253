/*
 * Serializable per-app state for download handling. It holds a status and the status kept before
 * pause or cancel, both starting at DEFAULT_STATUS, plus download mode, ignored status and
 * selection. It also holds a set of network, space and filter check switches that all start true.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class AppModel implements Serializable {
    /**
     * A fixed value lets data serialized earlier still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = -5004724231601820206L;
    public static final int DEFAULT_STATUS = 10000;
    int mStatus = DEFAULT_STATUS;//默认状态
    int mStatusBeforePauseOrCancel = DEFAULT_STATUS;
    int mDownloadMode;//下载类型
    int mIgnoredStatus;//忽略状态
    boolean mChecked = true;//默认选中状态
    boolean mIsMostDl = false;
    int mTableId = -1;
    boolean mNeedCheckUpNetwork = true;
    boolean mSpaceNeedCheckUp = true;
    boolean mNeedFastFilter = true;
    boolean mNeedMaxTaskFilter = true;
    boolean mNeedSellStateFilter = true;
    boolean mNeedSecurityFilter = true;
    boolean mNeedCompatibleFilter = true;
    String mNewFeature;
    String mDownloadStatus = "1";
    private int mSupportBit;
    boolean mDownloadTask = false;

    public int getSupportBit() {
        return mSupportBit;
    }

    public boolean isDownloadTask() {
        return mDownloadTask;
    }

    public void setDownloadTask(boolean mDownloadTask) {
        this.mDownloadTask = mDownloadTask;
    }

    public void setSupportBit(int mSupportBit) {
        this.mSupportBit = mSupportBit;
    }

    @Override
    public String toString() {
        // Prints only the status and the download mode.
        return "AppModel{"
            + "mStatus=" + mStatus
            + ", mDownloadMode=" + mDownloadMode
            + '}';
    }
}
