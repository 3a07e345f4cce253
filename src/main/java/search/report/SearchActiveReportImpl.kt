/*
 * Sends search-page analytics events through DataAnalyticsReporter, with one event id per listener
 * callback. Each callback logs its arguments, builds a DataAnalyticsMap with the total search id
 * and any extra keys, and calls a reporting method. Most callbacks take the search id as a
 * parameter. onPageStatus and onPositionSelected instead read the totalSearchId field from
 * SearchReportBase, so setPageInfo must run first for those two to carry the right id. The log
 * text and event of each callback follow the constant it reports, not the callback's name.
 */
package search.report

import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.jsondata.HotKeyInfo
import com.vivo.appstore.utils.AppLog

class SearchActiveReportImpl : SearchReportBase() {
    companion object {
        private const val TAG = "SearchActiveReportImpl"

        /*热词模块数据上报*/
        /**刷新按钮点击上报事件id*/
        private const val REPORT_HOT_WORD_REFRESH_BUTTON_CLICK = "053|007|01|010"
        /**热词曝光事件id*/
        private const val REPORT_HOT_WORDS_EXPOSURE = "053|006|02|010"
        /**历史记录展开上报事件id*/
        private const val REPORT_HISTORY_ARROW_CLICK = "053|014|01|010"
        /**热词点击上报事件id*/
        private const val REPORT_HOT_WORD_CLICK = "053|004|04|010"
        /**历史记录词点击上报事件id*/
        private const val REPORT_HISTORY_WORD_CLICK = "053|005|04|010"
        /**清除按钮点击上报事件id*/
        private const val REPORT_CLEAR_BUTTON_CLICK = "053|012|01|010"
        /**清除弹窗曝光事件id**/
        private const val REPORT_CLEAR_POP_EXPOSURE = "053|013|02|010"
        /**清除弹窗按钮点击事件id**/
        private const val REPORT_CLEAR_POP_CLICK = "053|013|01|010"
        /**榜单tab点击上报事件id*/
        private const val REPORT_MULTI_TAB_CLICK = "053|018|01|010"
    }

    override fun onPageStatus(position: Int, tile: String, type: Int) {
        AppLog.d(TAG, "$TAG onMultiTabClick。position:$position, tile:$tile, type:$type")
        // Reports REPORT_MULTI_TAB_CLICK; the position is sent 1-based, so tab index 0 is reported
        // as "1".
        DataAnalyticsReporter.reportUserExperienceIntercept(REPORT_MULTI_TAB_CLICK, false,  DataAnalyticsMap.newInstance()
            .putKeyValue("position", (position + 1).toString())
            .putKeyValue("title", tile)
            .putKeyValue("type", type.toString())
            .putTotalSearchId(totalSearchId))
    }

    override fun onSearchStart(totalSearchId: String) {
        AppLog.d(TAG, "$TAG onClearPopExpose。totalSearchId:$totalSearchId")
        // Reports REPORT_CLEAR_POP_EXPOSURE with only the search id.
        DataAnalyticsReporter.reportEventJump(REPORT_CLEAR_POP_EXPOSURE, false, DataAnalyticsMap.newInstance()
            .putTotalSearchId(totalSearchId))
    }

    override fun onSearchClick(totalSearchId: String) {
        AppLog.d(TAG, "$TAG onClearButtonClick。totalSearchId:$totalSearchId")
        // Reports REPORT_CLEAR_BUTTON_CLICK with only the search id.
        DataAnalyticsReporter.reportEventJump(REPORT_CLEAR_BUTTON_CLICK, false, DataAnalyticsMap.newInstance()
            .putTotalSearchId(totalSearchId))
    }

