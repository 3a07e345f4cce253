/*
 * Holds an update summary: the number of updates, total full and real sizes, saved-size text and
 * the package list.
 */
package com.vivo.appstore.model.data

import androidx.annotation.Keep

@Keep
data class ApiProviderUpdateInfo(
        val updateNum: Int,
        val totalFullSize: Long,
        val totalRealSize: Long,
        val totalSaveSizeStr: String,
        val updatePkgList: String
)
