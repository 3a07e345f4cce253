/*
 * Requests the search ranking list and spreads the result to several collaborators. fetchRankings
 * enqueues the request with empty parameters and a RankingsResponseCallback. The callback saves
 * two switches to config, parses the new list through storage, and passes it to the optional
 * callback. It then lets rankModel compare the new list with the previous one. It registers
 * searchEventRely when config.enterOtherTab is set. Every failure is reported with code -1.
 */
package search

import app.callback4.LoadCallback
import com.vivo.appstore.search.FirstClickDownloadListener
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonParserUtil
import net.syrovel.NetClientManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import app.recommend3.RankInfo
import app.recommend3.RecommendSource
import search.report.ItemExposureCallback
import search.report.SearchConfig
import app.net.request.ApiUrls
import java.io.IOException
import java.util.HashMap

class RankingsFetcher(private val config: SearchConfig,
                      private val storage: RecommendSource,
                      private val searchEventRely: FirstClickDownloadListener,
                      private val rankModel : ItemExposureCallback) {
    /**
     * 刷新排行榜
     */
    fun refresh() = fetchRankings(null)

    fun fetchRankings(callback : LoadCallback<List<RankInfo>>?) {
        NetClientManager.getInstance().enqueue(0,
                ApiUrls.SEARCH_RANKING_LIST_URL, HashMap(),
                RankingsResponseCallback(callback, this))
    }

    class RankingsResponseCallback(val callback: LoadCallback<List<RankInfo>>?,
                                   private val fetcher: RankingsFetcher) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            callback?.onError(-1, e)
        }

        override fun onResponse(call: Call, response: Response) {
            // The body is read once as a string. A null or empty body ends processing with an
            // error.
            val responseBody = response.body?.string()
            if (responseBody.isNullOrEmpty()) {
                callback?.onError(-1, Exception("response body is null"))
                AppLog.logDebugWithTag(TAG,
                        "requestRankingsList. body is null")
                return
            }
            AppLog.logDebugWithTag(TAG, "body:$responseBody")
            try {
                val jsonObject = JSONObject(responseBody)
                // A missing toggleUpSw defaults to 1 and is saved as true. A missing
                // reEnterLastPageSw defaults to 0 and is saved as false. Both are saved before the
                // list is read.
                val toggleUpSw = JsonParserUtil.getIntOrDefault("toggleUpSw", jsonObject, 1)
                val reEnterLastPageSw = JsonParserUtil.getIntOrDefault("reEnterLastPageSw", jsonObject, 0)
                fetcher.config.saveConfig(toggleUpSw == 1, reEnterLastPageSw == 1)

                val arr = JsonParserUtil.getJSONArray("value", jsonObject)
                // The old items are read before parseItems is called, so they reflect storage as
                // it was before this response.
                val oldRankings = fetcher.storage.items
                val newRankings = fetcher.storage.parseItems(arr)

                // 传递数据
                callback?.onSuccess(newRankings ?: emptyList())
                // The comparison runs after the callback and receives the new list first, then the
                // old one.
                fetcher.rankModel.isSameList(newRankings, oldRankings)
                if (fetcher.config.enterOtherTab) {
                    fetcher.searchEventRely.register()
                }
            } catch (e: JSONException) {
                AppLog.logError(TAG, "parse json error。 e:" + e.message)
                callback?.onError(-1, e)
            }
        }
    }

    companion object {
        private const val TAG = "SearchNetworkImpl"
    }
}
