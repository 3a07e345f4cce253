package com.vivo.appstore.utils

import okhttp3.Request

object RequestLogger {

    /**
     * Discards its arguments, so nothing is logged.
     */
    fun logNoop(vararg messages: Any) {

    }

    fun logRetryRequest(request: Request?, vararg messages: Any) {
        // A null request appends an empty string after the messages.
        val requestInfo = request?.let {
            "host:${request.url.host}, path:${request.url.encodedPath}。"
        } ?: ""
        AppLog.logDebugObjects("VHS_RETRY", *messages, requestInfo)
    }

    /**
     * Logs the messages under the retry tag.
     */
    fun log(vararg messages: Any?) {
        AppLog.logDebugObjects("VHS_RETRY", *messages)
    }

    /**
     * Logs the messages followed by the request's host and path, as logRetryRequest does.
     */
    fun log(request: Request?, vararg messages: Any?) {
        val requestInfo = request?.let {
            "host:${request.url.host}, path:${request.url.encodedPath}。"
        } ?: ""
        AppLog.logDebugObjects("VHS_RETRY", *messages, requestInfo)
    }

    fun logRetry(vararg messages: Any) {
        AppLog.logDebugObjects("VHS_RETRY", *messages)
    }
}
