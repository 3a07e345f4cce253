/*
 * Holds notification grouping limits with built-in defaults that apply until a setter replaces
 * them. Both type lists are single comma-separated strings of numeric codes, and the getters
 * return them exactly as stored, without splitting or validating them. The class is final with
 * final accessors, so none of this behaviour can be changed by a subclass.
 */
package com.vivo.appstore.config.mode.jsondata;

/**
 * 通知分组配置
 */
public final class NoticeGroupConfig {
    //支持通知类型
    private String noticeTypeList =
            "28,4,3,1,17,10,30,26,13,29,22,23,24,25,8,6,18,16,2,27,21,7,9,11,5,32,33,20";
    //PUSH类型
    private String pushTypeList = "1,2,3,4,5,6";

    //通知展示数量上限
    private int maxShowNum = 5;

    //刷新间隔
    private int refreshInterval =180;
    //重发次数
    private int resendTimes =2;

    /**
     * Returns the stored limit with no clamping; the default is 5.
     */
    public final int getMaxShowNum() {
        return this.maxShowNum;
    }

    public final String getNoticeTypeList() {
        return this.noticeTypeList;
    }

    public final String getPushTypeList() {
        return this.pushTypeList;
    }

    /**
     * The default is 180; this class does not define the unit.
     */
    public final int getRefreshInterval() {
        return this.refreshInterval;
    }

    /**
     * The default is 2; negative or zero values set through the setter are returned unchanged.
     */
    public final int getResendTimes() {
        return this.resendTimes;
    }

    public final void setMaxShowNum(int maxShowNum) {
        this.maxShowNum = maxShowNum;
    }

    public final void setNoticeTypeList(String noticeTypeList) {
        this.noticeTypeList = noticeTypeList;
    }

    public final void setPushTypeList(String pushTypeList) {
        this.pushTypeList = pushTypeList;
    }

    public final void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public final void setResendTimes(int resendTimes) {
        this.resendTimes = resendTimes;
    }

    @Override
    public String toString() {
        return "NoticeGroupConfig(noticeTypeList=" + noticeTypeList + ", pushTypeList=" + pushTypeList + ", maxShowNum=" + maxShowNum + ", refreshInterval=" + refreshInterval + ", resendTimes=" + resendTimes + ')';
    }

}
