/*
 * Turns a RecommendContextInfo into a RequestRecommendOuter by copying its scene, package, tag,
 * category and cache settings, starting at page 0 and module 0. Optional fields are set only when
 * present. When the common cache switch is on and the scene has a page cache config, the cache
 * settings are replaced from that config and the category type is copied, with -1 changed to 0 on
 * the caller's object.
 */
package com.vivo.appstore.manager;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.CommonCacheMessage;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RequestRecommendOuter;

public class RecommendRequestBuilder {

    /**
     * Returns null for a null context and a built request otherwise.
     */
    protected final RequestRecommendOuter buildRecommendRequest(RecommendContextInfo recommendContextInfo, PageLoadHelper pageLoadHelper) {
        if (recommendContextInfo == null) {
            return null;
        }
        RequestRecommendOuter newInstance = RequestRecommendOuter.newInstance().setScene(recommendContextInfo.getScene()).setPackageNames(recommendContextInfo.getParentPkgName()).setPackageVersionCode(recommendContextInfo.getParentPkgVersionCode()).setViewTitle(recommendContextInfo.getViewTitle()).setTagId(recommendContextInfo.getTagId()).setLabelGroupId(recommendContextInfo.getTagGroupId()).setCategoryId(recommendContextInfo.getCategoryId()).setCategoryGroupId(recommendContextInfo.getCategoryGroupId()).setCPage(0).setNeedShowCache(recommendContextInfo.isNeedShowCache()).setNeedSaveCache(recommendContextInfo.isNeedSaveCache()).setRefreshThresholdTime(recommendContextInfo.getRefreshThresholdTime()).setCurrentMaxModule(0).setShowCacheDelayTime(recommendContextInfo.getShowCacheDelayTime()).setNoticeType(recommendContextInfo.getNoticeType()).setExternalPackageName(recommendContextInfo.getExternalPackageName());
        newInstance.setPageLoadHelper(pageLoadHelper);
        // Sent as a string only when positive; 0 or less leaves it unset.
        if (recommendContextInfo.getVlow() > 0) {
            newInstance.setVlow(String.valueOf(recommendContextInfo.getVlow()));
        }
        if (recommendContextInfo.isNeedNtSpeed()) {
            newInstance.setNeedNtSpeed(true);
            // Asking for network speed also turns on overriding the diff cache.
            newInstance.setOverrideDiffCache(true);
        }
        // The switch defaults to on when no preference is stored, and the category type is copied
        // only inside this branch.
        if (PrefsRegistry.getDefaultPrefs().getBoolean("KEY_COMMON_RECOMMEND_CACHE_SWITCH", true) && RecommendUtil.hasPageCacheConfig(newInstance.getScene())) {
            CommonCacheMessage.PageCacheTimeConfig pageCacheTimeConfig = RecommendUtil.getPageCacheTimeConfig(newInstance.getScene());
            if (pageCacheTimeConfig != null) {
                // The cache is shown but not saved, replacing the context's own flags. Config
                // times are multiplied by 1000, so mRefreshThresholdTime 30 becomes 30000.
                newInstance.setNeedShowCache(true).setNeedSaveCache(false).setRefreshThresholdTime(pageCacheTimeConfig.mRefreshThresholdTime * 1000).setShowCacheDelayTime(pageCacheTimeConfig.mShowCacheDelayTime * 1000);
            }
            // This changes the passed-in context, so later readers of it also see 0 instead of -1.
            if (recommendContextInfo.getCategoryType() == -1) {
                recommendContextInfo.setCategoryType(0);
            }
            newInstance.setCategoryType(recommendContextInfo.getCategoryType());
        }
        return newInstance;
    }
}
