/*
 * Holds one recommendation loader per search page (127 and 053) and starts both loads together
 * when the store is launched from an allowed source.
 */
package com.vivo.appstore.search

import com.vivo.appstore.manager.RecommendRequestBuilder
import com.vivo.appstore.utils.AppLog
import search.RecommendLoader
import app.analytics3.AnalyticsReporter

/**
 * 搜索页预加载管理类
 */
object SearchPreloadManager : RecommendRequestBuilder() {
    private val searchPage127Preload = RecommendLoader("127")
    private val searchPage053Preload = RecommendLoader("053")

    /**
     * Any page id other than 127's, including unknown ones, returns the 053 loader.
     */
    fun getPreloadFor(pageId: String): RecommendLoader {
        return if (searchPage127Preload.pageId == pageId) {
            searchPage127Preload
        } else {
            searchPage053Preload
        }
    }

    fun tryStartPreload() {
        val sourceType = AnalyticsReporter.getSourceType()
        // Only source types 1, 15 and 16 trigger a preload; other sources are logged and skipped.
        if (sourceType != "1"
            && sourceType != "15"
            && sourceType != "16") {

            AppLog.logDebugObjects(
                "SearchActivePreloadManager",
                "tryStartPreload sourceType",
                sourceType
            )
            return
        }
        // If either loader already has state, both loads are skipped.
        if (searchPage127Preload.hasState() || searchPage053Preload.hasState()) {
            AppLog.logDebugWithTag(
                "SearchActivePreloadManager",
                "tryStartPreload has preloaded"
            )
            return
        }

        SearchDependencies.INSTANCE.searchStateStore.refresh()

        //每次拉起默认搜索页重新拉取数据
        searchPage127Preload.load()
        searchPage053Preload.load()
    }
}
