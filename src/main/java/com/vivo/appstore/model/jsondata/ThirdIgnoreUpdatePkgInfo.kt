/*
 * Holds a package name with its version code and version name.
 */
package com.vivo.appstore.model.jsondata

data class ThirdIgnoreUpdatePkgInfo(
    val pkgName: String,
    val versionCode: Int,
    val versionName: String,
)
