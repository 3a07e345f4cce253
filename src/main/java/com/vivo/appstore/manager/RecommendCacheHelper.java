/*
 * Static helpers that build, save and clear cached recommendation responses for a category, using
 * RecommendCacheCallback for the tag, per-item conversion, saving and deletion.
 * packageRecommendResponse rewraps a response around a chosen module list and hands the JSON to
 * callback.saveResponse. cacheResponseString writes it to the page-cache database or to a
 * CacheStore file, depending on the database cache switch. deleteCache clears both stores under
 * the same name.
 */
package com.vivo.appstore.manager;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.net.ResponseDataNew;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.model.AppInfo;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.ResponseRecommend;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtil;

import app.cache2.AppCacheDatabase;
import app.cache2.AppCacheDbHelper;
import app.cache2.AppStoreCacheManager;
import app.config.AppContext;
import app.imageloader.CacheStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推荐数据缓存辅助类
*/
public final class RecommendCacheHelper {
    /**
     * An empty file name means this category has no cache, so nothing is cleared. Both stores that
     * cacheResponseString may have written are cleared: the file, and with the database switch on
     * the page cache saved under the same name.
     */
    public static void deleteCache(RecommendCacheCallback callback, int categoryType) {
        final String cacheFileName = RecommendUtil.getCategoryCacheFileName(categoryType);
        if (!TextUtils.isEmpty(cacheFileName)) {
            CacheStore.clearCache(cacheFileName);
            if (AppConfigManager.getInstance().isDbCacheSw()) {
                SQLiteDatabase db = AppCacheDatabase.getInstance().getWritableDatabase();
                // Key 5 matches the value cacheResponseString passes to savePageCache.
                db.delete("new_cache_scene_table", "scene_key=?", new String[]{cacheFileName});
                AppCacheDbHelper.INSTANCE.deleteContentByKeys(db, Collections.singletonList(cacheFileName), 5);
            }
        }
    }

    public static void cacheRawResponse(RecommendCacheCallback callback,
        ResponseRecommend newResponse, int categoryType) {
        // The name comes from getCacheFileName, not getCategoryCacheFileName as in deleteCache and
        // cacheResponseString, and it is used without an empty check.
        if (AppConfigManager.getInstance().isDbCacheSw()) {
            AppStoreCacheManager.getInstance().savePageCache(newResponse.rawData,
                RecommendUtil.getCacheFileName(categoryType), 5);
        } else {
            CacheStore.writeCache(AppStoreApplication.getAppContext(),
                RecommendUtil.getCacheFileName(categoryType), newResponse.rawData);
        }
    }

    public static Pair splitRecommendApps(RecommendCacheCallback callback,
                                             ResponseRecommend<RecommendOuterEntity> newResponse,
                                             boolean isPushCache) {
        List<CommonPushCacheHelper.IconCacheItem> pushAppInfoList = new ArrayList<>();
        List<CommonPushCacheHelper.IconCacheItem> otherAppInfoList = new ArrayList<>();
        // Modules with no apps are skipped. They do not use up the push slot, and only the first
        // module with apps can go to the push list.
        for (RecommendInnerEntity innerEntity : newResponse.value.recList) {
            if (CommonUtils.isEmpty(innerEntity.apps)) {
                continue;
            }
            // Example: with isPushCache true and modules A (empty), B (3 apps) and C (2 apps), B's
            // items go to the first list and C's to the second.
            if (isPushCache) {
                // Passes the module's moduleStyle as the category type for conversion.
                pushAppInfoList.addAll(callback.buildPushCaches(innerEntity.moduleStyle, innerEntity.apps));
                // Cleared after one use, so every later module goes to the other list.
                isPushCache = false;
            } else {
                otherAppInfoList.addAll(callback.buildPushCaches(innerEntity.moduleStyle, innerEntity.apps));
            }
        }
        return new Pair<>(pushAppInfoList, otherAppInfoList);
    }

    /**
     * 构造 CommonPushCacheHelper.IconCacheItem 列表
     */
    public static List<CommonPushCacheHelper.IconCacheItem> toPushCacheList(RecommendCacheCallback mRecommendCacheManager, int categoryType, List<AppInfo> pushAppInfo) {
        // Null or empty input gives a new empty list.
        if (CommonUtils.isEmpty(pushAppInfo)) {
            return new ArrayList<>();
        }
        List<CommonPushCacheHelper.IconCacheItem> cacheList = new ArrayList<>();
        for (AppInfo item : pushAppInfo) {
            // The same for every item: category 16 gives ad type 8 and any other category gives 7.
            // For example, two apps in category 16 give two items with ad type 8.
            int adType = categoryType == 16 ? 8 : 7;
            cacheList.add(new CommonPushCacheHelper.IconCacheItem(adType, item.getBaseAppInfo()));
        }
        return cacheList;
    }

    /**
     * 重新包装 ResponseRecommend
     */
    public static void packageRecommendResponse(RecommendCacheCallback callback, ResponseRecommend<RecommendOuterEntity> newResponse,
                                                         List<RecommendInnerEntity> innerEntityList,
                                                         int categoryType) {
        // A missing response or value only logs; the cache is not deleted.
        if (newResponse == null || newResponse.value == null) {
            AppLog.logError(callback.getTag(), "packageNewResponseByCategoryType response is null or response.value is null");
            return;
        }
        // An empty module list clears the category's cache through the callback instead of saving
        // an empty response.
        if (CommonUtils.isEmpty(innerEntityList)) {
            AppLog.logError(callback.getTag(), "packageNewResponseByCategoryType innerEntityList is empty, delete cache , categoryType=" + categoryType);
            callback.deleteCache(categoryType);
            return;
        }
        AppLog.logDebugObjects(callback.getTag(), "packageNewResponseByCategoryType categoryType=", categoryType, "innerEntityList.size()=", innerEntityList.size());
        // The response fields come from newResponse through copyFrom, and only value is replaced
        // below.
        ResponseDataNew originResponse = new ResponseRecommend<RecommendOuterEntity>().copyFrom(newResponse);
        RecommendOuterEntity outerEntity = new RecommendOuterEntity();
        outerEntity.setTitle(newResponse.value.getTitle());
        // Keeps the original title but uses the given module list.
        outerEntity.recList = innerEntityList;
        originResponse.value = outerEntity;
        String jsonString = JsonUtil.toJsonSafely(originResponse);
        callback.saveResponse(jsonString, categoryType);
    }

    public static void cacheResponseString(RecommendCacheCallback callback, String jsonString, int categoryType) {
        final String cacheFileName = RecommendUtil.getCategoryCacheFileName(categoryType);
        // An empty cache name saves nothing, matching deleteCache, which then clears nothing.
        if (!TextUtils.isEmpty(cacheFileName)) {
            // The switch chooses the store. deleteCache clears the file in either case and the
            // database rows only while the switch is on.
            if (AppConfigManager.getInstance().isDbCacheSw()) {
                AppStoreCacheManager.getInstance().savePageCache(jsonString, cacheFileName, 5);
            } else {
                CacheStore.writeCache(AppContext.getInstance().getContext(),
                        cacheFileName, jsonString);
            }
        }
    }
}
