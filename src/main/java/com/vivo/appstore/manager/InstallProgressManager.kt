/*
 * Estimates install progress for one tracked package at a time by dividing the time elapsed since
 * its install start by an expected install duration obtained through RequestClient. Expected
 * durations live in a concurrent map that is rewritten as JSON to the default prefs on every
 * change, and the current start info is persisted too, so a new instance can resume ticking after
 * a process restart. A main-looper Handler reports a percentage every 100 ms until it reaches 90
 * or the expected time runs out. Install status callbacks cancel the ticking and clear the
 * persisted start info; register() must be called for those callbacks to arrive.
 */
package com.vivo.appstore.manager

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.InstallStartInfo
import com.vivo.appstore.model.jsondata.AppInstallationTimeEntity
import com.vivo.appstore.utils.JsonUtils
import com.vivo.appstore.utils.LogUtils
import com.vivo.appstore.utils.MapUtils
import com.vivo.appstore.utils.SingletonHolder
import com.vivo.reactivestream.CommonSubscriber
import download.DownloadStatusManager
import executor.BackgroundExecutor
import network.ApiPath
import network.RequestClient
import request.RequestParams
import app.prefs.PrefsRegistry
import java.util.concurrent.ConcurrentHashMap
import com.vivo.appstore.manager.ListenerDispatcher as InstallProgressReporter

class InstallProgressManager : DownloadStatusManager.InstallStatusListener {
    /**
     * Expected duration per package, compared directly against elapsed milliseconds; entries are
     * written from subscriber callbacks and read by the handler and getProgress.
     */
    private val preInstallTimes: MutableMap<String, Float> = ConcurrentHashMap()
    /**
     * Holds only one package and its start time, so starting a second sync replaces the first.
     */
    private var startInstallInfo: InstallStartInfo = InstallStartInfo()
    private lateinit var mHandler: Handler

