/*
 * Optional extra app details; only the screenshot list can be reassigned.
 */
package com.vivo.appstore.model.data

data class BaseAppExtInfo(
    val appDescription: String? = null,
    var appBigScreenShots: List<String>? = null,
    val newFeature: String? = null
)
