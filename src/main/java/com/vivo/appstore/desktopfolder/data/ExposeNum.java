/*
 * Counts exposures within the current day and keeps the time of the last one, stored as a JSON
 * string. createData rebuilds an instance from that string, or returns a zeroed one when the
 * string is empty or cannot be parsed. toJsonString writes keys named like the fields so the two
 * round-trip.
 */
package com.vivo.appstore.desktopfolder.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtil;

@Keep
public class ExposeNum {

    private long mLastExposeTime;
    private int mExposeNum;

    private ExposeNum() {
        reset();
    }
    public static ExposeNum createData(String data) {
        if (TextUtils.isEmpty(data)) {
            return new ExposeNum();
        }
        ExposeNum result = JsonUtil.fromJsonSafely(data, ExposeNum.class);
        return result == null ? new ExposeNum() : result;
    }

    private void reset () {
        mLastExposeTime = 0;
        mExposeNum = 0;
    }
    public void exposeAddOne() {
        mLastExposeTime = System.currentTimeMillis();
        mExposeNum++;
    }

    /**
     * A last exposure outside today zeroes both fields and returns false, so counting restarts
     * daily; within today a limit of 3 is reached on the third exposure because the test is >=.
     */
    public boolean isBeyondExposeMaxNum() {
        if (CommonUtils.isWithinToday(mLastExposeTime)) {
            return mExposeNum >= AppConfigManager.getInstance().getFolderExposeConfig().getFolderExposeNum();
        } else {
            reset();
            return false;
        }
    }

    public String toJsonString() {
        JsonObject json = new JsonObject();
        json.addProperty("mLastExposeTime", mLastExposeTime );
        json.addProperty("mExposeNum", mExposeNum );
        return json.toString();
    }
}
