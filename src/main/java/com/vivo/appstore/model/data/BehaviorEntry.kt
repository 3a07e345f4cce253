package com.vivo.appstore.model.data

import e3.c_2

/**
 * Each c_2 value repeats its property name; keep them in step when renaming.
 */
data class BehaviorEntry(
    @c_2("timestamp") val timestamp: Long,
    @c_2("packageName") val packageName: String,
    @c_2("pageId") val pageId: Int,
    @c_2("behaviorId") val behaviorId: Int
)
