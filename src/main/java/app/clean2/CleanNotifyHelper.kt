/*
 * Gathers the checks that gate cleanup notifications: daily send caps, config switches, allowed
 * time windows, battery, CPU and storage thresholds. setConfigJson stores the config as a JSON
 * string in the default prefs. getConfig parses it lazily and caches it in configEntity. Per-day
 * send counters are read from a separate prefs file. When the stored last-send time is not today,
 * the counter is removed and sending is allowed.
 */
package app.clean2

import android.annotation.SuppressLint
import android.content.Context
import app.config.AppContext
import app.prefs.AppPrefs
import app.prefs.PrefsRegistry
import com.vivo.appstore.notify.clean.model.CleanNotifyConfigEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.BatteryHelper
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.CpuUtils
import com.vivo.appstore.utils.DateUtils
import com.vivo.appstore.utils.JsonUtils2

@SuppressLint("StaticFieldLeak")
object CleanNotifyHelper {
    /**
     * Stays null when parsing fails, so getConfig parses the stored string again on each call.
     */
    private var configEntity: CleanNotifyConfigEntity? = null
    private val context: Context = AppContext.getInstance().context
    private val preferences: AppPrefs = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")

    fun canSendSpaceNotEnoughNotify(): Boolean {
        // Same day: allowed while count < threshold. With threshold 3, a count of 2 gives true and
        // a count of 3 gives false.
        if (CommonUtils.isSameDayAsStored(preferences, "LAST_SPACE_NOT_ENOUGH_NOTIFY_ONCE_TIME")) {
            return preferences.getInt("SPACE_NOT_ENOUGH_NOTIFY_SEND_NUM", 0) <
                getConfig().clNoSnePushThreshold
        }
        // A new day resets the counter, so the first send of the day is always allowed.
        preferences.remove2("SPACE_NOT_ENOUGH_NOTIFY_SEND_NUM")
        return true
    }

    fun canSendRubbishNotify(): Boolean {
        if (CommonUtils.isSameDayAsStored(preferences, "LAST_RUBBISH_CLEAN_NOTIFY_ONCE_TIME")) {
            return preferences.getInt("RUBBISH_CLEAN_NOTIFY_SEND_NUM", 0) <
                getConfig().clNoGcPushThreshold
        }
        preferences.remove2("RUBBISH_CLEAN_NOTIFY_SEND_NUM")
        return true
    }

    fun getConfig(): CleanNotifyConfigEntity {
        if (configEntity == null) {
            configEntity = JsonUtils2.fromJsonSafely(
                PrefsRegistry.getDefaultPrefs().getString("CLEAN_NOTIFY_CONFIG", ""),
                CleanNotifyConfigEntity::class.java
            )
        }
        // A failed parse yields a fresh default entity each time, and that entity is not cached.
        return configEntity ?: CleanNotifyConfigEntity()
    }

    // Samples up to ten times and averages; a low first sample is returned directly.
    private fun getCpuUsage(): Float {
        var total = 0f
        for (i in 0..9) {
            val usage = CpuUtils.getCpuUsage()
            // If the first sample is 0.5, it returns 0.5 at once. If the first sample is 0.9, all
            // ten samples, the first included, are summed and divided by 10.
            if (i == 0 && usage < 0.8f) return usage
            total += usage
        }
        return total / 10
    }

    private fun checkBatteryLevel(threshold: Int): Boolean {
        val batteryPercent = BatteryHelper.getBatteryPercent(context)
        // Charging passes whatever the level. With threshold 20, a level of 15 fails unless
        // charging, and a level of 20 passes.
        return batteryPercent >= threshold || BatteryHelper.isBatteryCharging(context)
    }

