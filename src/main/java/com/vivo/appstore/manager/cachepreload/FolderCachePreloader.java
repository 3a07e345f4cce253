/*
 * Warms the desktop folder cache for one static group, either the app folders or the game folders,
 * and then tells the caller through its PreloadCallback. When the desktop folder repository is
 * enabled in config, the work goes to the folder manager's app or game cache through
 * fetchFolderInfo. Otherwise a first-page network request is built and run through ModelDataLoader
 * with the background-save cache strategy. The callback is optional and is signalled whatever the
 * outcome.
 */
package com.vivo.appstore.manager.cachepreload;

import com.vivo.appstore.config.AppConfigManager;
import app.folder.DesktopFolderManager;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.data.DesktopFolderEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

import app.callback4.LoadCallback;
import app.net.request.NetRequestOptions;
import app.cache.strategy.DesktopFolderBackgroundSaveCacheStrategy;
import app.parser.DesktopFolderListJsonParser;
import app.net.request.ApiUrls;

/**
 * The isAppType flag is fixed at construction and picks every app or game variant used below: the
 * cache instance, URL, request tag, response tag, parser and cache strategy.
 */
public class FolderCachePreloader implements CachePreloader {
    /**
     * 是否是应用类型：true-应用；false-游戏
     */
    private final boolean isAppType;

    public FolderCachePreloader(boolean isAppType) {
        this.isAppType = isAppType;
    }

    @Override
    public void preload(final String staticGroupId, final PreloadCallback callback) {
        // The repository branch ends with a return, so the network request below runs only when
        // the repository is disabled.
        if (AppConfigManager.getInstance().isDesktopFolderRepositoryEnabled()) {
            (isAppType
                    ? DesktopFolderManager.getInstance().getAppCache()
                    : DesktopFolderManager.getInstance().getGameCache())
                    .fetchFolderInfo(staticGroupId, new LoadCallback<DesktopFolderEntity>() {
                @Override
                public void onSuccess(DesktopFolderEntity data) {
                    // The loaded entity is not used here; reaching onSuccess only means the
                    // preload has finished.
                    if (callback != null) {
                        callback.complete();
                    }
                }

                @Override
                public void onError(int errorCode, Throwable errMsg) {
                    // An error also completes the callback, so the caller is never left waiting on
                    // a failed fetch.
                    if (callback != null) {
                        callback.complete();
                    }
                }
            });
            // The return stops the network path from fetching the same folder a second time and
            // from completing the callback twice.
            return;
        }

        AppLog.logDebugObjects("CachePreloadManager", "FolderCachePreloader run, mIsAppType: ", isAppType);

        final String url = isAppType ? ApiUrls.getAppFolderUrl(staticGroupId)
                : ApiUrls.getGameFolderUrl(staticGroupId);
        // 游戏和应用使用独立的Key
        final String requestTag = isAppType ? "desktop_folder_app_cache_ex" : "desktop_folder_game_cache_ex";
        final String cacheStatName = isAppType ? "067" : "068";
        DesktopFolderListJsonParser responseHeaderParser = new DesktopFolderListJsonParser(true, 1, isAppType);
        HashMap<String, String> params = new HashMap<>();
        // Only the first page is requested.
        params.put("pageIndex", String.valueOf(1));
        NetRequestOptions<DesktopFolderEntity> request =
                new NetRequestOptions.Builder<DesktopFolderEntity>(url)
                        .setParams(params)
                        .setDataParserListener(responseHeaderParser)
                        .setResponseTag(cacheStatName).build();
        // This subscriber stores nothing itself; it only logs and passes completion on to the
        // callback.
        ModelDataLoader
                .fetchWithCallback(requestTag, request, new DesktopFolderBackgroundSaveCacheStrategy(isAppType))
                .subscribe(new CommonAndroidSubscriber<ResponseData<DesktopFolderEntity>>() {
            @Override
            protected void error(Throwable e) {
                AppLog.logErrorThrowable("CachePreloadManager", "FolderCachePreloader error", e);
                // On error the callback is completed here, because complete() below may not be
                // reached.
                if (callback != null) {
                    callback.complete();
                }
            }

            @Override
            protected void next(ResponseData<DesktopFolderEntity> mResponseData) {
                // A null response or a null entity is only logged; next() never completes the
                // callback, which is left to complete() or error().
                if (mResponseData == null) {
                    AppLog.logDebugObjects("CachePreloadManager",
                            "Desktop Folder Request Data is null, not save cache", "mIsAppType:", isAppType);
                    return;
                }
                if (mResponseData.getEntity() == null) {
                    AppLog.logDebugObjects("CachePreloadManager",
                            "Desktop Folder Request Data is null, not save cache", "mIsAppType:", isAppType);
                }
            }

            @Override
            protected void complete() {
                AppLog.logDebugWithTag("CachePreloadManager", "FolderCachePreloader complete");
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }
}
