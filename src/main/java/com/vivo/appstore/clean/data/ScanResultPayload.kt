package com.vivo.appstore.clean.data

import androidx.annotation.Keep

import com.vivo.appstore.clean.tree.Node

/**
 * Immutable scan result snapshot, stored in [com.vivo.appstore.clean.helper.ScanResultCache].
 *
 * @property isScanning Whether a scan is still running.
 * @property dataList Nodes of the scan result.
 * @property allSize Total scanned size for the session.
 * @property selectedCleanupSize Size of the selected cleanup set.
 * @property unUserAppList Nodes of the unused apps.
 * @property unUserAppSizeGbText Size of the unused apps as GB text.
 */
@Keep
data class ScanResultPayload(
    val dataList: List<Node>?,
    val selectedCleanupSize: Long,
    val allSize: Long,
    val isScanning: Boolean,
    val unUserAppList: List<Node>?,
    val unUserAppSizeGbText: String?
)
