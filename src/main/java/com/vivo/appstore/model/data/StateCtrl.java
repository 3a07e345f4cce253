/*
 * Carries per-app download and display state as serializable fields. These cover status and task
 * type codes, retry and pause counts, trace and search identifiers, a position, a scene id and
 * several flags. mTaskType and mFlagType are bit sets: updateTaskType and updateFlagType set or
 * clear given bits, and checkTaskType tests that every requested task bit is present. Setters
 * store values unchecked, and no method requires another to be called first.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class StateCtrl implements Serializable {

    private static final long serialVersionUID = -2456201201204569870L;

    /**
     * Non-zero defaults are mPosition at -1 and mShowGuessLike at true; every other field starts
     * at zero, false or null.
     */
    private int mAppBuz = 0;
    private int mOperareStatus;
    private int mDownloadTaskType;
    private int mAutoDownloadTimes;
    private long mFlagType;
    /**
     * Bit set of task types. updateTaskType changes only the given bits, whereas setTaskType
     * replaces the whole value.
     */
    private long mTaskType = 0;
    private String mTraceData;
    private int mDownloadSourceType = 0;
    private boolean mIsUseWifiButtonType;
    private boolean mIsWlanTrigger = false;
    private int mDownloadInstallErrorCode = 0;
    private int mPosition = -1;
    private boolean mShowRecommend;
    private int mPassivePauseTimes;
    private boolean mShowGuessLike = true;
    private int mSceneId;
    private boolean mNeedClearTop = false;
    private String mSearchReqId;
    private String mSearchResultCategory;

    public int getAppBuz() {
        return mAppBuz;
    }

    public int getAutoDownloadTimes() {
        return mAutoDownloadTimes;
    }

    public int getDownloadInstallErrorCode() {
        return mDownloadInstallErrorCode;
    }

    public int getDownloadSourceType() {
        return mDownloadSourceType;
    }

    public int getDownloadTaskType() {
        return mDownloadTaskType;
    }

    public long getFlagType() {
        return mFlagType;
    }

    public int getOperareStatus() {
        return mOperareStatus;
    }

    public int getPassivePauseTimes() {
        return mPassivePauseTimes;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getSceneId() {
        return mSceneId;
    }

    public String getSearchReqId() {
        return mSearchReqId;
    }

    public String getSearchResultCategory() {
        return mSearchResultCategory;
    }

    public long getTaskType() {
        return mTaskType;
    }

    public String getTraceData() {
        return mTraceData;
    }

    /**
     * True only when every bit of taskType is also set in mTaskType. Example: with mTaskType
     * 0b0110, taskType 0b0010 gives true and 0b0011 gives false. Passing 0 always returns true.
     */
    public boolean checkTaskType(long taskType) {
        return ((mTaskType & taskType) == taskType);
    }

    public boolean isShowRecommend() {
        return mShowRecommend;
    }

    public boolean isUseWifiButtonType() {
        return mIsUseWifiButtonType;
    }

    public boolean isWlanTrigger() {
        return mIsWlanTrigger;
    }

    public void setAppBuz(int appBuz) {
        mAppBuz = appBuz;
    }

    public void setAutoDownloadTimes(int autoDownloadTimes) {
        mAutoDownloadTimes = autoDownloadTimes;
    }

    public void setDownloadInstallErrorCode(int downloadInstallErrorCode) {
        mDownloadInstallErrorCode = downloadInstallErrorCode;
    }

    public void setDownloadSourceType(int downloadSourceType) {
        mDownloadSourceType = downloadSourceType;
    }

    public void setDownloadTaskType(int downloadTaskType) {
        mDownloadTaskType = downloadTaskType;
    }

    public boolean needClearTop() {
        return mNeedClearTop;
    }

    public void setNeedClearTop(boolean needClearTop) {
        mNeedClearTop = needClearTop;
    }

    public void setIsUseWifiButtonType(boolean isUseWifiButtonType) {
        mIsUseWifiButtonType = isUseWifiButtonType;
    }

    public void setIsWlanTrigger(boolean isWlanTrigger) {
        mIsWlanTrigger = isWlanTrigger;
    }

    public void setFlagType(long flagType) {
        mFlagType = flagType;
    }

    public void setOperareStatus(int operareStatus) {
        mOperareStatus = operareStatus;
    }

    public void setPassivePauseTimes(int passivePauseTimes) {
        mPassivePauseTimes = passivePauseTimes;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setSceneId(int sceneId) {
        mSceneId = sceneId;
    }

    public void setTaskType(long taskType) {
        mTaskType = taskType;
    }

    public void setTraceData(String traceData) {
        mTraceData = traceData;
    }

    public void setSearchReqId(String reqId) {
        mSearchReqId = reqId;
    }

    public void setSearchResultCategory(String resultCategory) {
        mSearchResultCategory = resultCategory;
    }

    public void setShowRecommend(boolean showRecommend) {
        mShowRecommend = showRecommend;
    }

    @Override
    public String toString() {
        // Leaves out flag type, trace data, scene id, clear-top and search fields, so logs built
        // from it do not show them.
        return "StateCtrl{" + "mOperareStatus=" + mOperareStatus + ", mDownloadTaskType=" + mDownloadTaskType + ", mAutoDownloadTimes=" + mAutoDownloadTimes + ", mAppBuz=" + mAppBuz + ", mTaskType=" + mTaskType + ", mDownloadSourceType=" + mDownloadSourceType + ", mTaskType=" + mTaskType + ", mDownloadInstallErrorCode=" + mDownloadInstallErrorCode + ", mPosition=" + mPosition + ", mShowGuessLike=" + mShowGuessLike + ", mShowRecommend=" + mShowRecommend + '}';
    }

    /**
     * Sets the given bits when selected is true and clears them otherwise, leaving all other bits
     * as they were. Example: mFlagType 0b1010 with flagType 0b0010 and selected false gives
     * 0b1000; with 0b0101 and selected true it gives 0b1111.
     */
    public void updateFlagType(long flagType, boolean selected) {
        if (selected) {
            mFlagType = flagType | mFlagType;
        } else {
            mFlagType = ~flagType & mFlagType;
        }
    }

    /**
     * Same set-or-clear rule as updateFlagType, applied to mTaskType, so checkTaskType can then
     * test the result. Example: mTaskType 0 with taskType 0b100 and selected true gives 0b100.
     */
    public void updateTaskType(long taskType, boolean selected) {
        if (selected) {
            mTaskType = taskType | mTaskType;
        } else {
            mTaskType = ~taskType & mTaskType;
        }
    }

}
