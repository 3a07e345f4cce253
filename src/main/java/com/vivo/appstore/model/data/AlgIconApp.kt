/*
 * Keeps a package name and a fixed time, with a count that stays mutable.
 */
package com.vivo.appstore.model.data

import androidx.annotation.Keep

@Keep
data class AlgIconApp(
        val pkgName: String,
        val time: Long,
        var count: Int
)
