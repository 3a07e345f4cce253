/*
 * Package name and version code paired with a dlSucTime value.
 */
package com.vivo.appstore.model.jsondata

data class PauseInstallPkgInfo(
    val pkgName: String,
    val versionCode: Long,
    val dlSucTime: Long
)
