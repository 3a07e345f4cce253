/*
 * Counts failed requests to the main domain as an okhttp Callback and, after enough failures,
 * reports to a backup error URL at most once per configured gap. onFailure and onResponse first
 * filter to main-domain calls. Failures while offline are not counted, and any response clears the
 * count. tryReport holds the last report time and is synchronized because callbacks may arrive on
 * several threads.
 */
package app.model

import app.net.request.ApiUrls
import app.net.request.UrlConfig
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.NetUtils
import net.syrovel.NetClientManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import network.NetConfigProvider
import java.util.concurrent.atomic.AtomicInteger

class CdnExperiment(cdnConfig: NetConfigProvider) : Callback {
    /**
     * 云控配置
     */
    private val cdnConfig: NetConfigProvider

    /**
     * 主域名请求失败次数
     */
    private var failCount = AtomicInteger(0)

    /**
     * 上次上报错误的时间
     */
    private var lastReportTime: Long = 0

    init {
        this.cdnConfig = cdnConfig
    }

    /**
     * 是否是主域名请求
     */
    private fun isMainDomainRequest(call: Call): Boolean {
        // An empty configured main domain turns counting off; otherwise the host is matched by
        // substring against ApiUrls.getUsingMainDomain().
        val mainDomain = cdnConfig.mainDomain
        if (mainDomain.isNullOrEmpty()) {
            return false
        }
        val host = call.request().url.host
        if (host.isNullOrEmpty()) {
            return false
        }
        return host.contains(ApiUrls.getUsingMainDomain())
    }


    override fun onFailure(call: Call, e: IOException) {
        if (!isMainDomainRequest(call)) {
            AppLog.logDebugWithTag(TAG, "request fail. but not config main domain request.")
            return
        }
        if (!NetUtils.isNetworkAvailable()) {
            AppLog.logError(TAG, "request fail。network is not connected")
            return
        }
        val count = failCount.incrementAndGet()
        AppLog.logDebugWithTag(TAG, "request fail. failCount:$count")
        // The count resets only when a report is sent: with a threshold of 3 and a 60000 ms gap, a
        // third failure 30 s after the last report is refused, the count stays at 3, and each
        // later failure retries.
        if (count >= cdnConfig.mainDomainFailCount) {
            val report = tryReport()
            if (report) {
                failCount.set(0)
                AppLog.logDebugWithTag(TAG, "trigger report. reset fail count：0")
            }
        }
    }

    /**
     * 尝试上报打点给服务端
     * 返回：是否上报了
     */
    @Synchronized
    private fun tryReport(): Boolean {
        // lastReportTime starts at 0, so the first interval equals the current epoch time.
        val currentInterval = System.currentTimeMillis() - lastReportTime
        if (currentInterval < cdnConfig.cdnFailReportGapTimeMillis) {
            AppLog.logError(
                TAG,
                "not trigger report。has reported in [" + cdnConfig.cdnFailReportGapTimeMillis + "]ms"
            )
            return false
        }
        lastReportTime = System.currentTimeMillis()
        NetClientManager.getInstance().enqueue(
            1,
            UrlConfig.BAK_DOMAIN_ERROR_URL,
            null,
            ReportCallback()
        )
        return true
    }

    override fun onResponse(call: Call, response: Response) {
        if (!isMainDomainRequest(call)) {
            AppLog.logDebugWithTag(TAG, "request success. but is not main domain request")
            return
        }
        // okhttp calls onResponse for any HTTP status, so an error status from the main domain
        // also clears the count.
        failCount.set(0)
    }

    class ReportCallback internal constructor() : Callback {
        override fun onFailure(call: Call, e: IOException) {
            AppLog.logDebugWithTag(TAG, "report fail")
        }

        override fun onResponse(call: Call, response: Response) {
            AppLog.logDebugWithTag(TAG, "report success")
        }
    }

    companion object {
        internal const val TAG: String = "CdnExperiment"
    }
}
