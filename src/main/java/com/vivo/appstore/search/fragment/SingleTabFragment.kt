/*
 * Shows one ranking tab of the search page inside a PreLoadRecommendView. newInstance packs the
 * rank code, page, scene, launch, trace and total-search ids into arguments, and onCreate reads
 * them back into fields. onViewCreated then configures the view and picks its data source from the
 * preload summary for this page. The first onResume asks the view once to lay out and redraw.
 */
package com.vivo.appstore.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vivo.appstore.R
import com.vivo.appstore.pageload.PageBaseInfo
import com.vivo.appstore.rec.PreLoadRecommendView
import com.vivo.appstore.rec.model.RecommendContextInfo
import com.vivo.appstore.search.SearchDependencies
import com.vivo.appstore.search.SearchPreloadManager
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.view.refreshlayout.OverScrollSwipeRefreshLayout
import app.recommend3.RankInfo
import search.report.ItemExposureCallback

class SingleTabFragment : Fragment() {

    /**
     * Used only when the fragment has no arguments; onCreate replaces it with a RankInfo built
     * from the rank code alone.
     */
    private var rankInfo = RankInfo(1, ItemExposureCallback.holder.title)
    private var sceneId = 0
    private var pageId = "053"
    private var launchId: String? = ""
    private var pageTraceId: String? = ""
    private var totalSearchId: String? = null
    private var preLoadView: PreLoadRecommendView? = null
    private var needShow = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getString with a default also returns that default when the stored value is null,
        // so null ids from newInstance read back as the defaults.
        arguments?.run {
            val rankCode = getInt("rank_code", 1)
            rankInfo = RankInfo(rankCode)
            sceneId = getInt("scene_id", 20047)
            pageId = getString("page_id", "053")
            launchId = getString("launch_id", "")
            pageTraceId = getString("page_trace_id", "")
            totalSearchId = getString("total_search_id", "")
            AppLog.logDebugWithTag(TAG, "rankCode:$rankCode, pageId:$pageId, sceneId:$sceneId, totalSearchId:$totalSearchId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppLog.logDebugWithTag(TAG, "onCreateView. rankInfo:$rankInfo, sceneId:$sceneId")
        return inflater.inflate(R.layout.fragment_vbanner_layout_sr, container, false)
    }

    override fun onResume() {
        super.onResume()
        tryShowRecommend()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayoutVbannerInfoSr = view.findViewById<OverScrollSwipeRefreshLayout>(R.id.over_scroll_swipe_rl)
        // Disabled so the layout does not start a refresh; parent interception of touches is also
        // turned off.
        swipeRefreshLayoutVbannerInfoSr.isEnabled = false
        swipeRefreshLayoutVbannerInfoSr.setAllowParentInterceptTouchEvent(false)

        preLoadView = view.findViewById(R.id.vbanner_pre_load_view_sr)
        preLoadView?.let {
            // The cache strategy, external params and page-load params all carry this tab's page
            // id, scene id and rank code, which keeps each tab's requests tied to its own rank.
            it.setLruCacheStrategy(SearchDependencies.INSTANCE.searchRouter.createRankRequest(pageId, sceneId, rankInfo.rankCode))
            val externalParams = HashMap<String, Any?>()
            externalParams["total_search_id"] = totalSearchId ?: ""
            externalParams["rank_code"] = rankInfo.rankCode.toString()
            externalParams["page_id"] = pageId
            it.addExternalParams(externalParams)
            it.setPageLoadParams(PageBaseInfo(launchId ?: "", pageTraceId ?: "", pageId, sceneId))
            it.addRequestParam("searchChartCode", rankInfo.rankCode.toString())

            val summary = SearchPreloadManager.getPreloadFor(pageId)
            AppLog.logDebugWithTag(TAG, "preloadStatus:" + summary.state + "\uff0c isSuccess:" + summary.hasRecommendList())

            // A preload for this rank is still running: the view gets the preload's context,
            // request and presenter with the current time instead of sending a new request.
            if (summary.chartCode == rankInfo.rankCode && summary.isLoading()) {
                AppLog.logDebugWithTag(TAG, "preloading, so wait preload data return")
                it.preLoad(summary.contextInfo, summary.request, summary.presenter, System
                    .currentTimeMillis())
            } else if (summary.chartCode == rankInfo.rankCode && summary.hasRecommendList()) {
                // The preload has already finished with a list: the same hand-over is done, then
                // the stored entity is delivered to the view as a result, together with the stored
                // position.
                it.preLoad(summary.contextInfo, summary.request, summary.presenter, System
                    .currentTimeMillis())
                it.setPreLoadStatus(summary.entity)
                val rankBlock = summary.entity
                it.onRecommendResult(1, rankBlock, summary.position)
                // Cleared after the hand-over so the shared summary no longer holds the block.
                summary.entity = null

                AppLog.logDebugWithTag(TAG, "preload success and load data from cache")
            } else {
                AppLog.logDebugWithTag(TAG, "load data from server sceneId:$sceneId")
                // No matching preload: the scene is requested directly, cached data is shown but
                // new data is not saved to the cache, and the title stays hidden.
                it.requestWithInfo(RecommendContextInfo.create()
                    .setScene(sceneId)
                    .setCategoryType(0)
                    .setNeedShowCache(true)
                    .setNeedSaveCache(false)
                    .setShowTitle(false))
            }
        }
    }

    /**
     * Runs on every onResume, but needShow lets only the first call act. post queues the relayout
     * on the view's message queue, so it runs after the current callback returns.
     */
    private fun tryShowRecommend() {
        preLoadView?.apply {
            if (needShow) {
                needShow = false
                post { requestLayoutAndInvalidate(this) }
                AppLog.logDebugWithTag(TAG, "tryShow rankCode\uff1a${rankInfo.rankCode}")
            }
        }
    }

    private fun requestLayoutAndInvalidate(view: View) {
        view.requestLayout()
        view.invalidate()
    }

    companion object{
        /**
         * Only the rank code of rankInfo is stored, so its other fields do not reach the fragment.
         */
        fun newInstance(rankInfo: RankInfo, pageId: String, sceneId: Int, launchId: String?, traceId: String?, totalSearchId: String?): SingleTabFragment {
            val fragment = SingleTabFragment()
            val args = Bundle().apply {
                putInt("rank_code", rankInfo.rankCode)
                putInt("scene_id", sceneId)
                putString("page_id", pageId)
                putString("launch_id", launchId)
                putString("page_trace_id", traceId)
                putString("total_search_id", totalSearchId)
            }
            fragment.arguments = args
            return fragment
        }

        private const val TAG = "SingleTabFragment"
    }
}
