/*
 * Three nullable values: installation time, minimum install size and a new-user flag.
 */
package com.vivo.appstore.model.jsondata

data class AppInstallationTimeEntity(
    var installationTime: Float?,
    var minInstallSize: Long?,
    var isNewActivedUser: Int?
)
