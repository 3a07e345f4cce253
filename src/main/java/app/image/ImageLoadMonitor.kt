/*
 * Keeps per-image-type load statistics in memory and reports them in batches as one JSON event
 * through LogDispatcher. recordLoad sends durations outside 0 to 10 500 ms out as errors. It adds
 * every other duration to a RangeBuffer, keyed by its limit and reported as imgType. After 30
 * successful loads it calls flushStats. flushStats reports, clears the map and resets the counter
 * only after setEnabled(true); while disabled, data keeps accumulating.
 */
package app.image

import android.net.Uri

import com.vivo.ic.webview.LogUtils

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * 图片加载监控工具类
 */
object ImageLoadMonitor {

    private var loadCount = 0
    private val statsByType = ConcurrentHashMap<Int, RangeBuffer>()
    private var enabled = false

    fun recordLoad(type: Int, success: Boolean, duration: Long, url: String?) {
        // Negative or over-10 500 ms durations are not counted. They go out as error code 6 with
        // the type, the time and only the URL path, and the method returns.
        if (duration > 10_500L || duration < 0L) {
            val errorInfo = buildErrorInfo(type, duration, url)
            LogDispatcher.logError(6, errorInfo)
            LogUtils.d("ImageLoadMonitorManager", "errorInfo $errorInfo")
            return
        }
        if (success) {
            loadCount += 1
        }
        // A new buffer enters the map inside updateStat, so a type is only added once a valid
        // record is written.
        if (statsByType.containsKey(type)) {
            updateStat(statsByType[type], success, duration)
        } else {
            val rangeBuffer = RangeBuffer(type)
            updateStat(rangeBuffer, success, duration)
        }
        // Only successes raise loadCount, so failures alone never trigger a flush.
        if (loadCount >= 30) {
            flushStats()
        }
    }

    fun flushStats() {
        if (statsByType.isNotEmpty() && enabled) {
            val jsonArray = JSONArray()
            statsByType.values.forEach { stats ->
                val obj = JSONObject().apply {
                    put("imgType", stats.limit)
                    put("loadSuccessCount", stats.start)
                    put("loadFailCount", stats.end)
                    put("loadSuccessTimes", stats.builder.toString())
                }
                jsonArray.put(obj)
            }
            val params = HashMap<String, String>().apply {
                put("value", jsonArray.toString())
            }
            LogDispatcher.reportEvent("00531|010", false, params)
            statsByType.clear()
            loadCount = 0
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    private fun updateStat(buffer: RangeBuffer?, success: Boolean, duration: Long) {
        if (buffer != null && duration >= 0L) {
            if (success) {
                // Example: successes of 120 then 85 ms give "120,85"; start counts successes, so
                // the comma is skipped for the first.
                if (buffer.start > 0) {
                    buffer.builder.append(",")
                }
                buffer.builder.append(duration)
                buffer.start++
            } else {
                buffer.end++
            }
            statsByType[buffer.limit] = buffer
        }
    }

    private fun buildErrorInfo(type: Int, duration: Long, url: String?): String {
        val obj = JSONObject()
        obj.put("imgType", type)
        obj.put("load_time", duration)
        url?.let {
            val uri = Uri.parse(it)
            obj.put("url", uri?.path)
        }
        return obj.toString()
    }
}
