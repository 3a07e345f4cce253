/*
 * Chooses and remembers the ranking tab for the search page, and derives the report codes and
 * cache keys for each ranking. The rank list comes from storage.items, falls back to one default
 * ranking, and is kept in rankList after the first call. bindExposure writes the selected tab's
 * rank code into storage.count. getRankCode and getSelectedTabPosition read that value back only
 * when config.enterOtherTab is set. isSameList clears cached data, through keys from buildRankKey,
 * for rankings that are in the latest list but not in the local one.
 */
package search.report

import android.view.View
import app.recommend3.RankInfo
import app.recommend3.RecommendSource
import cache.CacheSpec
import app.cachestats.CacheStatsManager
import com.torviria.widget.tabs.VTabLayout
import com.vivo.appstore.R
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.search.view.SearchMultiRankings
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.LruCacheConfigManager
import java.util.Locale

class MultiRankingsModel(private val storage: RecommendSource,
                         private val config: SearchConfig) : ItemExposureCallback {

    companion object {
        private const val TAG = "MultiRankingsModel"

        //榜单ID配置
        const val RANK_CODE_MAIN_053 = 20047
        const val RANK_CODE_OTHER_053 = 21028
        const val RANK_CODE_MAIN_127 = 21029
        const val RANK_CODE_OTHER_127 = 21030
    }

    private var rankList: List<RankInfo>? = null

    /**
     * Maps a page and a rank code to a report code: page "127" gives 21029 for rank 1 and 21030
     * for any other rank; page "053" gives 20047 or 21028; any other page gives 20047 whatever the
     * rank.
     */
    private fun getRankReportCode(pageId: String, rankCode: Int): Int {
        // 根据曝光模块选择排行榜（排行榜和各个排行）
        return when(pageId) {
            "127" -> if (rankCode == 1) RANK_CODE_MAIN_127 else RANK_CODE_OTHER_127
            "053" -> if (rankCode == 1) RANK_CODE_MAIN_053 else RANK_CODE_OTHER_053
            else -> {
                RANK_CODE_MAIN_053
            }
        }
    }

    /**
     * 清理榜单本地数据
     */
    private fun deleteRank(rankInfo: RankInfo) {
        // 删除127页面的榜单缓存
        CacheStatsManager.getStore().remove(buildRankKey(
            "127", getRankCodeFor("127", rankInfo), rankInfo.rankCode))
        // 删除053页面的榜单缓存
        CacheStatsManager.getStore().remove(buildRankKey(
            "053", getRankCodeFor("053", rankInfo), rankInfo.rankCode))
        // storage.count holds the last selected rank code, so if the removed ranking was the
        // remembered one, the selection falls back to rank 1.
        if (storage.count == rankInfo.rankCode) {
            storage.count = 1
        }
    }

    override fun bindExposure(downloadButton: View, baseApp: BaseAppInfo) {
        AppLog.d(TAG,"pageId:${baseApp.pageId}, traceInfo:${baseApp.clientTrackInfo}")
        val rootView = downloadButton.rootView ?: return
        val multiRanking = rootView.findViewById<View>(R.id.ll_search_rankings) as? SearchMultiRankings
        val tabLayout = rootView.findViewById<View>(R.id.search_other_tab_layout) as? VTabLayout
        if (multiRanking != null && tabLayout != null) {
            // The rank code is recorded only while the tab bar is visible and the selected
            // position exists in the list; otherwise storage.count keeps its previous value.
            if (tabLayout.visibility == View.VISIBLE) {
                //获取当前tab position
                val selectedTabPosition = tabLayout.selectedTabPosition
                val rankList = getRankList()
                if (rankList.size > selectedTabPosition) {
                    val rankInfo = rankList[selectedTabPosition]
                    val rankCode = rankInfo.rankCode
                    storage.count = rankCode
                    AppLog.d(TAG,"position：$selectedTabPosition, rankCode:$rankCode")
                }
            }
        }
    }

    override fun isSameList(localRankList: List<RankInfo>?, latestRankList: List<RankInfo>?): Boolean {
        var isListChanged = false
        // Returns true when any ranking in the latest list is absent from the local list, and
        // deletes the cache of each such ranking along the way; a null or empty list on either
        // side gives false and deletes nothing.
        if (!localRankList.isNullOrEmpty() && !latestRankList.isNullOrEmpty()) {
            for (rankInfo in latestRankList) {
                if (!localRankList.contains(rankInfo)) {
                    AppLog.d(TAG,"removeOldRankData. delete rank:$rankInfo")
                    isListChanged = true
                    deleteRank(rankInfo)
                }
            }
        }
        return isListChanged
    }

    /**
     * 获取排行榜数据，为空时使用默认榜单
     */
    fun getRankList(): List<RankInfo> {
        // Once a non-empty list is stored here, it is returned on every later call, so this
        // instance does not pick up later changes to storage.items.
        if (!GeneralUtils.isEmpty(rankList)) {
            return rankList!!
        }
        var list = storage.items
        if (GeneralUtils.isEmpty(list)) {
            list = ArrayList()
            list.add(RankInfo(1, ItemExposureCallback.holder.title))
        }
        if(list != null) {
            rankList = list
        }

        return rankList!!
    }

    fun getRankCode(): Int {
        return if (config.enterOtherTab) {
            storage.count
        } else 1
    }

    fun getSelectedTabPosition(): Int {
        if (config.enterOtherTab) {
            val rankCode = storage.count
            val rankList = getRankList()
            // A linear search for the remembered rank code; if the code is not in the list, or
            // enterOtherTab is off, the first tab (0) is selected.
            for (pos in rankList.indices) {
                if (rankList[pos].rankCode == rankCode) {
                    return pos
                }
            }
        }
        return 0
    }

    fun buildRankKey(pageId: String, reportCode: Int, rankCode: Int): String {
        // Example: page "127", report code 21030 and rank 5 give "search_rank_127_21030_5";
        // deleteRank removes entries under this same format.
        return "search_rank_${pageId}_${reportCode}_${rankCode}".lowercase(Locale.ROOT)
    }

    fun createRankRequest(pageId: String, reportCode: Int, rankCode: Int): CacheSpec =
        object : CacheSpec() {
            override fun getCacheKey(): String = buildRankKey(pageId, reportCode, rankCode)
            override fun getCacheName(): String = getCacheKey()
            override fun getStrategy(): Int = LruCacheConfigManager.searchCacheStrategy
            override fun getCacheValidTime(): Long = LruCacheConfigManager.searchCacheTime
            override fun getCacheType(): Int = 5
            override fun getCacheTag(): String = ""
        }

     fun getRankCodeByPage(pageId: String): Int {
        return getRankReportCode(pageId, getRankCode())
    }

    // 获取指定榜单在特定上报页面中的编码
    fun getRankCodeFor(pageId: String, rankInfo: RankInfo): Int {
        return getRankReportCode(pageId, rankInfo.rankCode)
    }
}
