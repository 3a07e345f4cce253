package com.vivo.appstore.model.jsondata;

import e3.c_2;

public class GuideDetail {

    /**
     * A non-static inner class, so every AppDetail needs an enclosing GuideDetail instance to be
     * created.
     */
    public class AppDetail {
        @c_2("packageName")
        public String mPackageName;
        @c_2("versionName")
        public String mVersionName;
        @c_2("versionCode")
        public int mVersionCode;
        @c_2("size")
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

    @c_2("appDetail")
    public AppDetail mAppDetail;
    /**
     * The defaults 5, 1 and 2048 stay in place whenever these fields are never assigned.
     */
    @c_2("thirdTime")
    public int mThirdTime = 5;
    @c_2("thirdThresholdX")
    public int mThirdThresholdX = 1;
    @c_2("thirdThresholdY")
    public int mThirdThresholdY = 2048;
    /**
     * Defaults to false when never assigned.
     */
    @c_2("codeMatch")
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
