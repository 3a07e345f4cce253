package com.vivo.appstore.rec

import app.analytics.ReportManager2

/**
 * Collects the page-level report params of a recommend list (scene, page, parent app) into a
 * ReportManager2 whose extras the list's items add to their own reports. Null or empty values are
 * left out.
 */
class RecParamBuilder private constructor() {
    private val params = HashMap<String, String>()

    fun put(key: String, value: String?): RecParamBuilder {
        if (!value.isNullOrEmpty()) {
            params[key] = value
        }
        return this
    }

    fun build(): ReportManager2 = ReportManager2("").newBuilder().putAllExtras(params).build()

    companion object {
        fun create(): RecParamBuilder = RecParamBuilder()
    }
}
