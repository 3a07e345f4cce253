/*
 * Gson-mapped guide settings: an app description (package, version name and code, size), three
 * integers with built-in defaults and a code-match flag. SerializedName binds each JSON key to its
 * m-prefixed field.
 */
package com.vivo.appstore.model.jsondata;

import com.google.gson.annotations.SerializedName;

public class GuideDetail {

    /**
     * Non-static inner class, so creating one in code needs an enclosing GuideDetail instance.
     */
    public class AppDetail {
        @SerializedName("packageName")
        public String mPackageName;
        @SerializedName("versionName")
        public String mVersionName;
        @SerializedName("versionCode")
        public int mVersionCode;
        /**
         * Size is a long, so values beyond 2 GB fit without overflow.
         */
        @SerializedName("size")
        public long mAppSize;

        @Override
        public String toString() {
            return "AppDetail{" +
                    "mPackageName='" + mPackageName + '\'' +
                    ", mVersionName='" + mVersionName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    ", mAppSize=" + mAppSize +
                    '}';
        }
    }

    @SerializedName("appDetail")
    public AppDetail mAppDetail;
    /**
     * Field initializers supply 5, 1 and 2048 when the JSON omits these keys and the default
     * constructor builds the object.
     */
    @SerializedName("thirdTime")
    public int mThirdTime = 5;
    @SerializedName("thirdThresholdX")
    public int mThirdThresholdX = 1;
    @SerializedName("thirdThresholdY")
    public int mThirdThresholdY = 2048;
    @SerializedName("codeMatch")
    public boolean mCodeMatch;

    @Override
    public String toString() {
        return "GuideDetail{" +
                "mAppDetail=" + mAppDetail +
                ", mThirdTime=" + mThirdTime +
                ", mThirdThresholdX=" + mThirdThresholdX +
                ", mThirdThresholdY=" + mThirdThresholdY +
                ", mCodeMatch=" + mCodeMatch +
                '}';
    }
}
