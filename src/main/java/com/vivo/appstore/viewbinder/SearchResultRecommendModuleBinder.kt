/*
 * Hosts a SearchRecommendModuleView inside the search result list and feeds it the request and
 * reporting data for one recommend module. initViews finds the view, turns on its exposure and
 * maps the outer view type to the module's item type. bindData then keeps the SearchAppResultInfo
 * in currentInfo, and bindEntity configures the view before asking it to load. getExposureEvent
 * later reads currentInfo to count exposures of the new-phone scene, and unbind stops any loading
 * the view started.
 */
package com.vivo.appstore.viewbinder

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.net.request.ApiUrls
import com.vivo.analytics.trace.TraceEvent
import com.vivo.appstore.R
import com.vivo.appstore.model.data.InterceptPierceData
import com.vivo.appstore.model.data.ReportDataInfo
import com.vivo.appstore.model.data.SearchAppResultInfo
import com.vivo.appstore.model.data.SearchResultModuleEntity
import com.vivo.appstore.request.RecommendRequest
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.SearchUtils
import com.vivo.appstore.view.recommend.OnRectChangeListener
import com.vivo.appstore.view.recommend.SearchRecommendModuleView

/**
 * 点击搜索后的搜索首页，推荐的推荐模块大卡片
 */
class SearchResultRecommendModuleBinder(itemRoot: ViewGroup?, viewType: Int) :
    ItemViewBinder(itemRoot, viewType), OnRectChangeListener {
    private lateinit var mRecommendModuleView: SearchRecommendModuleView
    private var currentInfo: SearchAppResultInfo? = null

    private fun bindEntity(searchAppResultInfo: SearchAppResultInfo) {
        val moduleEntity = searchAppResultInfo.moduleEntity
        val reportDataInfo = ReportDataInfo()
        reportDataInfo.recModuleCode = getItemPosition().toString()
        reportDataInfo.scene = moduleEntity.sceneId
        reportDataInfo.setPageScene(moduleEntity.sceneId)
        reportDataInfo.setDataSrc(if (searchAppResultInfo.isCached) "1" else "0")
        // Params are added to a clone of the binder's interceptPierceData, or to a new instance
        // when the binder has none, rather than to the binder's own object.
        val recData = interceptPierceData?.clone() ?: InterceptPierceData()
        recData.putTotalSearchId(interceptPierceData?.totalSearchId)
        recData.putSearchKeyword(searchAppResultInfo.searchText)
        recData.addExternalParam("searchRequest_id", searchAppResultInfo.extParam)
        recData.addExternalParam("result_category", moduleEntity.searchResultCategory)
        // This value is one-based, so position2 0 is reported as 1.
        recData.addExternalParam("rec_module_code", position2 + 1)
        recData.addExternalParam("pos", searchAppResultInfo.subTitle)
        recData.addExternalParam("rec_scene_id", reportDataInfo.scene.toString())
        val build = RecommendRequest.build()
            .setUrl(ApiUrls.SEARCH_RESULT_RECOMMEND_URL)
            .setKeyword(searchAppResultInfo.searchText)
            .setScene(moduleEntity.sceneId)
            .setChartNo(searchAppResultInfo.traceId)
        // Only scene 21017 sends active days and the must-have-apps rate; the cast throws if that
        // module entity is not a SearchResultModuleEntity.
        if (moduleEntity.sceneId == SCENE_ID_NEW_PHONE_RECOMMEND) {
            build.setActiveTime((searchAppResultInfo.moduleEntity as SearchResultModuleEntity).activeDay)
                .setMustHaveAppsRate((searchAppResultInfo.moduleEntity as SearchResultModuleEntity).mustHaveAppsRate)
        }
        mRecommendModuleView.run {
            setInterceptPierceData(recData)
            setReportDataInfo(reportDataInfo)
            setRequest(build)
            setMoreIconVisible(moduleEntity.moreShowEnable)
            setItemPosition(position2)
            // This runs last so the view loads with the pierce data, report info, request and
            // position already set.
            refreshApp(1, moduleEntity)
        }
    }

    // 将外层条目类型映射为模块内部的条目类型
    private fun updateItemType() {
        // Outer types 127 to 132 map to inner types 120 to 125, each 7 lower, so 129 becomes 122.
        // Any other view type leaves the module view's item type unchanged.
        when (itemViewType) {
            127 -> mRecommendModuleView.setItemType(120)
            128 -> mRecommendModuleView.setItemType(121)
            129 -> mRecommendModuleView.setItemType(122)
            130 -> mRecommendModuleView.setItemType(123)
            131 -> mRecommendModuleView.setItemType(124)
            132 -> mRecommendModuleView.setItemType(125)
        }
    }

    override fun unbind() {
        super.unbind()
        mRecommendModuleView.stopLoading()
    }

    override fun getExposureEvent(): TraceEvent? {
        // Cached results are skipped. Every call for a non-cached new-phone scene increments the
        // counter, and the super event is returned in all cases.
        currentInfo?.let { info ->
            if (info.isCached) return@let
            if (info.moduleEntity.sceneId == SCENE_ID_NEW_PHONE_RECOMMEND) {
                SearchUtils.incrementNewPhoneModuleExposedCount()
            }
        }
        return super.getExposureEvent()
    }

    override fun bindData(data: Any) {
        super.bindData(data)
        if (data !is SearchAppResultInfo) {
            AppLog.logDebugWithTag(
                "SearchResultRecommendModuleBinder",
                "data is not SearchAppResultInfo"
            )
            // On wrong data, currentInfo keeps whatever an earlier bind stored.
            return
        }
        currentInfo = data
        bindEntity(data)
    }

    override fun initViews(view: View) {
        mRecommendModuleView = findViewById(R.id.recommend_module_view)
        mRecommendModuleView.enableExposure()
        updateItemType()
    }

    override fun onRectChanged(rect: Rect?) {
        // The rect itself is not used; playback is released only while the module view is visible.
        if (mRecommendModuleView.visibility == View.VISIBLE) {
            mRecommendModuleView.releasePlayback()
        }
    }

    companion object {
        private const val SCENE_ID_NEW_PHONE_RECOMMEND = 21017
    }

}
