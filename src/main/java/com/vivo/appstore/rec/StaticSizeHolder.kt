/*
 * Subclasses DefaultReportConfig so that getSampleIds returns the per-item pixel sizes last passed
 * to setStaticSizePx, or null before any call.
 */
package com.vivo.appstore.rec

import app.analytics.DefaultReportConfig

class StaticSizeHolder : DefaultReportConfig() {
    private var staticSizePx: IntArray? = null
    override fun getSampleIds(): IntArray? = staticSizePx
    fun setStaticSizePx(staticSizePxOfItem: IntArray) {
        staticSizePx = staticSizePxOfItem
    }
}
