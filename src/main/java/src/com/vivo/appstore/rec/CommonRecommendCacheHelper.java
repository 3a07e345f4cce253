/*
 * Singleton that handles a pushed cache message. dealMessage stores the load-cache switch and
 * merges page-scene time configs into an in-memory map, which is persisted as JSON under
 * KEY_PAGE_SCENE_TIME_CONFIGS. When loading is on and the request switch is positive, it fires one
 * recommend request. The response is split by categoryType, and each category whose flag is set in
 * the switch is rewrapped as its own response JSON and saved under a per-category key, or has its
 * cache cleared when empty. The message and the request outcome are each reported as analytics
 * events.
 */
package com.vivo.appstore.rec;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import app.analytics4.DataAnalyticsReporter;
import app.common.PrivacyUtils;
import app.net.request.ApiUrls;
import app.net.request.NetDataLoader;
import app.net.request.NetRequestOptions;
import app.net.request.ResponseParser;
import app.recommend.parser.RecommendOuterParser;
import scheduler.ReactiveStreamExecutors;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.rec.model.CommonRecommendCacheMessage;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.rec.model.ResponseRecommend;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.JsonUtils2;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.settings.SettingsManager;
import com.vivo.appstore.settings.SettingsStore;
import app.prefs.PrefsRegistry;
import app.config.AppContext;
import com.vivo.reactivestream.CommonSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据推送下发的配置，进行通用推荐请求，并缓存
 */
public class CommonRecommendCacheHelper {

    private static final String TAG = "CommonRec.CommonRecommendCacheHelper";
    /**
     * Keyed by page scene. Filled in the constructor from stored JSON or from defaults, so lookups
     * work from the first call.
     */
    private Map<Integer, CommonRecommendCacheMessage.PageCacheTimeConfig> pageCacheConfigs;

    private SettingsStore settings;
    /**
     * Set when a request starts and cleared only by complete or error; while it is set, new
     * requests are dropped.
     */
    private boolean requesting;
    /**
     * The last built request; its params feed the network call and it is also given to the
     * response parser.
     */
    private RequestRecommendOuter lastRequest;

    private CommonRecommendCacheHelper() {
        settings = SettingsManager.getInstance();
        loadPageCacheConfigs();
    }

    /**
     * Only scenes already in the map are overwritten, and unknown scenes are ignored. For example,
     * configs for scenes 2 and 9 against the defaults replace scene 2 and skip 9. The map is
     * re-saved whenever configs is non-empty, even if nothing changed.
     */
    private void mergePageCacheConfigs(List<CommonRecommendCacheMessage.PageCacheTimeConfig> configs) {
        if (!ListUtils.isEmpty(configs)) {
            for (CommonRecommendCacheMessage.PageCacheTimeConfig config : configs) {
                if (config == null) {
                    continue;
                }
                if (pageCacheConfigs.containsKey(config.mPageScene)) {
                    // 新配置覆盖老配置
                    pageCacheConfigs.put(config.mPageScene, config);
                }
            }
            // 保存覆盖后的配置
            settings.putString("KEY_PAGE_SCENE_TIME_CONFIGS",
                    JsonUtils2.toJson(pageCacheConfigs));
        }
    }

