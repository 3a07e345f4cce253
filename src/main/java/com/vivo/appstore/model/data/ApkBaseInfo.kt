/*
 * Mutable APK description whose fields all have defaults, so an instance can be created empty and
 * filled in later.
 */
package com.vivo.appstore.model.data

import android.graphics.drawable.Drawable

data class ApkBaseInfo(
    var packageName: String = "",
    var versionCode: String = "",
    var apkFileId: String = "",
    var icon: Drawable? = null,
    var label: String = "",
    var apkSize: Long = 0,
    var isBundle: Boolean = false,
    var isUpdate: Boolean = false
)
