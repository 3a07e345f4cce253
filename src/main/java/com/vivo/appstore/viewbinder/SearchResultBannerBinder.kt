/*
 * Shows a search-result banner image and handles its clicks and exposure reporting. bindData
 * accepts only a SearchAppResultInfo with item type 140. It takes BannerInfo from the module
 * entity's search banner entity and loads the picture when its URL is non-empty. A click opens app
 * details for GO_TO_APP or a deep link for GO_TO_WEB, then reports the click. getExposureEvent
 * reports through the same analytics map and returns null. searchItem and bannerInfo are shared by
 * click handling, exposure reporting and map building.
 */
package com.vivo.appstore.viewbinder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.vivo.analytics.trace.TraceEvent
import com.vivo.appstore.R
import com.vivo.appstore.image.framework.BannerSaveModeImageView
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.SearchAppResultInfo
import com.vivo.appstore.model.data.SearchResultModuleEntity
import com.vivo.appstore.model.jsondata.BannerInfo
import com.vivo.appstore.utils.AppLog
import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.activity.AppDetailActivity
import ixvira.IxviRaManager

// 搜索Banner
class SearchResultBannerBinder(parent: ViewGroup?, resId: Int) :
    ItemViewBinder(parent, resId), View.OnClickListener {
    private var searchItem: SearchAppResultInfo? = null
    private var bannerView: BannerSaveModeImageView? = null
    private var bannerInfo: BannerInfo? = null

    override fun onClick(v: View?) {
        AppLog.logDebugObjects(TAG, "click type ", bannerInfo?.bannerType)
        // Only the two known banner types navigate. Any other type, including a null bannerInfo,
        // returns without reporting.
        when (bannerInfo?.bannerType) {
            GO_TO_APP -> {
                AppDetailActivity
                    .startFromAppInfo(context, bannerInfo?.baseAppInfo, null)
            }

            GO_TO_WEB -> {
                val uri = bannerInfo?.relativeUrl
                // An empty or null URL returns here, so no click is reported either.
                if (TextUtils.isEmpty(uri)) {
                    return
                }
                IxviRaManager.startDeepLink(context, Uri.parse(uri))
            }

            else -> return
        }
        // Reached only after a navigation has been started. The true flag is passed here, while
        // the exposure report passes false.
        DataAnalyticsReporter.reportUserExperienceIntercept(
            SEARCH_SRC_PAGE_ID,
            true,
            buildAnalyticsMap()
        )
    }

    override fun initViews(rootView: View?) {
        bannerView = findViewById(R.id.sp_search_banner_img)
        // Only the banner image listens for clicks, not the whole row.
        bannerView?.setOnClickListener(this)
    }

    override fun bindData(data: Any?) {
        super.bindData(data)
        if (data == null || data !is SearchAppResultInfo) {
            AppLog.logDebugWithTag(TAG, "obj is null or incorrect")
            return
        }

        // Items of any other type are logged and ignored.
        if (data.itemType != 140) {
            AppLog.logDebugWithTag(TAG, "is not banner type")
            return
        }
        searchItem = data

        // The !! operator cannot fail here, because searchItem was assigned on the line above.
        val moduleEntity: SearchResultModuleEntity? = searchItem!!.moduleEntity
        // bannerInfo becomes null when either the module entity or its banner entity is missing.
        bannerInfo = if (moduleEntity != null && moduleEntity.searchBannerEntity != null) {
            moduleEntity.searchBannerEntity.bannerInfo
        } else {
            null
        }
        // TextUtils.isEmpty is true for null, so a null bannerInfo also stops here before any
        // image load.
        if (TextUtils.isEmpty(bannerInfo?.bannerPic)) {
            AppLog.logDebugWithTag(TAG, "url is null")
            return
        }
        bannerView?.loadImage(bannerInfo?.bannerPic)
    }

    override fun getExposureEvent(): TraceEvent? {
        // The report is sent as a side effect, and null is returned in place of a TraceEvent.
        DataAnalyticsReporter.reportUserExperienceIntercept(
            SEARCH_EXPOSURE_PAGE_ID,
            false,
            buildAnalyticsMap()
        )
        return null
    }

    private fun buildAnalyticsMap(): DataAnalyticsMap {
        // The casts are needed because putKeyValue returns a less specific type. A missing banner
        // id is sent as an empty string.
        val dataMap = DataAnalyticsMap.newInstance()
            .putSearchRequestId(searchItem?.extParam)
            .putTotalSearchId(totalSearchId)
            .putPos(searchItem?.getSubTitle())
            .putSearchKeyword(searchItem?.searchText)
            .putKeyValue("banner_id", bannerInfo?.bannerId?.toString() ?: "") as DataAnalyticsMap
        return (dataMap.putKeyValue("position", reportPosition.toString()) as DataAnalyticsMap)
            .putKeyValue("to_page", getJumpPageId()) as DataAnalyticsMap
    }

    /**
     * bannerType 2 maps to "014" and bannerType 5 maps to "078". A null or any other type gives an
     * empty string.
     */
    private fun getJumpPageId(): String {
        val bannerType: Int? = bannerInfo?.bannerType
        if (bannerType != null && bannerType == GO_TO_APP) {
            return SEARCH_RESULT_BANNER_GOTO_APP_FROM_PAGE_ID
        } else if (bannerType != null && bannerType == GO_TO_WEB) {
            return SEARCH_RESULT_BANNER_GOTO_WEB_FROM_PAGE_ID
        }
        return ""
    }

    companion object {
        private const val TAG = "SearchResultBannerBinder"
        private const val SEARCH_SRC_PAGE_ID = "055|025|01|010"
        private const val SEARCH_EXPOSURE_PAGE_ID = "055|025|02|010"
        private const val SEARCH_RESULT_BANNER_GOTO_APP_FROM_PAGE_ID = "014"
        private const val SEARCH_RESULT_BANNER_GOTO_WEB_FROM_PAGE_ID = "078"
        /**
         * These values are compared with BannerInfo.bannerType in onClick and in getJumpPageId.
         */
        private const val GO_TO_APP = 2
        private const val GO_TO_WEB = 5
    }
}
