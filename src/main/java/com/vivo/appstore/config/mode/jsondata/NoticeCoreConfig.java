/*
 * Plain holder for notice scoring settings: an expiry time, a default score and two type lists
 * kept as strings, exposed only through final getters and setters.
 */
package com.vivo.appstore.config.mode.jsondata;

public final class NoticeCoreConfig {
    private long expireTime;//过期时间

    private double defaultScore;//默认分数


    private String noticeTypeList;//通知类型列表

    private String pushTypeList;//PUSH类型列表

    public final double getDefaultScore() {
        return defaultScore;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    public final String getNoticeTypeList() {
        return noticeTypeList;
    }

    public final String getPushTypeList() {
        return pushTypeList;
    }

    public final void setDefaultScore(double defaultScore) {
        this.defaultScore = defaultScore;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setNoticeTypeList(String noticeTypeList) {
        this.noticeTypeList = noticeTypeList;
    }

    public final void setPushTypeList(String pushTypeList) {
        this.pushTypeList = pushTypeList;
    }

    @Override
    public String toString() {
        // Prints every field, including null lists, in a single line.
        return "NoticeCoreConfig(expireTime=" + expireTime + ", defaultScore=" + defaultScore + ", noticeTypeList=" + noticeTypeList + ", pushTypeList=" + pushTypeList + ')';
    }


}
