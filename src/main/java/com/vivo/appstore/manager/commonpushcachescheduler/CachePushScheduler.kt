package com.vivo.appstore.manager.commonpushcachescheduler

import android.content.Context

/**
 * Runs a push's cache requests after a delay (CommonPushCacheSchedulerManager picks one: the
 * JobScheduler or a Handler). One pending run per id: a request whose id is pending is dropped.
 */
interface CachePushScheduler {
    fun canSchedule(context: Context, jobId: Int): Boolean

    fun scheduleCommonRecommendCache(
        delayMS: Long,
        cacheTypeSwitch: Int,
        url: String,
        sceneId: Int,
        iconCacheThreshold: Float,
        pushId: Long
    )

    fun scheduleDesktopCache(delayMS: Long, isAppType: Boolean, iconCacheThreshold: Float, pushId: Long)
}

/**
 * The id of a scene's delayed cache request, as CommonPushCacheJobService runs them: 2301 the
 * home cache (scene 20109), 2302 the search cache (20047), 2303 the other recommend caches.
 */
fun jobIdForScene(sceneId: Int): Int = when (sceneId) {
    20109 -> 2301
    20047 -> 2302
    else -> 2303
}

/** The id of a delayed desktop cache request: 2304 for apps, 2305 for games. */
fun jobIdForDesktop(isAppType: Boolean): Int = if (isAppType) 2304 else 2305