    fun setConfigJson(cleanNotifyConfig: String?) {
        // A null or empty input is ignored and the previous config stays in effect.
        if (!cleanNotifyConfig.isNullOrEmpty()) {
            AppLog.logDebugObjects("Clean.CleanNotifyHelper", "setCleanNotifyConfig", cleanNotifyConfig)
            PrefsRegistry.getDefaultPrefs().putString3("CLEAN_NOTIFY_CONFIG", cleanNotifyConfig)
            // The parse runs as a log argument, so the cache is replaced even when logging is off.
            // A null result sends getConfig back to re-parsing.
            AppLog.logDebugObjects(
                "Clean.CleanNotifyHelper", "setCleanNotifyConfig fromJsonIgnoreException",
                JsonUtils2.fromJsonSafely(cleanNotifyConfig, CleanNotifyConfigEntity::class.java)
                    .also { configEntity = it }
            )
        }
    }

    fun isRubbishNotifyUserEnabled(): Boolean {
        return preferences.getBoolean3("KEY_RUBBISH_CLEAN_NOTIFY_USER_SWITCH", true)
    }

    fun isSpaceNotEnoughNotifyUserEnabled(): Boolean {
        return preferences.getBoolean3("KEY_SPACE_NOT_ENOUGH_NOTIFY_USER_SWITCH", true)
    }

    fun isGcMainSwitchOn(): Boolean {
        return getConfig().clNoGcMainSwitch == 1
    }

    fun isGcRevAllowed(): Boolean {
        return DateUtils.isInAnyTimeRange(getConfig().clNoGcRevAllowTime)
    }

    fun isSneMainSwitchOn(): Boolean {
        return getConfig().clNoSneMainSwitch == 1
    }

    fun isSneRevAllowed(): Boolean {
        return DateUtils.isInAnyTimeRange(getConfig().clNoSneRevAllowTime)
    }

    fun isReTiTimeAllowed(): Boolean {
        return DateUtils.isInAnyTimeRange(getConfig().clNoReTiAllowTime)
    }

    fun isBatteryOkForScan(): Boolean {
        return checkBatteryLevel(getConfig().clNoScanBatteryThreshold)
    }

    fun isSpaceScanEnabled(): Boolean {
        return getConfig().clNoEnableSpaceScanning == 1
    }

    fun isBatteryEnoughForPush(): Boolean {
        return checkBatteryLevel(getConfig().clNoPushBatteryThreshold)
    }

    fun isCpuAvailable(): Boolean {
        val cpuUsage = getCpuUsage()
        // Uses the same 0.8 cut-off as the early return in getCpuUsage, so a low first sample
        // always passes.
        if (cpuUsage >= 0.8f) {
            AppLog.logDebugObjects("Clean.CleanNotifyHelper", "CPU_USED is overtop ", 0.8f, ",cpuUsed=", cpuUsage)
            return false
        }
        return true
    }

    fun checkGarbageThreshold(size: Long): Long {
        // Threshold is scaled by 1,000,000. With threshold 500, a size of 600,000,000 returns
        // itself and 400,000,000 returns -1.
        return if (size >= getConfig().clNoGcGarbageThreshold.toLong() * 1000000) size else -1L
    }

    // Thresholds are '/'-separated values in MB; returns the first one the available size fits under, in bytes.
    fun matchSpaceThreshold(availableSize: Long): Long {
        // Each part must parse as a Long, or toLong throws. threshold / 1000 is integer division
        // compared against the available size divided by 1073741824. For "1000/2000/5000" with 1.5
        // of those units free: 1 ≥ 1.5 fails, 2 ≥ 1.5 matches, and it returns 2,000,000,000. List
        // order decides which match wins.
        for (threshold in getConfig().clNoSneSpaceThreshold.split("/").map { it.toLong() }) {
            if (threshold / 1000 >= (availableSize * 1.0f / 1073741824).toFloat()) return threshold * 1000000
        }
        // -1 means no threshold matched, the same convention checkGarbageThreshold uses.
        return -1L
    }

    fun hasEnteredCleanClick(): Boolean {
        // True when the click time stored under this key falls on today, as judged by CommonUtils.
        return CommonUtils.isSameDayPref("LAST_NOTIFY_ENTER_CLEAN_CLICK_TIME")
    }
}
