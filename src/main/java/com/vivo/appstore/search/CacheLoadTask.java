/*
 * Builds the two offline result sets for the search page on a pool thread and returns them through
 * SearchModel.postCacheResult. The local set prefers cached desktop-folder games and the remote
 * set prefers cached activation recommendations. Each set falls back to a recommend-list cache,
 * tagged type 3, when it has fewer than five items. When the offline search switch is on and the
 * keyword has 1 to 15 characters, an offline app search runs against a one-second deadline,
 * enforced by a delayed callback on its own HandlerThread.
 */
package com.vivo.appstore.search;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import app.download.DownloadPackageHelper;

import app.cache2.NoNetSearchHelper;

import java.util.List;

class CacheLoadTask implements Runnable {

    final SearchModel model;
    final String keyWord;

    CacheLoadTask(SearchModel model, String keyWord) {
        this.model = model;
        this.keyWord = keyWord;
    }

    @Override
    public void run() {
        SearchCacheResultEntity localSearchResultEntity = new SearchCacheResultEntity();
        List<BaseAppInfo> localResultList = model.loadDesktopFolderGames();
        // E.g. four cached games count as too few and switch to the game recommend cache, which
        // may itself return null.
        if (localResultList == null
                || localResultList.size() < 5) {
            localResultList = model.loadRecommendList("category_game_recommend_cache_ex");
            localSearchResultEntity.setCacheType(3);
        } else {
            localSearchResultEntity.setCacheType(2);
        }
        localSearchResultEntity.setRecordList(localResultList);

        SearchCacheResultEntity remoteSearchResultEntity = new SearchCacheResultEntity();
        List<BaseAppInfo> remoteResultList = model.loadActivateRecommend();
        if (remoteResultList == null
                || remoteResultList.size() < 5) {
            remoteResultList = model.loadRecommendList("category_app_recommend_cache_ex");
            remoteSearchResultEntity.setCacheType(3);
        } else {
            remoteSearchResultEntity.setCacheType(1);
        }
        remoteSearchResultEntity.setRecordList(remoteResultList);

        // Otherwise the defaults are posted at once and no offline search runs.
        if (!AppConfigManager.getInstance().isNoNetSearchSw()
                || TextUtils.isEmpty(keyWord)
                || keyWord.length() > 15) {
            model.postCacheResult(remoteSearchResultEntity, localSearchResultEntity);
            return;
        }
        HandlerThread handlerThread = new HandlerThread("noNetSearchThread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        // fall back to the default results if the local search takes longer than a second
        handler.postDelayed(() -> {
            model.postCacheResult(remoteSearchResultEntity, localSearchResultEntity);
            AppLog.logDebugWithTag("SearchModel", "over time,load default");
            handlerThread.quitSafely();
        }, 1000);
        long start = System.currentTimeMillis();
        List<BaseAppInfo> localResult = NoNetSearchHelper.INSTANCE.searchApps(keyWord);
        // Under a second, the pending timeout is cancelled and this path posts the results. At a
        // second or more this path posts nothing, since the delayed callback delivers the
        // defaults.
        if (System.currentTimeMillis() - start < 1000) {
            handler.removeCallbacksAndMessages(null);
            handlerThread.quitSafely();
            if (!GeneralUtils.isEmptyList(localResult)) {
                for (BaseAppInfo info : localResult) {
                    info.setDataSrcType("4");
                    info.getReportDataInfo().setDataSrc("4");
                    DownloadPackageHelper.refreshDownloadInfo(AppStoreApplication.getStaticContext(), info);
                }
                // Offline hits come first, then the cached remote list; e.g. 3 hits plus 10
                // recommendations give 13 items, which the model later caps at 20.
                if (remoteSearchResultEntity.getRecordList() != null) {
                    localResult.addAll(remoteSearchResultEntity.getRecordList());
                }
                remoteSearchResultEntity.setRecordList(localResult);
            }
            model.postCacheResult(remoteSearchResultEntity, localSearchResultEntity);
        }
    }
}
