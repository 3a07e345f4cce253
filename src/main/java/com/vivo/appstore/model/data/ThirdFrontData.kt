/*
 * Per-package record of a last time and a report size.
 */
package com.vivo.appstore.model.data

import androidx.annotation.Keep

@Keep
data class ThirdFrontData(val pkgName: String, val lastTime: Long, val reportSize: Int)
