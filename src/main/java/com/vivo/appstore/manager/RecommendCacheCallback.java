package com.vivo.appstore.manager;

import com.vivo.appstore.rec.model.AppInfo;

import java.util.List;

/**
 * 推荐缓存管理回调接口
 */
public interface RecommendCacheCallback {
    /**
     * Log tag used in the helper's messages.
     */
    String getTag();

    /**
     * Called when a repackaged response has no modules left.
     */
    void deleteCache(int categoryType);

    /**
     * 将推荐应用列表转化成 IconCacheItem 列表
     */
    List<CommonPushCacheHelper.IconCacheItem> buildPushCaches(int categoryType, List<AppInfo> pushAppInfoList);

    /**
     * 保存重新包装后的推荐数据
     * @param jsonResponse 推荐数据 json
     * @param categoryType 分类id
     */
    void saveResponse(String jsonResponse, int categoryType);
}
