/*
 * Describes a search background, with light and night image URLs and a validity window, read by
 * Gson through the SerializedName keys. isValid accepts it only when both URLs are non-empty, both
 * begin with "https" and DateUtils puts the current day inside the window. getJsonString writes
 * the same seven keys back with org.json, so its output uses the names Gson reads. @Keep stops
 * code shrinking from removing or renaming the class.
 */
package com.vivo.appstore.search.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

@Keep
public class SearchAtmosphere {
    private static final String TAG = "SearchAtmosphere";
    @SerializedName("id")
    private int mId;
    @SerializedName("imageLightUrl")
    private String mImageLightUrl;
    @SerializedName("imageNightUrl")
    private String mImageNightUrl;
    @SerializedName("createTime")
    private String mCreateTime;
    @SerializedName("updateTime")
    private String mUpdateTime;
    @SerializedName("validDateStart")
    private String mValidDateStart;
    @SerializedName("validDateEnd")
    private String mValidDateEnd;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getImageLightUrl() {
        return mImageLightUrl;
    }

    public void setImageLightUrl(String imageLightUrl) {
        this.mImageLightUrl = imageLightUrl;
    }

    public String getImageNightUrl() {
        return mImageNightUrl;
    }

    public void setImageNightUrl(String imageNightUrl) {
        this.mImageNightUrl = imageNightUrl;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    public String getValidDateStart() {
        return mValidDateStart;
    }

    public void setValidDateStart(String validDateStart) {
        this.mValidDateStart = validDateStart;
    }

    public String getValidDateEnd() {
        return mValidDateEnd;
    }

    public void setValidDateEnd(String validDateEnd) {
        this.mValidDateEnd = validDateEnd;
    }

    /**
     * The checks run in order, and the first one that fails logs its reason and returns false, so
     * a later check never runs after an earlier failure.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(getImageLightUrl()) || TextUtils.isEmpty(getImageNightUrl())) {
            AppLog.logDebugWithTag(TAG, "url is null");
            return false;
        }
        if (!getImageLightUrl().startsWith("https") || !getImageNightUrl().startsWith("https")) {
            AppLog.logDebugWithTag(TAG, "url scheme error");
            return false;
        }
        // How the start and end strings are parsed, and whether the bounds are inclusive, depends
        // on DateUtils.
        if (!DateUtils.isCurrentDayInRange(mValidDateStart, mValidDateEnd)) {
            AppLog.logDebugWithTag(TAG, "not in target range");
            return false;
        }
        return true;
    }

    /**
     * In Android's org.json, putting a null value removes the key, so any null string field is
     * left out of the output instead of being written as null.
     */
    public String getJsonString() {
        try {
            JSONObject object = new JSONObject();
            object.put("id", mId);
            object.put("imageLightUrl", mImageLightUrl);
            object.put("imageNightUrl", mImageNightUrl);
            object.put("createTime", mCreateTime);
            object.put("updateTime", mUpdateTime);
            object.put("validDateStart", mValidDateStart);
            object.put("validDateEnd", mValidDateEnd);
            return object.toString();
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "get jsonString error, ", e);
        }
        // Reached only after an exception, so callers receive an empty string, never null.
        return "";
    }
}
