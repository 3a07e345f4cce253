/*
 * Runs the push-cache jobs queued through JobScheduler. onStartJob reads the request arguments
 * back from the job extras, chooses a common or desktop request by job id, and starts it on the
 * default thread pool. Each request carries a Runnable that calls jobFinished, so the job stays
 * active until the cache helper invokes that callback.
 */
package com.vivo.appstore.service

import android.app.job.JobParameters
import android.app.job.JobService
import app.task.ThreadPools
import com.vivo.appstore.manager.CommonPushCacheHelper
import com.vivo.appstore.utils.AppLog

/**
 * 实际执行普通推送缓存以及桌面推送缓存Job任务的Service
 */
class CommonPushCacheJobService : JobService() {
    private val tag = "CommonPushCacheJobService"

    companion object {}

    override fun onStartJob(params: JobParameters?): Boolean {
        // A job without extras is reported as already done by returning false, and no request is
        // made.
        val extra = params?.extras ?: return false
        val jobId = params.jobId
        AppLog.i(tag, "onStartJob:", jobId)
        when (jobId) {
            // Ids 2301 to 2303 carry common requests and 2304 to 2305 desktop requests; any other
            // id is refused below, so scheduled ids must fall in these groups for their work to
            // run.
            2301, 2302, 2303 -> {
                val cacheTypeSwitch = extra.getInt("cacheTypeSwitch")
                val url = extra.getString("url")
                val sceneId = extra.getInt("sceneId")
                val iconCacheThreshold = extra.getDouble("iconCacheThreshold").toFloat()
                val pushId = extra.getLong("pushId")
                // The request is moved onto the pool, and returning true below tells the system
                // the job continues until jobFinished is called.
                ThreadPools.runOnDefaultPool {
                    runCommonCacheJob(
                        cacheTypeSwitch,
                        url,
                        sceneId,
                        iconCacheThreshold,
                        pushId,
                        this,
                        jobId,
                        params
                    )
                }
            }
            2304, 2305 -> {
                val isAppType = extra.getBoolean("isAppType")
                val iconCacheThreshold = extra.getDouble("iconCacheThreshold").toFloat()
                val pushId = extra.getLong("pushId")
                ThreadPools.runOnDefaultPool { runDesktopCacheJob(isAppType, iconCacheThreshold, pushId, this, jobId, params) }
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        AppLog.d(tag, "onStopJob")
        // Returning false asks the system not to reschedule a job it stops early.
        return false
    }

    /**
     * 具体执行普通Job任务
     */
    private fun runCommonCacheJob(
        cacheTypeSwitch: Int,
        url: String?,
        sceneId: Int,
        iconCacheThreshold: Float,
        pushId: Long,
        service: CommonPushCacheJobService,
        jobId: Int,
        params: JobParameters
    ) {
        // The helper receives the finish callback, so when the job ends depends on when the helper
        // runs that Runnable.
        CommonPushCacheHelper.getInstance().requestCommonCache(
            cacheTypeSwitch, url, sceneId, iconCacheThreshold, pushId,
            Runnable { finishCommonJob(service, jobId, params) }
        )
    }

    private fun finishCommonJob(service: CommonPushCacheJobService, jobId: Int, params: JobParameters) {
        AppLog.i(service.tag, "jobFinished:", jobId)
        // Passing false means a finished job is not rescheduled, whatever the request's outcome.
        service.jobFinished(params, false)
    }

    /**
     * 具体执行桌面推荐Job任务
     */
    private fun runDesktopCacheJob(
        isAppType: Boolean,
        iconCacheThreshold: Float,
        pushId: Long,
        service: CommonPushCacheJobService,
        jobId: Int,
        params: JobParameters
    ) {
        CommonPushCacheHelper.getInstance().requestDesktopCache(
            isAppType,
            iconCacheThreshold,
            pushId,
            Runnable { finishDesktopJob(service, jobId, params) }
        )
    }

    private fun finishDesktopJob(
        service: CommonPushCacheJobService,
        jobId: Int,
        params: JobParameters
    ) {
        AppLog.i(service.tag, "jobFinished:", jobId)
        // Same completion as for common jobs, reached through the desktop request's callback.
        service.jobFinished(params, false)
    }
}
