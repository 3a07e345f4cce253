/*
 * Shows one recommended search keyword in the search results and starts a new search with it when
 * the item is tapped. bindData stores the RecWordEntity and fills in the text. getExposureEvent
 * and onClick both build analytics maps from that entity and from searchRequest_id, pos,
 * last_keyword, rec_module_code and searchType, read out of interceptPierceData. Before the new
 * search starts, finishExtraSearchActivities may close one search page just below the top of the
 * activity stack.
 */
package com.vivo.appstore.viewbinder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import app.analytics4.DataAnalyticsReporter
import com.vivo.analytics.trace.TraceEvent
import com.vivo.appstore.R
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.RecWordEntity
import com.vivo.appstore.search.AppSearchActivity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ToolbarIconHelper
import org.json.JSONException
import org.json.JSONObject
import app.prefs.AppSettingHelper

class SearchResultRecommendWordBinder(parent: ViewGroup, viewType: Int) :
    ItemViewBinder(parent, viewType), View.OnClickListener {
    private lateinit var recWordView: TextView
    private lateinit var titleStub: ViewStub
    private lateinit var searchIcon: ImageView
    private lateinit var recWordEntity: RecWordEntity

    /**
     * This reads recWordEntity, so a RecWordEntity must have been bound first or the lateinit
     * property throws.
     */
    override fun getExposureEvent(): TraceEvent {
        var recKeywordAnalyticsJson = ""
        try {
            val json = JSONObject()
            json.put("rec_keyword_type", recWordEntity.recommendWords?.type)
            json.put("keyword", recWordEntity.recommendWords?.keyword)
            // The position is one-based, so position2 2 gives 3.
            json.put("position", position2 + 1)
            recKeywordAnalyticsJson = json.toString()
        } catch (e: JSONException) {
            AppLog.logError(TAG, e.message)
        }
        return DataAnalyticsReporter.buildTraceEventSimple(
            "055|011|02|010",
            false,
            false,
            DataAnalyticsMap.newInstance()
                .putSearchRequestId(interceptPierceData.getExternalStringParam("searchRequest_id"))
                .putTotalSearchId(totalSearchId)
                .putPos(interceptPierceData.getExternalStringParam("pos"))
                .putSearchKeyword(interceptPierceData.getExternalStringParam("last_keyword"))
                .putKeyValue("wordlist", recKeywordAnalyticsJson)
                .putKeyValue(
                    "rec_module_code",
                    interceptPierceData.getExternalParam("rec_module_code").toString()
                )
                .putKeyValue(
                    "searchType",
                    interceptPierceData.getExternalStringParam("searchType")
                ) as DataAnalyticsMap
        )
    }


    override fun bindData(data: Any?) {
        super.bindData(data)
        // Other data types leave the text, and the entity from any earlier bind, unchanged.
        if (data !is RecWordEntity) {
            return
        }
        recWordEntity = data
        recWordView.text = recWordEntity.recommendWords.keyword
        recWordView.setTextColor(
            ResourceUtil.getThemeAttrValue(
                context,
                R.attr.searchRecommendWordColor
            )
        )
    }

    override fun initViews(view: View?) {
        recWordView = findViewById(R.id.search_connection_key_word_textview)
        titleStub = findViewById(R.id.search_recommend_word_title_stub)
        searchIcon = findViewById(R.id.search_connection_search_box)
        // With the FOS icon setting on, a tinted toolbar icon is used; otherwise the fixed search
        // button drawable is used.
        val iconDrawable =
            if (AppSettingHelper.isFosIconEnabled()) ToolbarIconHelper.getTintedIcon(
                context,
                3873
            ) else ResourceUtil.getDrawableById(
                R.drawable.search_btn_n_bg
            )
        searchIcon.setImageDrawable(iconDrawable)
        // The whole item view takes the clicks.
        view?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val keyword = recWordEntity.recommendWords.keyword
        // The search starts before the jump event is reported. The tapped keyword is sent as the
        // search keyword and the previous one as last_keyword.
        startSearch(keyword)
        DataAnalyticsReporter.reportEventJump(
            "055|012|01|010",
            true,
            (DataAnalyticsMap.newInstance()
                .putSearchRequestId(interceptPierceData.getExternalStringParam("searchRequest_id"))
                .putTotalSearchId(totalSearchId)
                .putPos(interceptPierceData.getExternalStringParam("pos"))
                .putKeyValue(
                    "last_keyword",
                    interceptPierceData.getExternalStringParam("last_keyword")
                )
                .putSearchKeyword(keyword)
                .putKeyValue("rec_keyword_type", recWordEntity.recommendWords?.type) as DataAnalyticsMap)
                .putKeyValue(
                    "rec_module_code",
                    interceptPierceData.getExternalParam("rec_module_code").toString()
                )
                .putKeyValue(
                    "searchType",
                    interceptPierceData.getExternalStringParam("searchType")
                )
        )
    }

    private fun startSearch(text: String?) {
        finishExtraSearchActivities()
        AppSearchActivity.startPageWithText(context, text, totalSearchId)
    }

    private fun finishExtraSearchActivities() {
        val activities: List<Activity> = LocalActivityManager.getInstance().activities
        // This acts only when the top three activities are all AppSearchActivity, and then it
        // finishes the second from the top. For example, a stack of Main, Search, Search, Search
        // (size 4) checks indices 3, 2 and 1 and finishes index 2. A stack of fewer than three
        // returns at once.
        val size = activities.size
        if (size < 3) {
            return
        }
        val limit = 3
        for (i in 1..limit) {
            // Any non-search activity among the top three stops the scan without finishing
            // anything.
            if (activities[size - i] !is AppSearchActivity) {
                return
            }
        }
        val activity = activities[size - 2]
        activity.finish()
    }

    companion object {
        private const val TAG = "SearchResultRecommendWordBinder"
    }

}
