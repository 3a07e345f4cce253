/*
 * Persists auto-open state in the default prefs. The app-record data is stored as one JSON string,
 * while the popup way, the last notification show time and the last use time are stored as
 * separate values. The data object is parsed on first use and the same instance is returned
 * afterwards. Callers therefore change it in place and must call saveAutoOpenData to write their
 * changes.
 */
package com.vivo.appstore.globalui.autoopen.model

import app.prefs.PrefsRegistry
import autoopen2.AutoOpenData
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonUtil

class AutoOpenStorage {
    /**
     * If no JSON is stored, or parsing yields null, a fresh AutoOpenData stamped with the current
     * time is used instead.
     */
    private val _autoOpenData: AutoOpenData by lazy {
        AppLog.logDebugWithTag(TAG, "autoOpenData first call")
        readAutoOpenDataFromSp()
            ?: AutoOpenData(System.currentTimeMillis(), false)
    }

    private fun readAutoOpenDataFromSp(): AutoOpenData? {
        val json = PrefsRegistry.getDefaultPrefs()
            .getString(AUTO_OPEN_USER_SELECTION_KEY, null)
        if (json.isNullOrEmpty()) return null
        AppLog.logDebugWithTag(TAG, "getAutoOpenDataFromSp. dataString = $json")
        return JsonUtil.fromJsonSafely(json, AutoOpenData::class.java)
    }

    fun getAutoOpenData(): AutoOpenData = _autoOpenData

    /**
     * Returns 0 when nothing has been stored, and getUseTime does the same.
     */
    fun getLastNotificationShowTime(): Long =
        PrefsRegistry.getDefaultPrefs().getLong(AUTO_OPEN_LAST_NOTIFICATION_SHOW_TIME_KEY, 0L)

    fun getUseTime(): Long =
        PrefsRegistry.getDefaultPrefs().getLong(AUTO_OPEN_USE_TIME_KEY, 0L)

    fun getPopupWay(): Int {
        val stored =
            PrefsRegistry.getDefaultPrefs().getInt(AUTO_OPEN_POPUP_WAY_KEY, 1)
        // Only popup ways 1..3 are valid; anything else falls back to the first popup
        return if (stored in 1..3) stored else 1
    }

    /**
     * Serialises the whole cached object, so every change made since the last save is written
     * together.
     */
    fun saveAutoOpenData() {
        getAutoOpenData()
        PrefsRegistry.getDefaultPrefs().putString(
            AUTO_OPEN_USER_SELECTION_KEY,
            JsonUtil.toJsonSafely(getAutoOpenData())
        )
    }

    fun setLastNotificationShowTime(timestamp: Long) {
        PrefsRegistry.getDefaultPrefs()
            .putLong(AUTO_OPEN_LAST_NOTIFICATION_SHOW_TIME_KEY, timestamp)
    }

    fun setUseTime(useTime: Long) {
        PrefsRegistry.getDefaultPrefs().putLong(AUTO_OPEN_USE_TIME_KEY, useTime)
    }

    fun setPopupWay(popupWay: Int) {
        PrefsRegistry.getDefaultPrefs().putInt(AUTO_OPEN_POPUP_WAY_KEY, popupWay)
    }

    companion object {
        private const val TAG = "AutoOpenStorage"
        private const val AUTO_OPEN_USER_SELECTION_KEY = "downloadAutoOpenUserSelection"
        private const val AUTO_OPEN_POPUP_WAY_KEY = "AutoOpenPopupWayKey"
        private const val AUTO_OPEN_LAST_NOTIFICATION_SHOW_TIME_KEY =
            "AutoOpenLastNotificationShowTime"
        private const val AUTO_OPEN_USE_TIME_KEY = "AutoOpenUseTimeKey"
    }
}
