/*
 * Counts how many times each package's icon has been shown, and saves the list as JSON in the
 * default preferences. The constructor flag picks which of two lists is used. load fills the
 * in-memory list from storage and drops entries older than the configured period. recordShow adds
 * a package or increments its count, and isAllowed compares a package's count with the configured
 * limit. Call load first, because recordShow and isAllowed only see what is already in the list;
 * save writes the list back only when something changed.
 */
package com.vivo.appstore.manager

import com.google.gson.reflect.TypeToken
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.data.AlgIconApp
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DateUtils
import com.vivo.appstore.utils.JsonUtil
import app.prefs.PrefsRegistry

class AlgIconShowCountManager(private val isAlgApp: Boolean) {
    private val TAG = "AlgIconShowCountManager"

    private val appList: MutableList<AlgIconApp> = ArrayList()
    /**
     * Set by any add, any increment or any expired entry that load drops; save clears it, and
     * skips writing while it is false.
     */
    private var dirty = false

    private fun recordNewPkg(pkg: String) {
        AppLog.logDebugObjects(TAG, "accumulateNewInfo pkg:", pkg)
        // A new entry starts at count 1 and is stamped with the current time, which load later
        // uses to decide expiry; later increments never refresh the stamp.
        appList.add(AlgIconApp(pkg, System.currentTimeMillis(), 1))
        dirty = true
    }

    /**
     * Chooses between the two storage keys by the constructor flag, so the app list and the game
     * list never share data.
     */
    private val spKey: String
        get() = if (isAlgApp) "KEY_DESKTOP_ALG_APP_LIST" else "KEY_DESKTOP_ALG_GAME_LIST"

    fun recordShow(pkg: String) {
        if (appList.isEmpty()) {
            recordNewPkg(pkg)
            return
        }
        val info = appList.find{ pkg == it.pkgName }
        if (info == null) {
            recordNewPkg(pkg)
            return
        }
        val count = info.count
        info.count = count + 1
        dirty = true
    }

    fun load() {
        val spValue = PrefsRegistry.getDefaultPrefs().getString(spKey, null)
        if (spValue.isNullOrEmpty()) {
            AppLog.logDebugWithTag(TAG, "AlgIconShowCountManager init sp data is empty")
            appList.clear()
            return
        }
        // A parse that yields null falls back to an empty list, which is handled the same as no
        // stored data.
        val infoList: List<AlgIconApp> = JsonUtil.fromJsonSafelyWithType(spValue, object : TypeToken<List<AlgIconApp>>() {}.type) ?: emptyList()
        if (infoList.isEmpty()) {
            AppLog.logDebugWithTag(TAG, "AlgIconShowCountManager init infoList is empty")
            appList.clear()
            return
        }
        val currentTime = System.currentTimeMillis()
        val algPeriodTime = AppConfigManager.getInstance().algPeriodTime
        for (info in infoList) {
            // Entries outside the window are not copied, and dirty is set so that the next save
            // removes them from storage.
            if (DateUtils.isWithinDayCount(currentTime, info.time, algPeriodTime)) {
                appList.add(info)
            } else {
                // 清理过期数据
                dirty = true
            }
        }
        AppLog.logDebugObjects(TAG, "AlgIconShowCountManager init mAlgIconAppList size:", appList.size)
    }

    fun isAllowed(pkg: String): Boolean {
        // 无缓存数据，可以显示icon
        if (appList.isEmpty()) return true
        val info = appList.find { pkg == it.pkgName }
        // 无白名单数据，可以显示icon
        if (info == null) return true
        AppLog.logDebugObjects(TAG, "isAllowed pkg:", info.pkgName, "count:", info.count)
        val allowedCount = AppConfigManager.getInstance().algFilledSize
        // The comparison is strict: with a limit of 3, counts 1 and 2 allow the icon and a count
        // of 3 does not; packages not in the list are always allowed.
        return info.count < allowedCount
    }

    fun save() {
        if (!dirty) return// 无改动，无需写入sp
        dirty = false
        // A failed serialization stores an empty string, which load treats as no data.
        val appListJsonStr = JsonUtil.toJsonSafely(appList) ?: ""
        AppLog.logDebugObjects(TAG, "AlgIconShowCountManager save:", appListJsonStr)

        PrefsRegistry.getDefaultPrefs()
            .putString(spKey, appListJsonStr)
    }
}
