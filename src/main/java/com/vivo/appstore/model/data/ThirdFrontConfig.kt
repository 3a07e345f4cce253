/*
 * Per-package config that holds an interval time and a maximum size.
 */
package com.vivo.appstore.model.data

import androidx.annotation.Keep

@Keep
data class ThirdFrontConfig(val pkgName: String?, val intervalTime: Int, val maxSize: Int)