    override fun onSearchResult(totalSearchId: String, searchWord: String, position: Int) {
        AppLog.d(TAG, "$TAG onHistoryWordClick。totalSearchId:$totalSearchId, searchWord:$searchWord，position:$position")
        val historyWordClickData = DataAnalyticsMap.newInstance()
            .putSearchKeyword(searchWord)
            .putTotalSearchId(totalSearchId)
            .putPosition(position)
        // The second map is a clone of the first, and both are passed to reportTraceEventPierce
        // for REPORT_HISTORY_WORD_CLICK.
        val data2 = historyWordClickData.clone()
        DataAnalyticsReporter.reportTraceEventPierce(REPORT_HISTORY_WORD_CLICK, true, true,
            historyWordClickData, data2, false)
    }

    override fun onKeyClick(totalSearchId: String, buttonType: String) {
        AppLog.d(TAG, "$TAG onClearPopClick。totalSearchId:$totalSearchId, buttonType:$buttonType")
        // Reports REPORT_CLEAR_POP_CLICK with the pressed button type under "button_type".
        DataAnalyticsReporter.reportEventJump(REPORT_CLEAR_POP_CLICK, false, DataAnalyticsMap.newInstance()
            .putTotalSearchId(totalSearchId)
            .putKeyValue("button_type", buttonType))
    }

    override fun onKeyExpose(totalSearchId: String) {
        AppLog.d(TAG, "$TAG onHotWordRefreshButtonClick。totalSearchId:$totalSearchId")
        // Reports REPORT_HOT_WORD_REFRESH_BUTTON_CLICK with only the search id.
        DataAnalyticsReporter.reportEventJump(REPORT_HOT_WORD_REFRESH_BUTTON_CLICK, false, DataAnalyticsMap.newInstance()
            .putTotalSearchId(totalSearchId))
    }

    override fun onPositionSelected(clickType: Int) {
        AppLog.d(TAG, "$TAG onHistoryArrowClick。clickType:$clickType")
        // Reports REPORT_HISTORY_ARROW_CLICK through reportEventIntercept, unlike the
        // reportEventJump calls around it; the search id comes from the field, not from a
        // parameter.
        DataAnalyticsReporter.reportEventIntercept(REPORT_HISTORY_ARROW_CLICK, false, DataAnalyticsMap.newInstance()
            .putKeyValue("click_type", clickType.toString()).putTotalSearchId(totalSearchId))
    }

    override fun onHotKeyShow(totalSearchId: String, hotWords: String) {
        AppLog.d(TAG, "$TAG onHotWordsExpose。totalSearchId:$totalSearchId, hotWords:$hotWords")
        // Reports REPORT_HOT_WORDS_EXPOSURE and sends the caller's hot word string unchanged under
        // "hotword_list".
        DataAnalyticsReporter.reportEventJump(REPORT_HOT_WORDS_EXPOSURE, false, DataAnalyticsMap.newInstance()
            .putTotalSearchId(totalSearchId).putKeyValue("hotword_list", hotWords)
        )
    }

    override fun onHotKeyClick(totalSearchId: String, searchWord: String, hotWordInfo: HotKeyInfo) {
        AppLog.d(TAG, "$TAG onHotWordClick。totalSearchId:$totalSearchId, searchWord:$searchWord, hotWordInfo:$hotWordInfo")
        // The category comes from HotKeyInfo.getWordType applied to the word's trace data, and
        // recommendType is sent as a string; a clone of this map is passed as the second map, as
        // in the history-word click.
        val hotWordClick = DataAnalyticsMap.newInstance()
            .putSearchKeyword(searchWord)
            .putTotalSearchId(totalSearchId)
            .putPosition(hotWordInfo.position)
            .putKeyValue("category", HotKeyInfo.getWordType(hotWordInfo.traceData))
            .putKeyValue("packageName", hotWordInfo.packageName)
            .putKeyValue("recommendType", hotWordInfo.recommendType.toString())
        val data2 = hotWordClick.clone()
        DataAnalyticsReporter.reportTraceEventPierce(REPORT_HOT_WORD_CLICK, true, true,
            hotWordClick, data2, false)
    }
}
