/*
 * Holds the recommendation cache config that Gson fills from JSON: the keys loadSwitch,
 * requestSwitch and scenes map to two switches and a list of per-scene timing entries. Each
 * PageCacheTimeConfig pairs a scene id with a show-cache delay and a refresh threshold.
 */
package com.vivo.appstore.rec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonRecommendCacheMessage {
    @SerializedName("loadSwitch")
    public boolean mLoadCache;
    @SerializedName("requestSwitch")
    public int mRequestSwitch;
    @SerializedName("scenes")
    public List<PageCacheTimeConfig> mConfigs;

    @Override
    public String toString() {
        // Leaves mConfigs out of the string, so a logged message shows only the two switches.
        return "CommonRecommendCacheMessage{" + "mLoadCache=" + mLoadCache + ", mRequestSwitch="
                + mRequestSwitch + '}';
    }

    public static class PageCacheTimeConfig {
        @SerializedName("id")
        public int mPageScene;
        @SerializedName("ns")
        public int mShowCacheDelayTime;    //展现缓存延时
        @SerializedName("xs")
        public int mRefreshThresholdTime;  //刷新缓存阈值

        /**
         * Builds an entry in code with the same three values that Gson would otherwise fill from
         * the id, ns and xs keys.
         */
        public PageCacheTimeConfig(int pageScene, int showCacheDelayTime,
                int refreshThresholdTime) {
            this.mPageScene = pageScene;
            this.mShowCacheDelayTime = showCacheDelayTime;
            this.mRefreshThresholdTime = refreshThresholdTime;
        }

        @Override
        public String toString() {
            return "PageCacheTimeConfig{" + "mPageScene=" + mPageScene + ", mShowCacheDelayTime="
                    + mShowCacheDelayTime + ", mRefreshThresholdTime=" + mRefreshThresholdTime
                    + '}';
        }
    }
}
