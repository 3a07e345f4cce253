/*
 * Tracks mobile-network update usage between a start and end day: a running total, a count for
 * today and the time of the last update. The SerializedName keys drop the m prefix, so the JSON
 * uses startDay, endDay and so on.
 */
package com.vivo.appstore.model.jsondata;

import com.google.gson.annotations.SerializedName;

public class ReserveUpdateRecord {

    @SerializedName("startDay")
    private String mStartDay;

    @SerializedName("endDay")
    private String mEndDay;

    /**
     * Both counters start at 0 and grow only through the increase methods; the setters are the
     * only way to lower them.
     */
    @SerializedName("totalMobileUpdateCount")
    private int mTotalMobileUpdateCount = 0;

    @SerializedName("todayMobileUpdateCount")
    private int mTodayMobileUpdateCount = 0;

    /**
     * Stays 0 until setLastMobileUpdateTime is called; the unit of the long is whatever the caller
     * passes.
     */
    @SerializedName("lastMobileUpdateTime")
    private long mLastMobileUpdateTime = 0;

    public ReserveUpdateRecord(String mStartDay, String mEndDay) {
        this.mStartDay = mStartDay;
        this.mEndDay = mEndDay;
    }

    public String getEndDay() {
        return mEndDay;
    }

    public long getLastMobileUpdateTime() {
        return mLastMobileUpdateTime;
    }

    public String getStartDay() {
        return mStartDay;
    }

    public int getTodayMobileUpdateCount() {
        return mTodayMobileUpdateCount;
    }

    public int getTotalMobileUpdateCount() {
        return mTotalMobileUpdateCount;
    }

    public void increaseTodayMobileUpdateCount() {
        // Adds one with no upper bound, so past Integer.MAX_VALUE the int would wrap to a negative
        // value.
        ++mTodayMobileUpdateCount;
    }

    public void increaseTotalMobileUpdateCount() {
        ++mTotalMobileUpdateCount;
    }

    public void setEndDay(String endDay) {
        mEndDay = endDay;
    }

    public void setLastMobileUpdateTime(long lastMobileUpdateTime) {
        mLastMobileUpdateTime = lastMobileUpdateTime;
    }

    public void setStartDay(String startDay) {
        mStartDay = startDay;
    }

    public void setTodayMobileUpdateCount(int todayMobileUpdateCount) {
        mTodayMobileUpdateCount = todayMobileUpdateCount;
    }

    public void setTotalMobileUpdateCount(int totalMobileUpdateCount) {
        mTotalMobileUpdateCount = totalMobileUpdateCount;
    }
}