    /**
     * 清除对应分类的缓存
     */
    private void clearCategoryCache(int categoryType) {
        // An empty key means the category has no cache name, and nothing is removed.
        String key = RecommendUtil.getCategoryCacheFileName(categoryType);
        if (!TextUtils.isEmpty(key)) {
            PrefsRegistry.getDefaultPrefs().remove(key);
        }
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    public static class InstanceHolder {
        private static final CommonRecommendCacheHelper instance = new CommonRecommendCacheHelper();
    }

    public static CommonRecommendCacheHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Stored JSON wins. When it is missing or decodes to an empty map, defaults for scenes 1 to 6
     * are built and persisted right away.
     */
    private void loadPageCacheConfigs() {
        String configsJson = settings.getString("KEY_PAGE_SCENE_TIME_CONFIGS", null);
        if (!TextUtils.isEmpty(configsJson)) {
            pageCacheConfigs = JsonUtils2.fromJson(configsJson,
                    new TypeToken<HashMap<Integer, CommonRecommendCacheMessage.PageCacheTimeConfig>>() {
                    }.getType());
        }
        if (CommonUtils.isEmptyMap(pageCacheConfigs)) {
            pageCacheConfigs = new HashMap<>();
            // 默认有效的场景类型
            pageCacheConfigs.put(1, createConfig(1, 3));
            pageCacheConfigs.put(2, createDefaultConfig(2));
            pageCacheConfigs.put(3, createDefaultConfig(3));
            pageCacheConfigs.put(4, createDefaultConfig(4));
            pageCacheConfigs.put(5, createDefaultConfig(5));
            pageCacheConfigs.put(6, createDefaultConfig(6));
            settings.putString("KEY_PAGE_SCENE_TIME_CONFIGS", JsonUtils2.toJson(pageCacheConfigs));
        }
    }

    private CommonRecommendCacheMessage.PageCacheTimeConfig createDefaultConfig(int pageScene) {
        return createConfig(pageScene, 0);
    }

    /**
     * Every config made here gets the same third argument, 99. Scene 1 is the only default with a
     * non-zero showCount (3).
     */
    private CommonRecommendCacheMessage.PageCacheTimeConfig createConfig(int pageScene, int showCount) {
        return new CommonRecommendCacheMessage.PageCacheTimeConfig(pageScene, showCount, 99);
    }

    /**
     * 重新封装一个只包含该分类数据的response，并缓存到该分类下
     */
    private void packageResponseByCategory(ResponseRecommend<RecommendOuterEntity> response,
                                           List<RecommendInnerEntity> innerEntityList, int categoryType) {
        // With no response body, neither saving nor clearing happens, so any existing category
        // cache is left as it was.
        if (response == null || response.value == null) {
            LogUtils.w(TAG, "packageNewResponseByCategoryType response is null or response.value is null");
            return;
        }
        if (ListUtils.isEmpty(innerEntityList)) {
            LogUtils.w(TAG, "packageNewResponseByCategoryType innerEntityList is empty, categoryType=" + categoryType);
            // 如果该分类数据为空，则清除原来可能存在的该分类缓存
            clearCategoryCache(categoryType);
            return;
        }

        LogUtils.d(TAG, "packageNewResponseByCategoryType categoryType=", categoryType, "innerEntityList.size()=", innerEntityList.size());
        ResponseRecommend<RecommendOuterEntity> newResponse = new ResponseRecommend<>();
        // The copy keeps the original envelope fields. Its value is replaced by a new outer entity
        // with the same request id but only this category's list. For example, a response with 5
        // games and 3 recommends becomes a game-only response of 5 entries.
        newResponse.copyFrom(response);

        RecommendOuterEntity outerEntity = new RecommendOuterEntity();
        outerEntity.setRequestId(response.value.getRequestId());
        outerEntity.recList = innerEntityList;

        newResponse.value = outerEntity;
        saveCategoryCache(JsonUtils2.toJson(newResponse), categoryType);
    }

    /**
     * Error codes used by callers are "3" when privacy is not agreed, "1" for an empty response
     * and "2" for a network error. The code is null on success.
     */
    private void reportRequestResult(long pushId, boolean result, String errorCode) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putKeyValue("push_id", String.valueOf(pushId))
                .putKeyValue("is_success", result ? "1" : "0")
                .putKeyValue("error_code", errorCode);
        DataAnalyticsReporter.reportEventInternal("00308|010", false, map);
    }

    private void requestCache(long pushId, int requestSwitch) {
        LogUtils.d(TAG, "requestCommonRecommendCache requestSwitch:", requestSwitch);
        // This check happens before requesting is set, so a refusal does not block later requests.
        if (!PrivacyUtils.isPrivacyAgreed()) {
            LogUtils.w(TAG, "requestCommonRecommendCache the store is not active");
            reportRequestResult(pushId, false, "3");
            return;
        }
        // A duplicate request is dropped silently, and no analytics result is reported for it.
        if (requesting) {
            return;
        }
        requesting = true;
        RequestRecommendOuter builder = RequestRecommendOuter.newInstance().setPageIndex(1);
        builder.setScene(20111);
        // The switch is also sent as the cache type, so the request carries the same category
        // flags used later when splitting.
        builder.setCacheType(requestSwitch);
        lastRequest = builder;
        ResponseParser<RecommendOuterEntity> recommendRequest =
                new RecommendOuterParser(RecommendOuterEntity.class, false, lastRequest, false)
                        .setResponseClass(ResponseRecommend.class);
        // observeOn moves the callbacks, and so the splitting and saving, onto the
        // ReactiveStreamExecutors runner.
        NetDataLoader.load(new NetRequestOptions.Builder(ApiUrls.RECOMMEND_OUTER_URL)
                        .setParams(lastRequest.getParamsMap())
                        .setRequestMethod(1)
                        .setDataParserListener(recommendRequest)
                        .build())
                .observeOn(ReactiveStreamExecutors.getRunner())
                .subscribe(new CommonSubscriber<ResponseRecommend<RecommendOuterEntity>>() {
                    @Override
                    protected void next(ResponseRecommend<RecommendOuterEntity> response) {
                        LogUtils.d(TAG, "requestCommonRecommendCache", response);
                        // An empty result counts as failure code 1. requesting is still reset
                        // later, in complete.
                        if (response == null || response.value == null || ListUtils.isEmpty(response.value.recList)) {
                            reportRequestResult(pushId, false, "1");
                            LogUtils.w(TAG, "requestCommonRecommendCache response is empty, response:" + response);
                            return;
                        }
                        // Success is reported before the categories are split and saved.
                        reportRequestResult(pushId, true, null);
                        splitResponseByCategory(response, requestSwitch);
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        LogUtils.e(TAG, "error", throwable);
                        reportRequestResult(pushId, false, "2");
                        requesting = false;
                    }

                    @Override
                    protected void complete() {
                        LogUtils.i(TAG, "complete");
                        requesting = false;
                    }
                });
    }

