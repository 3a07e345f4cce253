/*
 * Wraps a cached string with the millisecond time it was written. build stores the string and the
 * current clock time as a JSON object, and parse reads such an object back, returning null for
 * empty or malformed input.
 */
package app.cache.entry

import android.text.TextUtils
import com.vivo.appstore.utils.AppLog
import org.json.JSONException
import org.json.JSONObject

class CacheData private constructor(val value: String, val time: Long) {

    companion object CacheCodec {
        fun parse(content: String?): CacheData? {
            if (TextUtils.isEmpty(content)) {
                return null
            }

            try {
                val obj = JSONObject(content!!)
                // Missing keys do not throw here, because optString and optLong fall back to
                // defaults, so any valid JSON object yields a CacheData.
                val value = obj.optString("value")
                val time = obj.optLong("time")
                return CacheData(value, time)
            } catch (e: JSONException) {
                AppLog.logErrorException("CacheData", "get ", e)
            }
            return null
        }

        fun build(content: String?): String {
            val obj = JSONObject()
            try {
                obj.put("value", content)
                obj.put("time", System.currentTimeMillis())
            } catch (e: JSONException) {
                AppLog.logErrorException("CacheData", " put", e)
            }
            return obj.toString()
        }
    }
}
