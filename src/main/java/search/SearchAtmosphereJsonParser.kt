/*
 * Parses search atmosphere JSON into SearchAtmosphereEntity. It logs the raw data and returns null
 * unless isResultOk accepts it.
 */
package search

import com.google.gson.reflect.TypeToken
import com.vivo.appstore.search.data.SearchAtmosphereEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonUtil
import app.parser.BaseJsonParser

class SearchAtmosphereJsonParser : BaseJsonParser<SearchAtmosphereEntity>() {

    /**
     * 解析搜索氛围数据
     *
     * @param data 原始json数据
     * @return 返回对象
     */
    override fun parseError(data: String?): SearchAtmosphereEntity? {
        AppLog.logDebugWithTag(TAG, "parseData:$data")
        if (!isResultOk(data)) {
            return null
        }
        // The anonymous TypeToken passes the full entity type to the JSON conversion.
        return JsonUtil.fromJsonSafelyWithType<SearchAtmosphereEntity>(data, object : TypeToken<SearchAtmosphereEntity>() {}.type)
    }

    companion object {
        private const val TAG = "SearchAtmosphereJsonParser"
    }
}
