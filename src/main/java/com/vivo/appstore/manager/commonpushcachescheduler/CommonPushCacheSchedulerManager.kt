/*
 * Decides when and how a push-triggered cache request runs. Each public entry draws a random delay
 * up to the configured cachePushDelayMinutes. If that delay is negligible, the request runs at
 * once through ThreadUtils. Otherwise the request and its delay go to the JobScheduler-backed or
 * the Handler-backed scheduler, as isUseJobService chooses. Both schedulers are created on first
 * use and then kept for the process, while config is read afresh on every call, so a change
 * applies to the next request.
 */
package com.vivo.appstore.manager.commonpushcachescheduler

import com.vivo.appstore.thread.ThreadUtils
import com.vivo.appstore.config.AppConfigManager as AppConfig
import com.vivo.appstore.manager.CommonPushCacheHelper
import com.vivo.appstore.utils.AppLog
import app.config.AppContext
import com.vivo.appstore.utils.ProcessUtil as ProcessUtils
import kotlin.random.Random

object CommonPushCacheSchedulerManager {
    private const val TAG = "CommonPushCacheSchedulerManager"

    /**
     * Built lazily, so a process that never takes the job-service path never constructs it.
     */
    private val jsScheduler by lazy {
        JobServiceCachePushScheduler()
    }
    private val handlerScheduler by lazy {
        HandlerCachePushScheduler()
    }

    /**
     * A delay counts as negligible when delays are off (zero or negative minutes) or the draw is
     * at most one second; e.g. 800 ms runs now, while 1001 ms is scheduled.
     */
    private fun isDelayNegligible(delayMS: Long): Boolean {
        return AppConfig.getInstance().cachePushDelayMinutes <= 0 || delayMS <= 1000L
    }

    /**
     * 获取随机延迟时间,单位毫秒
     */
    private fun randomDelayMs(): Long {
        // e.g. 5 minutes gives 300000 ms, and nextLong then draws from 0 inclusive up to 300000
        // exclusive.
        val maxDelayMs = AppConfig.getInstance().cachePushDelayMinutes * 60_000L
        // An empty range would make nextLong throw; no delay then
        if (maxDelayMs <= 0L) {
            return 0L
        }
        return Random.nextLong(0L, maxDelayMs)
    }

    /**
     * 立即执行普通请求
     */
    private fun requestCommonCacheNow(
        cacheTypeSwitch: Int,
        url: String?,
        sceneId: Int,
        iconCacheThreshold: Float,
        pushId: Long
    ) {
        // Passes null as the completion callback, unlike the job service, which passes one that
        // finishes its job.
        CommonPushCacheHelper.getInstance().requestCommonCache(cacheTypeSwitch, url, sceneId, iconCacheThreshold, pushId, null)
    }

    /**
     * 立即执行桌面推荐缓存
     */
    private fun requestDesktopCacheNow(isDesktopAppType: Boolean, iconCacheThreshold: Float, pushId: Long) {
        CommonPushCacheHelper.getInstance().requestDesktopCache(isDesktopAppType, iconCacheThreshold, pushId, null)
    }

    /**
     * 普通请求延迟随机时间
     */
    fun runRequestCommonRecommendCache(
        cacheTypeSwitch: Int,
        url: String?,
        sceneId: Int,
        iconCacheThreshold: Float,
        pushId: Long
    ) {
        // A null or empty url ends the call before any delay is drawn, so no scheduler ever sees
        // it; past this check url is smart-cast to non-null for the schedulers.
        if (url.isNullOrEmpty()) {
            AppLog.d(TAG, "runRequestCommonRecommendCache url isNullOrEmpty")
            return
        }
        val delayMS = randomDelayMs()
        AppLog.i(
            TAG,
            "runRequestCommonRecommendCache cachePushDelayMinutes:", AppConfig.getInstance().cachePushDelayMinutes,
            "delayMS:", delayMS, "sceneId:", sceneId
        )
        if (isDelayNegligible(delayMS)) {
            AppLog.d(TAG, "runRequestCommonRecommendCache Config set cachePushDelayMinutes is 0 or random delay time is 0, run now")
            // A negligible delay skips both schedulers and hands the request to
            // ThreadUtils.execute instead of running it inline.
            ThreadUtils.execute {
                requestCommonCacheNow(cacheTypeSwitch, url, sceneId, iconCacheThreshold, pushId)
            }
            return
        }

        // The scheduler is chosen per call from config, so requests made before and after a config
        // change may take different paths.
        if (AppConfig.getInstance().isUseJobService) {
            AppLog.d(TAG, "use job service")
            jsScheduler.scheduleCommonRecommendCache(delayMS, cacheTypeSwitch, url, sceneId, iconCacheThreshold, pushId)
        } else {
            AppLog.d(TAG, "use handler")
            handlerScheduler.scheduleCommonRecommendCache(delayMS, cacheTypeSwitch, url, sceneId, iconCacheThreshold, pushId)
        }
    }

    /**
     * 桌面推荐延迟随机时间
     */
    fun runRequestDesktopCache(
        isAppType: Boolean,
        iconCacheThreshold: Float,
        pushId: Long
    ) {
        // Desktop requests carry no url, so there is no empty-input check before the delay is
        // drawn.
        val delayMS = randomDelayMs()
        AppLog.i(
            TAG,
            "runRequestDesktopCache cachePushDelayMinutes:", AppConfig.getInstance().cachePushDelayMinutes,
            "delayMS:", delayMS,
            ProcessUtils.getProcessName(AppContext.getInstance().context)
        )
        if (isDelayNegligible(delayMS)) {
            AppLog.d(TAG, "runRequestDesktopCache Config set cachePushDelayMinutes is 0 or random delay time is 0, run now")
            ThreadUtils.execute { requestDesktopCacheNow(isAppType, iconCacheThreshold, pushId) }
            return
        }

        // Same choice as for common requests, but nothing is logged about which scheduler was
        // picked.
        if (AppConfig.getInstance().isUseJobService) {
            jsScheduler.scheduleDesktopCache(delayMS, isAppType, iconCacheThreshold, pushId)
        } else {
            handlerScheduler.scheduleDesktopCache(delayMS, isAppType, iconCacheThreshold, pushId)
        }
    }
}
