/*
 * Estimates an app's install progress from how much time has passed since its install started,
 * measured against an install duration predicted by the server. requestAppPreInstallTime fetches
 * that predicted duration and a minimum install size on a worker thread and persists both.
 * startInstallTracking saves the start time and starts a main-looper handler that sends a
 * percentage to ListenerDispatcher every 100 ms. Ticking stops once the percentage reaches 90 or
 * the predicted time has passed. The handler, getInstallProgressPercent and onTaskProgress all
 * share installTimes and installProgress. onTaskProgress receives status callbacks only after
 * register has been called, and it clears tracking for status codes 3, 4 and 5.
 */
package com.vivo.appstore.manager

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import app.net.request.ApiUrls
import app.net.request.NetDataLoader
import app.parser.AppInstallationTimeParser
import app.prefs.PrefsRegistry
import app.task.VThreadManager
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.NamedLongValue
import com.vivo.appstore.model.jsondata.AppInstallationTimeEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonParserUtil
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.SingletonHolder
import com.vivo.reactivestream.CommonSubscriber
import java.util.concurrent.ConcurrentHashMap

class InstallInfoManager private constructor() : PackageStatusManager.PackageStatusListener {

    /**
     * The values are compared with elapsedRealtime differences, so they act as predicted durations
     * in milliseconds; the map is restored from prefs in init.
     */
    private val installTimes = ConcurrentHashMap<String, Float>() // 预安装时间
    /**
     * value holds the SystemClock.elapsedRealtime reading taken when tracking started for that
     * package.
     */
    private var installProgress = NamedLongValue() // 正在安装的 app 包名
    private lateinit var handler: Handler

    /**
     * Gives 0 for any package other than the tracked one, or when its data is missing; for
     * example, 3000 ms elapsed against 6000 gives 50, and 6000 ms elapsed gives 100, which is
     * capped at 90.
     */
    fun getInstallProgressPercent(packageName: String): Int {
        if (installProgress.name != packageName) return 0
        val installTime = installTimes[packageName]
        val startTime = installProgress.value
        if (installTime == null || startTime == null) return 0
        val duration = SystemClock.elapsedRealtime() - startTime
        // elapsedRealtime restarts at boot, so a start time saved before a reboot can be larger
        // than the current clock.
        if (duration < 0) return 0
        val result = (duration * 100 / installTime).toInt()
        if (result >= 90) return 90
        return result
    }

    fun getInstallTime(packageName: String): Float? {
        return installTimes[packageName]
    }

    /** 请求预安装时间  */
    fun requestAppPreInstallTime(packageName: String, apkSize: Float) {
        // The network request and the prefs writes it triggers run on the thread pool, not on the
        // caller's thread.
        VThreadManager.getInstance().runOnThreadPool {
            val map = DataAnalyticsMap.newInstance().apply {
                put("packageName", packageName)
                put("apkSize", apkSize.toString())
            }
            val parser = AppInstallationTimeParser()
            NetDataLoader.requestData<AppInstallationTimeEntity>(
                ApiUrls.APP_INSTALLATION_PRE_DIC_TIME_URL,
                1,
                parser,
                map
            ).subscribe(object : CommonSubscriber<AppInstallationTimeEntity>() {
                // Each field is saved on its own; a null field leaves that package's earlier value
                // in place.
                override fun next(entity: AppInstallationTimeEntity?) {
                    entity?.installationTime?.let {
                        saveInstallTime(packageName, it.toFloat())
                    }
                    entity?.minInstallSize?.let {
                        saveMinInstallSize(packageName, it.toLong())
                    }
                }

                // Failures are ignored, so any cached prediction for the package stays in use.
                override fun error(throwable: Throwable) {
                }

                override fun complete() {
                }
            })
        }
    }

    /**
     * Status 5 only stops the ticks and drops the saved start time; statuses 3 and 4 also delete
     * the predicted time and the minimum install size.
     */
    override fun onTaskProgress(pkgName: String, installStatus: Int, progress: Int) {
        if (installStatus == 5) {
            handler.removeMessages(MSG_WHAT_SYNCED_INSTALL_PROGRESS, pkgName)
            if (pkgName == installProgress.name) {
                PrefsRegistry.getDefaultPrefs().remove2("appStartInstallTime")
            }
        }
        if (installStatus == 3 || installStatus == 4) {
            removeInstallTime(pkgName)
            clearInstallData(pkgName)

            handler.removeMessages(MSG_WHAT_SYNCED_INSTALL_PROGRESS, pkgName)
            if (pkgName == installProgress.name) {
                PrefsRegistry.getDefaultPrefs().remove2("appStartInstallTime")
            }
        }
    }

    override fun onPackageEvent(pkgName: String) {
    }

