package com.vivo.appstore.manager.commonpushcachescheduler

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.task.ThreadPools
import com.vivo.appstore.manager.CommonPushCacheHelper
import com.vivo.appstore.utils.AppLog
import java.util.Collections

/**
 * Delays a push's cache requests on the main thread's Handler (while the process lives), then
 * runs them on the default pool. An id already waiting is not scheduled again.
 */
class HandlerCachePushScheduler : CachePushScheduler {
    private val tag = "HandlerCachePushScheduler"
    private val handler = Handler(Looper.getMainLooper())
    private val pendingIds: MutableSet<Int> = Collections.synchronizedSet(HashSet())

    override fun canSchedule(context: Context, jobId: Int): Boolean {
        val can = !pendingIds.contains(jobId)
        AppLog.i(tag, "canSchedule:", jobId, can)
        return can
    }

    private fun schedule(jobId: Int, delayMS: Long, run: () -> Unit) {
        if (!pendingIds.add(jobId)) {
            AppLog.i(tag, "is pending:", jobId)
            return
        }
        handler.postDelayed({
            pendingIds.remove(jobId)
            ThreadPools.runOnDefaultPool { run() }
        }, delayMS)
        AppLog.i(tag, "scheduled:", jobId, "delayMS:", delayMS)
    }

    override fun scheduleCommonRecommendCache(
        delayMS: Long,
        cacheTypeSwitch: Int,
        url: String,
        sceneId: Int,
        iconCacheThreshold: Float,
        pushId: Long
    ) {
        schedule(jobIdForScene(sceneId), delayMS) {
            CommonPushCacheHelper.getInstance()
                .requestCommonCache(cacheTypeSwitch, url, sceneId, iconCacheThreshold, pushId, null)
        }
    }

    override fun scheduleDesktopCache(delayMS: Long, isAppType: Boolean, iconCacheThreshold: Float, pushId: Long) {
        schedule(jobIdForDesktop(isAppType), delayMS) {
            CommonPushCacheHelper.getInstance().requestDesktopCache(isAppType, iconCacheThreshold, pushId, null)
        }
    }
}
