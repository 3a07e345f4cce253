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

    fun logRetry(vararg messages: Any) {
        AppLog.logDebugObjects("VHS_RETRY", *messages)
    }
}