    /** 同步安装进度 */
    fun startInstallTracking(packageName: String) {
        //正在安装
        if (!TextUtils.isEmpty(packageName)) {
            // Cancels ticks for the package tracked before, so only one tick loop runs at a time.
            handler.removeMessages(MSG_WHAT_SYNCED_INSTALL_PROGRESS, installProgress.name)
            installProgress.value = SystemClock.elapsedRealtime()
            installProgress.name = packageName
            val jsonStr = JsonUtil.toJsonSafely(installProgress)
            // Persisted so that init can resume ticking if the process restarts during an install.
            PrefsRegistry.getDefaultPrefs().putString3("appStartInstallTime", jsonStr)
            val msg = handler.obtainMessage(MSG_WHAT_SYNCED_INSTALL_PROGRESS, packageName)
            handler.sendMessage(msg)
            AppLog.logDebug("InstallProgressManager", "The installation progress is synchronized")
        }
    }

    private fun saveInstallTime(packageName: String, installationTime: Float) {
        installTimes[packageName] = installationTime
        // The whole map is rewritten as one JSON string on every change.
        persistInstallTimes(PREF_APP_PRE_INSTALL_TIME, installTimes)
    }

    fun removeInstallTime(packageName: String) {
        installTimes.remove(packageName)
        persistInstallTimes(PREF_APP_PRE_INSTALL_TIME, installTimes)
    }

    private fun saveMinInstallSize(packageName: String, minInstallSize: Long) {
        persistMinInstallSize(packageName, minInstallSize)
    }

    fun clearInstallData(packageName: String) {
        removeMinInstallSize(packageName)
    }

    private fun removeMinInstallSize(packageName: String) {
        PrefsRegistry.getPrefs(PREF_APP_MIN_INSTALL_SIZE).remove2(packageName)
    }

    private fun persistInstallTimes(prefKey: String, data: Map<String, Float>) {
        val jsonStr = JsonUtil.toJsonSafely(data)
        PrefsRegistry.getDefaultPrefs().putString3(prefKey, jsonStr)
    }

    private fun persistMinInstallSize(packageName: String, minInstallSize: Long) {
        PrefsRegistry.getPrefs(PREF_APP_MIN_INSTALL_SIZE).putLong2(packageName, minInstallSize)
    }

    /**
     * Until this runs, onTaskProgress is never called and tracking is not cleared.
     */
    fun register() {
        PackageStatusManager.getInstance().addListener(this)
    }

    companion object {
        private const val MSG_WHAT_SYNCED_INSTALL_PROGRESS = 1
        private const val PREF_APP_PRE_INSTALL_TIME = "appPreInstallTime"
        private const val PREF_APP_MIN_INSTALL_SIZE = "app_min_install_size"

        @JvmField
        var instanceHolder: SingletonHolder<InstallInfoManager> = object : SingletonHolder<InstallInfoManager>() {
            override fun newInstance(): InstallInfoManager {
                return InstallInfoManager()
            }
        }
    }

    /**
     * The cached maps must be restored and the handler created before the resume step below,
     * because that step sends the first tick.
     */
    init {
        val json = PrefsRegistry.getDefaultPrefs()
            .getString(PREF_APP_PRE_INSTALL_TIME, null)
        val cachedTimes = JsonParserUtil.toFloatMap(json)
        if (cachedTimes != null) {
            installTimes.putAll(cachedTimes)
        }
        val currentInstallTime = JsonUtil.fromJsonSafelyWithType<NamedLongValue>(
            PrefsRegistry.getDefaultPrefs().getString("appStartInstallTime", ""),
            object : TypeToken<NamedLongValue>() {}.type
        )
        if (currentInstallTime != null) {
            installProgress = currentInstallTime
        }

        // Each tick stops silently if data is missing or the predicted time has passed; otherwise
        // it reschedules itself. With 5000 predicted, 4600 ms gives 92, which is dispatched and
        // ends the loop.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val currentPackage = msg.obj as String
                val installTime = installTimes[currentPackage]
                val startTime = installProgress.value
                if (installTime == null || startTime == null) return
                val duration = SystemClock.elapsedRealtime() - startTime
                if (duration < 0) return
                if (duration >= installTime) return
                val percent = (duration * 100 / installTime).toInt()
                ListenerDispatcher.getInstance().dispatchUpdate(currentPackage, percent)
                if (percent < 90) {
                    val nextMsg = handler.obtainMessage(MSG_WHAT_SYNCED_INSTALL_PROGRESS, currentPackage)
                    handler.sendMessageDelayed(nextMsg, 100)
                } else {
                    AppLog.logDebug("InstallProgressManager", "progress>90")
                }
            }
        }
        //清除上一次退出app时遗留的数据
        val currentPackage = installProgress.name
        if (currentPackage != null) {
            val startTime = installProgress.value
            if (startTime != null) {
                // A start time older than 24 hours is removed from prefs and not resumed.
                if (SystemClock.elapsedRealtime() - startTime > 24 * 60 * 60 * 1000) {
                    PrefsRegistry.getDefaultPrefs().remove2("appStartInstallTime")
                } else {
                    // Resumes ticking for the install that was in progress when the process ended.
                    val msg = handler.obtainMessage(MSG_WHAT_SYNCED_INSTALL_PROGRESS, installProgress.name)
                    handler.sendMessage(msg)
                }
            }
        }
    }
}