    private void saveCategoryCache(String response, int categoryType) {
        String key = RecommendUtil.getCategoryCacheFileName(categoryType);
        if (!TextUtils.isEmpty(key)) {
            settings.putString(key, response);
        }
    }

    /**
     * 将请求回来的推荐按照分类进行保存
     */
    private void splitResponseByCategory(ResponseRecommend<RecommendOuterEntity> response,
                                         int requestSwitch) {
        // A non-positive switch selects no category, so nothing is saved.
        if (response == null || requestSwitch <= 0 || response.value == null || ListUtils.isEmpty(response.value.recList)) {
            LogUtils.w(TAG, "splitResponseByCategoryType param error, response:" + response);
            return;
        }

        List<RecommendInnerEntity> recommendList = new ArrayList<>();
        List<RecommendInnerEntity> gameList = new ArrayList<>();
        List<RecommendInnerEntity> mcList = new ArrayList<>();
        // categoryType 2 goes to games, 1 to recommend and 0 to mc. Null entries and any other
        // type are dropped.
        for (RecommendInnerEntity re : response.value.recList) {
            if (re == null) {
                continue;
            }
            if (re.categoryType == 2) {
                gameList.add(re);
            } else if (re.categoryType == 1) {
                recommendList.add(re);
            } else if (re.categoryType == 0) {
                mcList.add(re);
            }
        }

        // Flag 1 selects the game cache, 2 the recommend cache and 4 the mc cache. For example,
        // requestSwitch 5 saves or clears games and mc and leaves the recommend cache untouched. A
        // selected category with no entries has its cache cleared.
        if (ListUtils.containsFlag(requestSwitch, 1L)) {
            packageResponseByCategory(response, gameList,
                    2);
        }
        if (ListUtils.containsFlag(requestSwitch, 2L)) {
            packageResponseByCategory(response, recommendList,
                    1);
        }
        if (ListUtils.containsFlag(requestSwitch, 4L)) {
            packageResponseByCategory(response, mcList,
                    0);
        }
    }

    /**
     * Ignores a null message. Otherwise it always stores the switch, merges the configs and
     * reports event 00307|010. The request is made only when mLoadCache is true and mRequestSwitch
     * is positive.
     */
    public void dealMessage(CommonRecommendCacheMessage commonRecommendCacheMessage, long pushId) {
        if (commonRecommendCacheMessage == null) {
            LogUtils.w(TAG, "dealMessage commonRecommendCacheMessage == null");
            return;
        }
        // Stored even when false, so a push can turn the cache feature off.
        settings.putBoolean("KEY_COMMON_RECOMMEND_CACHE_SWITCH", commonRecommendCacheMessage.mLoadCache);
        mergePageCacheConfigs(commonRecommendCacheMessage.mConfigs);
        if (commonRecommendCacheMessage.mLoadCache) {
            if (commonRecommendCacheMessage.mRequestSwitch > 0) {
                requestCache(pushId, commonRecommendCacheMessage.mRequestSwitch);
            }
        }

        DataAnalyticsMap reportMap = DataAnalyticsMap.newInstance()
                .putKeyValue("push_id", String.valueOf(pushId))
                .putKeyValue("load_cache", commonRecommendCacheMessage.mLoadCache ? "1" : "0")
                .putKeyValue("get_cache", String.valueOf(commonRecommendCacheMessage.mRequestSwitch));
        DataAnalyticsReporter.reportEventInternal("00307|010", false, reportMap);
    }

    /**
     * Returns null for a scene that is not in the map, for example scene 7 with the default
     * configs.
     */
    public CommonRecommendCacheMessage.PageCacheTimeConfig getPageCacheTimeConfig(int pageScene) {
        return pageCacheConfigs.get(pageScene);
    }

}
