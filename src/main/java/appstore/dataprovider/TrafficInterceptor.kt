/*
 * OkHttp interceptor that swaps each response body for a counting one, so every read is timed and
 * reported with a request id and a connection id. The connection id is the socket's identity hash;
 * with no connection the response passes through unchanged. The request id comes from the call's
 * cached CallLocalParams, or from the call's hash code when that id is null or empty.
 */
package appstore.dataprovider

import android.text.TextUtils
import calllocal.CallCache
import calllocal.CallLocalParams
import com.vivo.appstore.utils.AppLog
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Response

class TrafficInterceptor : Interceptor {

    private fun connectionId(connection: Connection?): String? {
        if (connection == null) return null
        return try {
            System.identityHashCode(connection.socket()).toString()
        } catch (e: Exception) {
            AppLog.logError("TrafficInterceptor", "connectionId: ${e.message}")
            null
        }
    }

    /**
     * A response without a body is returned as it is.
     */
    private fun wrapBody(requestId: String, connectionId: String, response: Response, callParams: CallLocalParams?): Response {
        val body = response.body ?: return response

        val countingBody = CountingResponseBody(
            requestId = requestId,
            connectionId = connectionId,
            delegate = body,
            callParams = callParams
        )

        return response.newBuilder().body(countingBody).build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        val connectionId = connectionId(chain.connection())
        AppLog.logDebugWithTag("CallExtension", "connectId: $connectionId")
        if (connectionId == null) return response

        val callParams = CallCache.instance.find(chain.call())
        callParams?.tag = connectionId

        // Example: with no cached params the let gets null, TextUtils.isEmpty is true and the id
        // is the call's hash code; with params holding an empty id that hash is also written back.
        val rqId = callParams?.requestId.let {
            if (TextUtils.isEmpty(it))
                chain.call().hashCode().toString().also {
                    callParams?.requestId = it
                }
            else it
        } ?: return response

        return wrapBody(rqId, connectionId, response, callParams)
    }
}
