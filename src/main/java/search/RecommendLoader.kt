/*
 * Tracks one preloaded search recommendation request for a page id as a small state machine. The
 * state moves from unloaded to loading in load, then to loaded or no-product in onRecommendLoaded.
 * load reads the scene and chart code from the search router and builds the context and request
 * with a fresh trace id. It reports page-load tracing, then hands the request to a
 * PreloadRecommendPresenter built around this loader. The query methods read the state and stored
 * entity.
 */
package search

import com.vivo.appstore.manager.PageLoadHelper
import com.vivo.appstore.manager.RecommendRequestBuilder
import com.vivo.appstore.pageload.PageBaseInfo
import com.vivo.appstore.pageload.PageLoadInfo
import com.vivo.appstore.pageload.PageTraceReportManager
import com.vivo.appstore.rec.model.RecommendContextInfo
import com.vivo.appstore.rec.model.RecommendOuterEntity
import com.vivo.appstore.rec.model.RequestRecommendOuter
import com.vivo.appstore.rec.mvp.RecommendOuterPresenter
import com.vivo.appstore.search.SearchDependencies
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.ShaUtil
import app.install.guide.PreloadRecommendPresenter
import java.util.HashMap

/**
 * 搜索推荐数据加载器
 */
class RecommendLoader(val pageId: String) : RecommendRequestBuilder() {
    /**
     * The chart code stays 1 until load reads it from the router. It is sent as the
     * searchChartCode parameter.
     */
    var chartCode = CHART_CODE_DEFAULT
        private set
    var state: Int = STATE_UNLOAD
        private set
    var contextInfo: RecommendContextInfo? = null
        private set
    var presenter: RecommendOuterPresenter? = null
        private set
    /**
     * Unlike the other properties, entity can be set from outside, which bypasses the state
     * changes in onRecommendLoaded.
     */
    var entity: RecommendOuterEntity? = null
    var request: RequestRecommendOuter? = null
        private set
    /**
     * The position stays -1 until a result arrives.
     */
    var position = -1
        private set

    /**
     * This is true from the first load call onward, even while a request is still in progress.
     */
    fun hasState(): Boolean = state != STATE_UNLOAD

    /**
     * An entity kept from an earlier load counts here once the state is loaded again.
     */
    fun hasRecommendList(): Boolean = state == STATE_LOADED && entity?.recList?.isNotEmpty() == true

    fun isLoading(): Boolean = state == STATE_LOADING

    fun onRecommendLoaded(statusCode: Int, entity: RecommendOuterEntity?, position: Int) {
        // A null or empty result never overwrites an earlier entity. If one is stored, state
        // returns to loaded and position is kept.
        if (entity == null || GeneralUtils.isEmptyCollection(entity.recList)) {
            // 已有数据时保留原状态
            if (this.entity == null) {
                // The no-product state is used only when no earlier entity exists.
                state = STATE_NO_PRODUCT
                this.position = position
            } else {
                state = STATE_LOADED
            }
            return
        }
        this.entity = entity
        this.state = STATE_LOADED
        this.position = position
    }

    /**
     * 构造加载请求，加载数据
     */
    fun load() {
        //埋点用scene
        val scene = SearchDependencies.INSTANCE.searchRouter.getRankCodeByPage(pageId)
        // The same trace id goes to the request's clientReqId and to the page-load info.
        val traceId = ShaUtil.generateGuid()
        chartCode = SearchDependencies.INSTANCE.searchRouter.getRankCode()
        state = STATE_LOADING

        // When create returns null, the setters are skipped and a null context is passed to
        // buildRecommendRequest.
        val info: RecommendContextInfo? = RecommendContextInfo.create()
        contextInfo = info
        info?.let {
            it.scene = scene
            it.setNeedSaveCache(false)
            it.setNeedShowCache(true)
            it.setShowTitle(false)
        }

        // The helper is set up with one list for a single-page request.
        val helper: PageLoadHelper = PageLoadHelper.create().initLists(1)

        // When the inherited builder returns null, request stays null and every later request?.
        // call is skipped.
        request = buildRecommendRequest(contextInfo, helper)?.apply {
            setPreLoad(true)
            clientReqId = traceId
            setShowTitle(false)
            pageBaseInfo = PageBaseInfo(null, "", pageId, scene)
            putParams(HashMap<String, String>().apply {
                put("searchChartCode", "$chartCode")
            })
        }

        // This is always true, so every page-load record is marked as a preload.
        val loadType: Boolean = true

        val pageLoadInfo: PageLoadInfo = PageLoadInfo.Builder()
                .withPreload(loadType)
                .withTraceId(traceId)
                .withVisible(true)
                .withPriority(1)
                .build()
        pageLoadInfo.applySnapshot(request?.pageBaseInfo)
        // The result of the async page-load report decides whether the request records, so it must
        // run before requestPage.
        val needRecord: Boolean = PageTraceReportManager.reportPageLoadAsync(pageLoadInfo, System.currentTimeMillis())
        request?.setNeedRecord(needRecord)

        // The cache config is built from the same pageId, scene and chart code, and it is set
        // before requestPage so the request uses it.
        presenter = PreloadRecommendPresenter(this).apply {
            setCacheConfig(SearchDependencies.INSTANCE.searchRouter.createRankRequest(pageId, scene, chartCode))
            requestPage(request)
        }
    }

    companion object {
        // 0 未加载，1 加载中，2 加载成功，3 无数据
        private const val STATE_UNLOAD = 0
        private const val STATE_LOADING = 1
        private const val STATE_LOADED = 2
        private const val STATE_NO_PRODUCT = 3
        private const val CHART_CODE_DEFAULT = 1
    }
}
