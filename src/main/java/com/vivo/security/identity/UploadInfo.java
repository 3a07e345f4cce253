/*
 * Keeps the upload bookkeeping for one device: the time and count of its uploads, a day flag and a
 * token key. A record is built fresh from a device id or from a map of strings. updateInfo stamps
 * the current time and adds one to the count, reset sets both back to zero, and isValid needs a
 * device id with a positive count and time. compareTo orders records by count when both were
 * uploaded today and by timestamp otherwise. toString writes the fields as key=value pairs joined
 * with '&'.
 */
package com.vivo.security.identity;

import android.text.TextUtils;

import com.vivo.security.SecurityConstants;
import com.vivo.security.identity.util.TimeUtils;
import com.vivo.security.log.SecurityLog;

import java.io.Serializable;
import java.util.Map;

public class UploadInfo implements Serializable, Cloneable, Comparable<UploadInfo> {
    private static final long serialVersionUID = 1;
    String deviceId;
    boolean isDayUpload;
    String tokenKey;
    long uploadTimestamp;
    int uploadNum;

    public UploadInfo(String deviceId) {
        this.deviceId = deviceId;
        this.uploadTimestamp = 0;
        this.uploadNum = 0;
        this.isDayUpload = true;
        this.tokenKey = "";
    }

    /**
     * uploadTimestamp and uploadNum must hold numbers; a missing or non-numeric value makes
     * parseLong or parseInt throw NumberFormatException. isDayUpload becomes false only for the
     * exact string "false", and any other value, or none, keeps it true.
     */
    public UploadInfo(Map<String, String> infoMap) {
        this.deviceId = infoMap.get("deviceId");
        this.uploadTimestamp = Long.parseLong(infoMap.get("uploadTimestamp"));
        this.uploadNum = Integer.parseInt(infoMap.get("uploadNum"));
        this.isDayUpload = true;
        if ("false".equals(infoMap.get("isDayUpload"))) {
            this.isDayUpload = false;
        }
        this.tokenKey = infoMap.get("tokenKey");
    }

    // Both uploads today: compare by count; otherwise compare by time
    @Override
    public int compareTo(UploadInfo another) {
        boolean isInSameDay = TimeUtils.isToday(this.uploadTimestamp);
        boolean isAnotherInSameDay = TimeUtils.isToday(another.uploadTimestamp);
        // Example: if one record is from yesterday and the other from today, the timestamps decide
        // and the older record sorts first.
        if (!isInSameDay || !isAnotherInSameDay) {
            long timestampDiff = this.uploadTimestamp - another.uploadTimestamp;
            if (timestampDiff > 0) {
                return 1;
            }
            if (timestampDiff < 0) {
                return -1;
            }
            return 0;
        }
        int uploadNumDiff = this.uploadNum - another.uploadNum;
        if (uploadNumDiff > 0) {
            return 1;
        }
        if (uploadNumDiff < 0) {
            return -1;
        }
        return 0;
    }

    public boolean isValid() {
        boolean ret = false;
        if (TextUtils.isEmpty(this.deviceId)) {
            SecurityLog.debug(SecurityConstants.TAG, "deviceId null");
        } else {
            SecurityLog.debug(SecurityConstants.TAG, "uploadNum is " + this.uploadNum + "," + this.uploadTimestamp);
            // A record built from a device id alone stays invalid until updateInfo has run at
            // least once.
            if (this.uploadNum > 0 && this.uploadTimestamp > 0) {
                ret = true;
            }
        }
        return ret;
    }

    public void updateInfo(boolean isDay, String key) {
        this.uploadTimestamp = System.currentTimeMillis();
        this.uploadNum++;
        this.isDayUpload = isDay;
        // A null or empty key keeps the token key that is already stored.
        if (!TextUtils.isEmpty(key)) {
            this.tokenKey = key;
        }
    }

    @Override
    public String toString() {
        return "deviceId=" + this.deviceId + "&uploadTimestamp=" + this.uploadTimestamp + "&uploadNum=" + this.uploadNum + "&isDayUpload=" + this.isDayUpload + "&tokenKey=" + this.tokenKey;
    }

    /**
     * deviceId, isDayUpload and tokenKey are left unchanged.
     */
    public void reset() {
        this.uploadTimestamp = 0;
        this.uploadNum = 0;
    }

    @Override
    public UploadInfo clone() {
        try {
            // Makes a shallow copy, which here covers primitives and String references.
            return (UploadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
