/*
 * Keeps one cached recent download time for the process, stored in a secure system setting and
 * mirrored into the default preferences. getRecentDlTime returns the cached value. On first use it
 * reads the setting, and if nothing is stored it seeds the value from the app bridge timestamp.
 * updateRecentDlTime overwrites the value only when a day has passed since the stored time and the
 * package is not installed.
 */
package com.vivo.appstore.manager

import app.config.AppContext
import app.recommend2.BridgeCenter
import com.vivo.appstore.utils.ApkUtils
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.SystemSettingUtils
import app.prefs.PrefsRegistry

/**
 * 已安装包的最近下载时间管理类（recentDlTime）
 */
object RecentDlTimeManager {

    // 没有存储过时为-1，就需要查询一次。
    private var recentDlTime: Long = -1
    private var initialized = false

    @Synchronized
    fun ensureInitialized() {
        initialized = true

        val lastRecentDlTime: Long = SystemSettingUtils.getSecureLong(
            AppContext.getInstance().context.contentResolver, "recentDlTime", -1
        )
        // Any stored value, including -2, is reused; only -1 means nothing was ever stored.
        if (-1L != lastRecentDlTime) {
            recentDlTime = lastRecentDlTime
        } else {
            val time: Long = BridgeCenter.getAppBridge().getTimestamp()
            if (time > 0) {
                saveRecentDlTime(time)
            } else {
                // 保存非法值-2，避免后续再走读取逻辑，降低性能
                saveRecentDlTime(-2)
            }
        }
    }

    /**
     * 获取下载时间
     */
    fun getRecentDlTime(): Long {
        var lastRecentDlTime: Long = recentDlTime
        // Any value other than -1, including the -2 marker, is returned without touching the
        // setting again.
        if (-1L != lastRecentDlTime) {
            return lastRecentDlTime
        } else {
            ensureInitialized()
            lastRecentDlTime = recentDlTime
            return lastRecentDlTime
        }
    }

    /**
     * The same value goes to both stores; updateRecentDlTime reads the preferences copy as its
     * last-update time, so its window is measured from the saved value itself, and a stored -2 or
     * a missing key (0) passes the window check.
     */
    private fun saveRecentDlTime(time: Long) {
        recentDlTime = time

        // 存储
        SystemSettingUtils.putSecureLong(
            AppContext.getInstance().context.contentResolver, "recentDlTime", time
        )
        // 同时记录到sp
        PrefsRegistry.getDefaultPrefs()
            .putLong("KEY_LAST_UPDATE_RECENT_DL_TIME", time)
    }

    /**
     * 更新下载时间的条件
     * 如果更新时间在时间窗口内，则不更新
     * 如果已安装，则不更新
     */
    fun updateRecentDlTime(packageName: String, newRecentDlTime: Long) {
        val lastUpdateTime = PrefsRegistry.getDefaultPrefs().getLong(
            "KEY_LAST_UPDATE_RECENT_DL_TIME", 0
        )
        // With the 24-hour interval, a value saved 23 hours ago is kept and one saved 25 hours ago
        // is replaced, provided the package is not installed.
        if (System.currentTimeMillis() - lastUpdateTime >= cacheInterval
            && !ApkUtils.isInstalled(packageName)
        ) {
            AppLog.logDebugObjects(
                TAG,
                "packageName", packageName,
                "newRecentDlTime", newRecentDlTime
            )
            saveRecentDlTime(newRecentDlTime)
        } else {
            AppLog.logDebugObjects(
                TAG, "update recentDlTime fail",
                "packageName", packageName,
                "lastUpdateTime", lastUpdateTime
            )
        }
    }

    private const val TAG = "RecentDlTimeManager"

    // 查询recentDlTime的时间间隔
    private var cacheInterval = 24 * 60 * 60 * 1000
}
