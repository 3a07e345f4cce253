/*
 * Loads the detail of one app by package name over HTTP and hands the parsed result to a
 * LoadCallback and, on success, to the optional listener. requestAppDetail checks input and
 * network, enqueues a GET with the configured maximum loading time, and schedules cancelOnTimeout
 * after the same delay. A per-request AtomicBoolean is shared by AppDetailCallback and that task:
 * the callback sets it when any answer arrives, and the task cancels only while it is false. Error
 * codes are 4 for an empty package name, 3 for no network, 1 for a transport failure and 2 for a
 * bad reply.
 */
package brarerix

import app.callback4.LoadCallback
import app.net.request.ApiUrls
import app.task.VThreadManager
import app.talralio.BrareRixListener
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.brarerix.data.BrareRixAppDetail
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.NetUtils
import com.vivo.ic.dm.util.Helpers
import net.syrovel.NetClientManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class BrareRixNetworkImpl(
    private val listener: BrareRixListener?
) {
    fun requestAppDetail(packageName: String?, loadCallback: LoadCallback<BrareRixAppDetail>?) {
        if (packageName.isNullOrEmpty()) {
            loadCallback?.onError(4, Throwable("packageName is null"))
            return
        }
        val params = HashMap<String, String>()
        params["packageName"] = packageName
        val maxLoadingTimeMillis = AppConfigManager.getInstance().maxLoadingTimeMillis
        val isRequestAppDetailComplete = AtomicBoolean(false)
        if (!NetUtils.isNetworkAvailable()) {
            loadCallback?.onError(3, Exception("no network"))
            return
        }
        val call = NetClientManager.getInstance().getDownloadClientHolder().enqueueGetWithTimeout(
                ApiUrls.APP_DETAIL_URL, params, maxLoadingTimeMillis,
                AppDetailCallback(isRequestAppDetailComplete, loadCallback, this))
        // If this task runs before any answer, cancelling makes okhttp report the call through
        // onFailure, so the caller gets code 1.
        VThreadManager.getInstance().postDelayed({ cancelOnTimeout(isRequestAppDetailComplete, call) }, TAG, maxLoadingTimeMillis)
    }

    class AppDetailCallback(
        private val isRequestAppDetailComplete: AtomicBoolean,
        private val loadCallback: LoadCallback<BrareRixAppDetail>?,
        private val brareRixNetworkImpl: BrareRixNetworkImpl
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            isRequestAppDetailComplete.set(true)
            AppLog.logErrorException(TAG, "request fail: ", e)
            loadCallback?.onError(1, e)
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                AppLog.logDebugWithTag(TAG, "response:$response")
                // Set before the body is read, so a timeout firing during a slow body read leaves
                // the call alone.
                isRequestAppDetailComplete.set(true)
                val body = response.body
                val bodyString = body?.string()
                if (bodyString.isNullOrEmpty()) {
                    loadCallback?.onError(2, Exception("response body is null"))
                    AppLog.logDebugWithTag(TAG, "requestAppDetail. body is null")
                    return
                }
                AppLog.logDebugWithTag(TAG, "body:$bodyString")
                val json = JSONObject(bodyString)
                // A missing result field reads as false here, so such replies also get code 2.
                if (!json.optBoolean("result")) {
                    loadCallback?.onError(2, Exception("result is false"))
                    return
                }
                // getJSONObject throws when value is absent or not an object, and the catch below
                // turns that into code 2.
                val valueJson = json.getJSONObject("value")
                AppLog.logDebugWithTag(TAG, "valueJson:$valueJson")
                val detail = BrareRixAppDetail.parseDetail(valueJson)

                if (detail == null) {
                    loadCallback?.onError(2, Exception("data format error"))
                    return
                }
                loadCallback?.onSuccess(detail)
                // The listener hears only about successes, and only after the load callback.
                brareRixNetworkImpl.listener?.onAppDetailLoaded(detail)
            } catch (e: Exception) {
                AppLog.logErrorException(TAG, "error:", e)
                loadCallback?.onError(2, e)
                return
            } finally {
                // Runs on every path, including early returns, so the response is closed once
                // handling ends.
                Helpers.closeSafety(response)
            }
        }
    }

    /**
     * 如果请求超时，直接取消
     */
    private fun cancelOnTimeout(isRequestAppDetailComplete: AtomicBoolean, call: Call?) {
        AppLog.logDebugWithTag(TAG, "requestAppDetail is timeout? isRequestAppDetailComplete:$isRequestAppDetailComplete")
        if (isRequestAppDetailComplete.get()) return
        try {
            call?.cancel()
        } catch (e: Exception) {
            AppLog.logErrorException(TAG, "cancel requestAppDetail fail", e)
        }
    }

    companion object {
        private const val TAG: String = "BrareRixNetworkImpl"
    }
}
