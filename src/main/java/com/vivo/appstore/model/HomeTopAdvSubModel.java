/*
 * Loads the home top-advert data and passes it to the parent callback. If RecommendPreloadManager
 * already holds an entity, that entity is delivered at once, and a network request then refreshes
 * it and stores the result under the same cache key. Otherwise the cache is read first and then
 * the network. Each emitted reply is tagged with its source before forwarding, and errors forward
 * null. detach clears the callback so that later results are dropped.
 */
package com.vivo.appstore.model;

import com.vivo.appstore.request.NetRequest;
import com.vivo.appstore.request.NetResponse;
import app.net.request.ApiUrls;
import com.vivo.appstore.manager.RecommendPreloadManager;
import com.vivo.appstore.model.data.HomeTopAdvEntity;
import com.vivo.appstore.model.cache.CacheKeys;
import com.vivo.appstore.model.cache.CachePolicy;
import com.vivo.appstore.model.parser.TopAdvParser;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

public class HomeTopAdvSubModel {
    private static final String TAG = "HomeTopAdvSubModel";
    private HomeModelCallback parentModel;

    HomeTopAdvSubModel(HomeModelCallback callback) {
        this.parentModel = callback;
    }

    private CommonAndroidSubscriber<NetResponse<HomeTopAdvEntity>> createSubscriber() {
        return new CommonAndroidSubscriber<NetResponse<HomeTopAdvEntity>>() {
            @Override
            protected void next(NetResponse<HomeTopAdvEntity> res) {
                // The source stays -1 when there is no response, and a null entity is still
                // forwarded so the parent can react.
                HomeTopAdvEntity homeTopAdvEntity = null;
                int dataSource = -1;
                if (res != null) {
                    homeTopAdvEntity = res.getData();
                    dataSource = res.getSource();
                    if (homeTopAdvEntity != null) {
                        homeTopAdvEntity.setSource(dataSource);
                    }
                }
                AppLog.debug(TAG, "  mParentModel = " + parentModel + " , entity = " + homeTopAdvEntity + " , dataSource = " + dataSource);
                notifyParent(homeTopAdvEntity);
            }

            @Override
            protected void error(Throwable throwable) {
                AppLog.error(TAG, "CommonAndroidSubscriber error:", throwable);
                // Passing null lets the parent handle a failed load.
                notifyParent(null);
            }

            @Override
            protected void complete() {

            }
        };
    }

    private void notifyParent(HomeTopAdvEntity entity) {
        if (parentModel != null) {
            parentModel.onTopAdvLoaded(entity);
        }
    }

    /**
     * After this, notifyParent ignores any results still in flight.
     */
    public void detach() {
        parentModel = null;
    }

    void requestTopAdvData() {

        HashMap<String, String> map = new HashMap<>();
        NetRequest.Builder<HomeTopAdvEntity> builder = new NetRequest.Builder<>(ApiUrls.TOP_ADV);
        builder.setParser(new TopAdvParser());
        builder.setParams(map);
        NetRequest request = builder.build();
        HomeTopAdvEntity preloadCache = RecommendPreloadManager.getInstance().getTopAdv();
        if (preloadCache != null) {
            AppLog.warn(TAG, "requestTopAdvData preload cache data");
            // The parent may receive onTopAdvLoaded more than once here: first the preloaded
            // entity, then the network result.
            notifyParent(preloadCache);
            NetRequestHelper.requestNetAndCache(CacheKeys.create("top_adv_cache_ex_3.3"), request).subscribe(createSubscriber());
        } else {
            AppLog.warn(TAG, "requestTopAdvData not preload cache data");
            NetRequestHelper.loadCacheThenNet(request, CacheKeys.create("top_adv_cache_ex_3.3"), CachePolicy.DEFAULT).subscribe(createSubscriber());
        }
    }
}
