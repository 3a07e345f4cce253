/*
 * Schedules delayed push-cache requests with Android's JobScheduler. The request arguments are
 * stored in a PersistableBundle that CommonPushCacheJobService reads back when the job starts.
 * Each public method builds its bundle and a fallback lambda. scheduleJob first drops the request
 * if a job with the same id is pending, then builds a JobInfo and submits it. If the build or the
 * submit fails, the fallback issues the same request at once on the caller's thread.
 */
package com.vivo.appstore.manager.commonpushcachescheduler

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import com.vivo.appstore.config.AppConfigManager as AppConfig
import com.vivo.appstore.manager.CommonPushCacheHelper
import com.vivo.appstore.service.CommonPushCacheJobService
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.SdkUtils
import app.config.AppContext

class JobServiceCachePushScheduler : CachePushScheduler {
    private val tag = "JobServiceCachePushScheduler"
    private fun scheduleJob(jobId: Int, delayMS: Long, extra: PersistableBundle, run: () -> Unit) {
        // A pending job with the same id means this request is discarded, and no fallback runs.
        if (!canSchedule(AppContext.getInstance().context, jobId)) return
        val scheduler = AppContext.getInstance().context
            .getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val jobInfo = createJobInfo(jobId, delayMS, extra)
        // A null JobInfo maps to 0, which is not RESULT_SUCCESS, so a build failure also falls
        // through to run().
        val code = jobInfo?.let { scheduler.schedule(it) } ?: 0
        if (JobScheduler.RESULT_SUCCESS == code) {
            AppLog.i(tag, "runJob job is schedule success:", jobId, "delayMS:", delayMS)
        } else {
            AppLog.i(tag, "runJob job is schedule fail:", jobId, "error code:", code, "delayMS:", delayMS)
            run()
        }
    }

    private fun createJobInfo(jobId: Int, delayMS: Long, extra: PersistableBundle): JobInfo? {
        var jobInfo: JobInfo? = null
        try {
            // The deadline is the configured maximum delay, floored at three minutes; e.g. 2
            // minutes gives 120000 ms, raised to 180000, while 10 minutes stays 600000. The
            // manager draws its random delay below that same maximum, so the minimum latency stays
            // under the deadline while config is unchanged between reads.
            var deadline = AppConfig.getInstance().cachePushDelayMinutes * 60_000L
            if (deadline < 3 * 60 * 1000L) {
                deadline = 3 * 60 * 1000L
            }
            val builder = JobInfo.Builder(
                jobId,
                ComponentName(
                    AppContext.getInstance().context,
                    CommonPushCacheJobService::class.java
                )
            )
                    .setMinimumLatency(delayMS)
                    .setOverrideDeadline(deadline)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(extra)
            jobInfo = builder.build()
        } catch (e: Throwable) {
            AppLog.e(tag, e)
        }
        return jobInfo
    }

    override fun canSchedule(context: Context, jobId: Int): Boolean {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val existed = findPendingJob(scheduler, jobId)
        if (existed != null) {
            AppLog.i(tag, "is pending or running:", jobId)
            return false
        }
        AppLog.i(tag, "can create:", jobId)
        return true
    }

    private fun findPendingJob(scheduler: JobScheduler, jobId: Int): JobInfo? {
        // Below Android S, this scans every pending job for a matching id; from S on it asks
        // getPendingJob directly. Either way, null means no such job.
        if (!SdkUtils.isAndroidSOrLater) {
            val jobs = scheduler.allPendingJobs
            for (j in jobs) {
                if (j.id == jobId) {
                    return j
                }
            }
            return null
        }
        return scheduler.getPendingJob(jobId)
    }

    override fun scheduleCommonRecommendCache(
        delayMS: Long,
        cacheTypeSwitch: Int,
        url: String,
        sceneId: Int,
        iconCacheThreshold: Float,
        pushId: Long
    ) {
        // The service picks how to decode the extras by job id, so these keys must match the ones
        // it reads for common jobs.
        val jobId = jobIdForScene(sceneId)
        val bundle = PersistableBundle()
        bundle.putInt("cacheTypeSwitch", cacheTypeSwitch)
        bundle.putString("url", url)
        bundle.putInt("sceneId", sceneId)
        // PersistableBundle has no float setter, so the threshold is stored as a double and
        // converted back with toFloat by the service.
        bundle.putDouble("iconCacheThreshold", iconCacheThreshold.toDouble())
        bundle.putLong("pushId", pushId)
        // The lambda runs only if scheduling fails, and it issues the request immediately with no
        // completion callback.
        scheduleJob(jobId, delayMS, bundle) {
            CommonPushCacheHelper.getInstance().requestCommonCache(
                cacheTypeSwitch,
                url,
                sceneId,
                iconCacheThreshold,
                pushId,
                null
            )
        }
    }

    override fun scheduleDesktopCache(
        delayMS: Long,
        isAppType: Boolean,
        iconCacheThreshold: Float,
        pushId: Long
    ) {
        // The desktop bundle holds only the three values the service reads for desktop job ids.
        val jobId = jobIdForDesktop(isAppType)
        val bundle = PersistableBundle()
        bundle.putBoolean("isAppType", isAppType)
        bundle.putDouble("iconCacheThreshold", iconCacheThreshold.toDouble())
        bundle.putLong("pushId", pushId)
        scheduleJob(jobId, delayMS, bundle) {
            CommonPushCacheHelper.getInstance().requestDesktopCache(
                isAppType,
                iconCacheThreshold,
                pushId,
                null
            )
        }
    }
}
