package com.vivo.appstore.model.data

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName value repeats its property name; keep them in step when renaming.
 */
data class BehaviorEntry(
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("packageName") val packageName: String,
    @SerializedName("pageId") val pageId: Int,
    @SerializedName("behaviorId") val behaviorId: Int
)