    private constructor() : super() {
        val map = MapUtils.parseFloatMap(
            PrefsRegistry.getDefaultPrefs().getString("appPreInstallTime", null)
        )
        if (map != null) preInstallTimes.putAll(map)
        val installInfoJson = PrefsRegistry.getDefaultPrefs()
            .getString("appStartInstallTime", "")
        // The prefs default is an empty string, so a missing entry falls through the null check
        // and keeps the fresh InstallStartInfo.
        val installInfo = JsonUtils.fromJson(installInfoJson, InstallInfoTypeToken().type)
                as InstallStartInfo?
        if (installInfo != null) {
            startInstallInfo = installInfo
        }
        // Each message uses what = 1 and the package name as obj, which lets removeMessages(1,
        // packageName) cancel one package's ticks.
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val packageName = msg.obj as String
                val preTime = preInstallTimes[packageName]
                val startTime = startInstallInfo.startTime
                // With no expected time for the package, nothing is reported and the loop stops
                // without rescheduling.
                if (preTime != null && startTime != null) {
                    val nowTime = SystemClock.elapsedRealtime()
                    val costTime = nowTime - startTime
                    // Once the elapsed time reaches the expected time, the loop ends silently,
                    // leaving the last reported value in place.
                    if (costTime >= preTime) {
                        return
                    }
                    // Estimated progress from elapsed time against the expected install time
                    val percent = costTime * 100 / preTime
                    InstallProgressReporter.sInstance.getInstance().report(packageName, percent.toInt())
                    // With an expected time of 20000 ms, a tick at 5000 ms reports 25 and
                    // reschedules. Ticking continues until about 18000 ms, where the percent
                    // reaches 90.
                    if (percent < 90) {
                        val msg2 = mHandler.obtainMessage(1, packageName)
                        mHandler.sendMessageDelayed(msg2, 100)
                    } else {
                        LogUtils.info(TAG, "progress>90")
                    }
                }
            }
        }
        // Resumes ticking for an install saved before the process restarted. The saved start time
        // must be an elapsedRealtime value from the current boot.
        if (startInstallInfo.packageName != null) {
            val startTime = startInstallInfo.startTime
            if (startTime != null) {
                val nowTime = SystemClock.elapsedRealtime()
                val costTime = nowTime - startTime
                // A negative span (the device rebooted and the clock reset) or one over 86,400,000
                // ms (24 h) is treated as stale, and the saved start info is dropped.
                if (costTime < 0 || costTime > 24 * 60 * 60 * 1000) {
                    PrefsRegistry.getDefaultPrefs().remove("appStartInstallTime")
                } else {
                    val msg = mHandler.obtainMessage(1, startInstallInfo.packageName)
                    mHandler.sendMessage(msg)
                }
            }
        }
    }

    /**
     * Each write persists the whole map, not just the changed entry.
     */
    private fun putPreInstallTime(packageName: String, installTime: Float) {
        preInstallTimes[packageName] = installTime
        persistMap("appPreInstallTime", preInstallTimes)
    }

    private fun requestPreInstallTime(packageName: String, apkSize: Float,
                                      installProgressManager: InstallProgressManager) {
        var analyticParams = DataAnalyticsMap.newInstance()
        analyticParams.put("packageName", packageName)
        analyticParams.put("apkSize", apkSize.toString())
        val params = RequestParams()
        val observable = RequestClient.request(ApiPath.APP_INSTALLATION_TIME, 1, params, analyticParams)
        observable.subscribe(object : CommonSubscriber<AppInstallationTimeEntity>() {
            override fun next(installTime: AppInstallationTimeEntity?) {
                // A null entity, a missing installationTime or an error leaves no expected time,
                // so both the handler and getProgress yield nothing for that package.
                if (installTime == null) return
                val time = installTime?.installationTime
                if (time != null) {
                    installProgressManager.putPreInstallTime(packageName, time.toFloat())
                }
            }

            override fun error(th: Throwable) {}
            override fun complete() {}
        })
    }

    companion object {
        private const val TAG = "InstallProgressManager"

        @JvmField
        var sInstance: SingletonHolder<InstallProgressManager> = object :
                SingletonHolder<InstallProgressManager>() {
            override fun newInstance(): InstallProgressManager {
                return InstallProgressManager()
            }
        }
    }

    private class InstallInfoTypeToken : TypeToken<InstallStartInfo>()
    private fun persistMap(key: String, map: Map<String, Float>) {
        val json = JsonUtils.toJson(map)
        PrefsRegistry.getDefaultPrefs().putString(key, json)
    }

    override fun onInstallStarted(packageName: String) {}
    /**
     * Status 5 only stops ticking and keeps the expected duration. Statuses 3 and 4 also discard
     * the expected duration.
     */
    override fun onInstallStatusChanged(packageName: String, status: Int, postStatus: Int) {
        if (status == 5) {
            mHandler.removeMessages(1, packageName)
            if (packageName == startInstallInfo.packageName) {
                PrefsRegistry.getDefaultPrefs().remove("appStartInstallTime")
            }
        }
        if (status == 3 || status == 4) {
            removePreInstallTime(packageName)
            mHandler.removeMessages(1, packageName)
            if (packageName == startInstallInfo.packageName) {
                PrefsRegistry.getDefaultPrefs().remove("appStartInstallTime")
            }
        }
    }

    fun register() {
        InstallMonitor.getInstance().addInstallStatusListener(this)
    }

    fun syncInstallProgress(packageName: String) {
        if (!TextUtils.isEmpty(packageName)) {
            // Cancels ticks for the previously tracked package before its start info is
            // overwritten.
            mHandler.removeMessages(1, startInstallInfo.packageName)
            // Elapsed-realtime time is used so that wall-clock changes do not distort the computed
            // progress.
            startInstallInfo.startTime = SystemClock.elapsedRealtime()
            startInstallInfo.packageName = packageName
            val json = JsonUtils.toJson(startInstallInfo)
            PrefsRegistry.getDefaultPrefs().putString("appStartInstallTime", json)
            val msg = mHandler.obtainMessage(1, packageName)
            mHandler.sendMessage(msg)
            LogUtils.info(TAG, "The installation progress is synchronized")
        }
    }

    /**
     * Returns 0 when another package is tracked, when no expected time is known or when the
     * elapsed time is negative. For example, with 10000 ms expected and 12000 ms elapsed, the
     * percent is 120, which is capped to 90.
     */
    fun getProgress(packageName: String): Int {
        if (startInstallInfo.packageName != packageName) return 0
        val preTime = preInstallTimes[packageName]
        val startTime = startInstallInfo.startTime
        if (preTime != null && startTime != null) {
            val nowTime = SystemClock.elapsedRealtime()
            val costTime = nowTime - startTime
            if (costTime < 0) {
                return 0
            }
            // Progress is capped at 90 until the install actually finishes
            val percent = costTime * 100 / preTime
            if (percent >= 90) {
                return 90
            }
            return percent.toInt()
        }
        return 0
    }

    fun getPreInstallTime(packageName: String): Float? {
        return preInstallTimes[packageName]
    }

    fun requestAppPreInstallTime(packageName: String, apkSize: Float) {
        // Captures this for the background runnable, which then registers its subscriber off the
        // calling thread.
        val installProgressManager: InstallProgressManager = this
        BackgroundExecutor.getInstance().execute(Runnable { requestPreInstallTime(packageName, apkSize,
                installProgressManager) })
    }

    /**
     * Also persists the shrunken map so the entry does not come back after a restart.
     */
    fun removePreInstallTime(packageName: String) {
        preInstallTimes.remove(packageName)
        persistMap("appPreInstallTime", preInstallTimes)
    }
}
