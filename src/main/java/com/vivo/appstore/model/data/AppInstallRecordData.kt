/*
 * Install record for one package; only id can be changed after creation.
 */
package com.vivo.appstore.model.data

data class AppInstallRecordData(
    var id: Int,
    val packageName: String?,
    val installSource: String?,
    val packageStatus: Int,
    val firstInstallTime: Long,
    val uninstallTime: Long
)
