/*
 * Sends search page analytics. Each callback logs its arguments and reports a DataAnalyticsMap
 * under a fixed event id through DataAnalyticsReporter. Most events carry the search session id,
 * taken from the callback argument when there is one, otherwise from the totalSearchId field
 * inherited from SearchReportBase, which also supplies pageId. Result and hot word clicks go
 * through reportTraceEventPierceChecked with keyword and position; the other events use the
 * intercept, jump or internal calls with a few extra keys.
 */
package search.report

import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.model.ParamMap
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.jsondata.HotKeyInfo
import com.vivo.appstore.utils.AppLog

class SearchTabReportImpl : SearchReportBase() {
    /**
     * Sends position plus one, so 0 is reported as "1". Title and type go in as strings, and the
     * session id comes from the inherited field.
     */
    override fun onPageStatus(position: Int, tile: String, type: Int) {
        AppLog.logDebugWithTag(
            TAG,
            "SearchTabReportImpl onMultiTabClick。" +
                    "position:$position, tile:$tile, type:$type"
        )
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "127|010|01|010",
            false, DataAnalyticsMap.newInstance()
            .putKeyValue(
                "position", (position + 1).toString()
            )
                .putKeyValue("title", tile)
                .putKeyValue("type", type.toString())
                .putTotalSearchId(totalSearchId)
        )
    }

    /**
     * Carries only the session id from the argument.
     */
    override fun onSearchStart(totalSearchId: String) {
        AppLog.logDebugWithTag(TAG, "SearchTabReportImpl onClearPopExpose。totalSearchId:$totalSearchId")
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "127|009|02|010",
            false, DataAnalyticsMap.newInstance().putTotalSearchId(
                totalSearchId
            )
        )
    }

    override fun onSearchClick(totalSearchId: String) {
        AppLog.logDebugWithTag(TAG, "SearchTabReportImpl onClearButtonClick。totalSearchId:$totalSearchId")
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "127|008|01|010",
            false, DataAnalyticsMap.newInstance().putTotalSearchId(
                totalSearchId
            )
        )
    }

    override fun onSearchResult(
        totalSearchId: String, searchWord: String, position: Int
    ) {
        AppLog.logDebugWithTag(
            TAG, "SearchTabReportImpl onHistoryWordClick。" +
                    "totalSearchId:$totalSearchId, searchWord:$searchWord，position:$position"
        )
        // Keyword, session id and position share one map. The reporter gets it together with its
        // clone() and the fixed flags true, true, false.
        val map = DataAnalyticsMap.newInstance().putSearchKeyword(searchWord)
            .putTotalSearchId(totalSearchId)
            .putPosition(position)
        DataAnalyticsReporter.reportTraceEventPierceChecked(
            "127|004|04|010", true, true, map, map.clone(), false
        )
    }

    override fun onKeyClick(totalSearchId: String, buttonType: String) {
        AppLog.logDebugWithTag(TAG, "SearchTabReportImpl onClearPopClick。totalSearchId:$totalSearchId, buttonType:$buttonType")
        // buttonType is passed through unchanged under button_type.
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "127|009|01|010",
            false, DataAnalyticsMap.newInstance().putTotalSearchId(totalSearchId)
                .putKeyValue("button_type", buttonType)
        )
    }

    override fun onKeyExpose(totalSearchId: String) {
        AppLog.logDebugWithTag(TAG, "SearchTabReportImpl onHotWordRefreshButtonClick。totalSearchId:$totalSearchId")
        // Uses the jump variant and carries only the session id.
        DataAnalyticsReporter.reportUserExperienceJump(
            "127|007|01|010",
            false, DataAnalyticsMap.newInstance().putTotalSearchId(totalSearchId)
        )
    }

    override fun onPositionSelected(clickType: Int) {
        AppLog.logDebugWithTag(
            TAG,
            "SearchTabReportImpl onHistoryArrowClick。" + "clickType:" + clickType
                    + "， totalSearchId：" + totalSearchId
        )
        // clickType goes in as a string. No session id is passed in, so the inherited field is
        // used.
        DataAnalyticsReporter.reportUserExperienceIntercept(
            "127|005|01|010",
            false, DataAnalyticsMap.newInstance().putKeyValue(
                "click_type", clickType.toString()
            ).putTotalSearchId(totalSearchId)
        )
    }

    override fun onHotKeyShow(totalSearchId: String, hotWords: String) {
        AppLog.logDebugWithTag(TAG, "SearchTabReportImpl onHotWordsExpose。totalSearchId:$totalSearchId, hotWords:$hotWords")
        // hotWords is sent as a single string under hotword_list.
        DataAnalyticsReporter.reportUserExperienceJump(
            "127|003|02|010",
            false, DataAnalyticsMap.newInstance().putTotalSearchId(totalSearchId)
                .putKeyValue("hotword_list", hotWords)
        )
    }

    override fun onHotKeyClick(
        totalSearchId: String,
        searchWord: String,
        hotWordInfo: HotKeyInfo
    ) {
        AppLog.logDebugWithTag(
            TAG, "SearchTabReportImpl onHotWordClick。" +
                    "totalSearchId:" + totalSearchId + ", searchWord:" + searchWord +
                    ", hotWordInfo:" + hotWordInfo
        )
        // Besides keyword, session id and position, this adds the category from
        // HotKeyInfo.getWordType on traceData, the package name and recommendType as text.
        val map = DataAnalyticsMap.newInstance().putSearchKeyword(searchWord)
            .putTotalSearchId(totalSearchId)
            .putPosition(hotWordInfo.position)
            .putKeyValue("category", HotKeyInfo.getWordType(hotWordInfo.traceData))
            .putKeyValue("packageName", hotWordInfo.packageName)
            .putKeyValue("recommendType", hotWordInfo.recommendType.toString())
        DataAnalyticsReporter
            .reportTraceEventPierceChecked(
                "127|006|04|010", true, true, map, map.clone(), false
            )
    }

    fun reportHeaderDownloadClick() {
        AppLog.logDebugWithTag(
            TAG, "onHeaderDownloadClick。" +
                    " pageId:" + pageId + ", totalSearchId:" + totalSearchId
        )
        // Not an override: reads pageId and totalSearchId from the inherited fields and reports
        // through reportEventInternal.
        val map = DataAnalyticsMap.newInstance()
        map.putPageId(pageId)
        map.putTotalSearchId(totalSearchId)
        DataAnalyticsReporter.reportEventInternal(
            "00114|010", true, map
        )
    }

    fun reportVoiceInputClick(downloadButtonDisplay: String?) {
        AppLog.logDebugWithTag(
            TAG, "onVoiceInputClick。" +
                    " pageId:" + pageId + ", totalSearchId:" + totalSearchId
        )
        val map = DataAnalyticsMap.newInstance()
            .putTotalSearchId(totalSearchId).putPageId(pageId)
        // downloadButtonDisplay may be null and goes into the map as given.
        map.putKeyValue("download_button_display", downloadButtonDisplay)
        DataAnalyticsReporter.reportEventWithHashMapJump(
            "000|002|01|010",
            false, true, map
        )
    }

    companion object {
        private const val TAG = "SearchTabReportImpl"
    }
}
