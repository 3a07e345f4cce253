/*
 * Tracks the daily state of the multi-app update notice: when it was last shown and with which
 * packages, and when it was last ignored.
 */
package com.vivo.appstore.notify.model.jsondata;

import com.vivo.appstore.utils.CommonUtils;

import java.util.List;

public class MoreAppUpdateNoticeInfo {
    /*
    上一次发送通知的时间
     */
    public long mSendLastDateAndTime;
    /**
     * 今天是否已经显示过多应用更新通知
     */
    public boolean isTodayHasShowedNotify() {
        // True only when the last show fell today and CommonUtils.isEmpty reports the stored
        // package list as not empty, so a show recorded with an empty list counts as not shown.
        return CommonUtils.isToday(mSendLastDateAndTime) && !CommonUtils.isEmpty(mPackageNames);
    }
    /*
    忽略日期
     */
    public long mIgnoredShowNotifyDate;

    /**
     * 记录多应用更新通知被忽略的时间
     */
    public void onIgnoreMultiAppNotify() {
        mIgnoredShowNotifyDate = System.currentTimeMillis();
    }

    /**
     * 今天是否忽略了多应用更新通知
     */
    public boolean isTodayIgnored() {
        return CommonUtils.isToday(mIgnoredShowNotifyDate);
    }

    /*
    已经展示过应用更新通知应用包名集合
     */
    public List<String> mPackageNames;

    /**
     * 记录已展示的应用包名及展示时间
     */
    public void onMultiAppUpdateNotifyShowed(List<String> miniAppNames) {

        // Keeps the caller's list reference itself, so later changes to that list are seen here.
        mPackageNames = miniAppNames;

        mSendLastDateAndTime = System.currentTimeMillis();
    }
}
