/*
 * Gson-mapped settings for caching recommendation display: two switches, a per-page list of timing
 * configs, a cache name, an icon cache type and threshold, and an hourly update interval. @Keep on
 * both classes holds them and their members back from code shrinking.
 */
package com.vivo.appstore.rec.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通用展示推荐缓存的策略
 * 实体
 */
@Keep
public class CommonCacheMessage {
    /**
     * 是否开启缓存读取
     */
    @SerializedName(value = "loadSwitch")
    public boolean mRecCacheType;
    /**
     * 是否开启接口请求
     */
    @SerializedName(value = "requestSwitch")
    public int mRecCacheSwitch;

    /**
     * 分页缓存策略
     */
    @SerializedName(value = "scenes")
    public List<PageCacheTimeConfig> mRecScenes;

    /**
     * 缓存的名称
     */
    @SerializedName(value = "cacheScene")
    public String mCacheScene;

    /**
     * 图标缓存类型
     */
    @SerializedName(value = "iconCacheType")
    public int mIconCacheType;

    /**
     * 图标缓存阈值
     */
    @SerializedName(value = "iconCacheThreshold")
    public float mIconCacheThreshold;

    /**
     * 缓存更新时间间隔
     */
    @SerializedName(value = "cacheUpdateHour")
    public int mCacheUpdateHourInterval;

    /**
     * Logs only the two switches; the scene list, cache name, icon settings and update interval
     * are left out.
     */
    @Override
    public String toString() {
        return "CommonRecommendCacheMessage{"
                + "mLoadCache=" + mRecCacheType
                + ", mRequestSwitch=" + mRecCacheSwitch
                + '}';
    }

    /**
     * 单一页面缓存策略
     */
    @Keep
    public static class PageCacheTimeConfig {
        /**
         * 页面id
         */
        @SerializedName(value = "id")
        public int mPageScene;
        /**
         * Read from the short JSON key "ns".
         */
        @SerializedName(value = "ns")
        public int mShowCacheDelayTime;
        /**
         * Read from the short JSON key "xs".
         */
        @SerializedName(value = "xs")
        public int mRefreshThresholdTime;


        /**
         * Lets code build a page config directly, taking the page id and the two timings in the
         * order given.
         */
        public PageCacheTimeConfig(int pageScene, int showCacheDelayTime, int refreshThresholdTime) {
            mPageScene = pageScene;
            mShowCacheDelayTime = showCacheDelayTime;
            mRefreshThresholdTime = refreshThresholdTime;
        }

        @Override
        public String toString() {
            return "PageCacheTimeConfig{"
                    + "mPageScene=" + mPageScene
                    + ", mShowCacheDelayTime=" + mShowCacheDelayTime
                    + ", mRefreshThresholdTime=" + mRefreshThresholdTime
                    + '}';
        }
    }
}
