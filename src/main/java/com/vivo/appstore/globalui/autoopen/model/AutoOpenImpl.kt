/*
 * Decides whether an auto-open popup or notification may be shown for a package, and tracks which
 * popup way to use next. Every decision reads the app records and settings held by a single
 * AutoOpenStorage. Mutators change the shared in-memory AutoOpenData and then call
 * saveAutoOpenData to persist it. The last notification show time is kept both in a field and in
 * storage, so setNotificationLastShowTime updates both. Results are the integer codes in
 * PopupWayCodes.
 */
package com.vivo.appstore.globalui.autoopen.model

import app.screen.SystemRely
import autoopen2.AutoOpenAppInfo
import com.vivo.appstore.manager.FrontBackgroundStatusManager
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.OverlayPermissionUtil
import autoopen.AutoOpenConfigProvider
import kotlin.math.max

class AutoOpenImpl(
    private val autoOpenConfig: AutoOpenConfigProvider
) {
    private val storage = AutoOpenStorage()
    /**
     * Read once at construction, and afterwards changed only by setNotificationLastShowTime, so
     * the cooldown checks compare against this cached value. With nothing stored it is 0, which
     * puts any current time far past the cooldown.
     */
    private var notificationLastShowTime: Long = storage.getLastNotificationShowTime()

    interface PopupWayCodes {
        companion object {
            const val KEEP_ALIVE = 0
            const val REMIND_NEVER = 1
            const val FRONT_BACK_NORMAL_MODE = 2
            const val NOTIFICATION_PERMISSION_DENIED = 3
            const val GAME_MODE = 4
            const val SCREEN_OFF_STATE = 5
            const val FREQUENCY_LIMITED = 6
            const val FRONT_BACK_GAME_MODE = 7

            /**
             * Codes the caller can retry later. REMIND_NEVER, FRONT_BACK_NORMAL_MODE and
             * NOTIFICATION_PERMISSION_DENIED are not among them.
             */
            fun isDelayCode(status: Int): Boolean =
                status == GAME_MODE ||
                    status == SCREEN_OFF_STATE ||
                    status == FREQUENCY_LIMITED ||
                    status == FRONT_BACK_GAME_MODE

            fun isFrequencyCode(status: Int): Boolean = status == FREQUENCY_LIMITED

            fun isPopupWayCode(status: Int): Boolean =
                status == 1 ||
                    status == 2 ||
                    status == 3
        }
    }

    private fun isAutoOpenApp(pkgName: String): Boolean = getAutoOpenApp(pkgName) != null

    /**
     * Switches on the app's autoOpenState, not on the stored way. State 1 stores way 2. State 2
     * stores way 3 only when isAutoOpenByInstall holds. Any other state leaves storage unchanged.
     */
    private fun tryUpdatePopupWay(info: AutoOpenAppInfo, isOverseas: Boolean) {
        AppLog.logDebugWithTag(
            TAG,
            "tryUpdatePopupWay. popupWays:" + info.autoOpenState
        )
        when (info.autoOpenState) {
            1 -> {
                storage.setPopupWay(2)
                AppLog.logDebugWithTag(TAG, "tryUpdatePopupWay. change to SECOND_POPUP")
            }

            2 -> if (info.isAutoOpenByInstall(isOverseas)) {
                storage.setPopupWay(3)
                AppLog.logDebugWithTag(TAG, "tryUpdatePopupWay. change to TOAST_POPUP")
            }
        }
    }

    fun addAutoOpenApp(info: AutoOpenAppInfo) {
        val data = storage.getAutoOpenData()
        data.addApp(info)
        storage.saveAutoOpenData()
        AppLog.logDebugWithTag(TAG, "addAutoOpenApp. autoOpenData:" + data)
    }

    /**
     * Checks run in a fixed order and the first failing one decides the code. Missing overlay
     * permission therefore wins even for an unknown package. An unknown package returns -1, which
     * matches no PopupWayCodes constant.
     */
    fun canShowAutoOpenNotification(pkgName: String): Int {
        if (!OverlayPermissionUtil.canDrawOverlays()) {
            return PopupWayCodes.NOTIFICATION_PERMISSION_DENIED
        }
        val record = storage.getAutoOpenData().findAppByPkg(pkgName) ?: run {
            return -1
        }
        val now = System.currentTimeMillis()
        val maxDownloadHours = autoOpenConfig.autoOpenDownloadPeriod
        // Hours become milliseconds. For example, a period of 24 gives 86,400,000 ms, so a
        // download started 25 hours ago returns REMIND_NEVER.
        if (now - record.startDownloadTime > maxDownloadHours * 3600_000) {
            AppLog.logDebugWithTag(
                TAG,
                "canShowAutoOpenNotification: beyond max download time $maxDownloadHours hours"
            )
            return PopupWayCodes.REMIND_NEVER
        }
        val maxInstallHours = autoOpenConfig.autoOpenInstallPeriod
        if (now - record.installCompleteTime > maxInstallHours * 3600_000) {
            AppLog.logDebugWithTag(
                TAG,
                "canShowAutoOpenNotification: beyond max install time $maxInstallHours hours"
            )
            return PopupWayCodes.FRONT_BACK_NORMAL_MODE
        }
        val systemRely = SystemRely
        if (systemRely.gameModeEnabled.get()) {
            AppLog.logDebugWithTag(
                TAG,
                "canShowAutoOpenNotification: is game mode, delay show auto open notification"
            )
            return PopupWayCodes.GAME_MODE
        }
        if (!systemRely.isScreenActive) {
            AppLog.logDebugWithTag(
                TAG,
                "canShowAutoOpenNotification: is not interactive mode, delay show auto open notification"
            )
            return PopupWayCodes.SCREEN_OFF_STATE
        }
        AppLog.logDebugWithTag(
            TAG,
            "canShowAutoOpenNotification. notificationLastShowTime:$notificationLastShowTime"
        )
        // With a 300,000 ms cooldown, a notification shown 2 minutes ago yields FREQUENCY_LIMITED.
        if (System.currentTimeMillis() - notificationLastShowTime < NOTIFICATION_SHOW_COOL_TIME) {
            return PopupWayCodes.FREQUENCY_LIMITED
        }
        // Reached only after every earlier check passes. In the foreground this returns a code
        // that isDelayCode treats as retryable.
        if (!FrontBackgroundStatusManager.getInstance().isInBackground) {
            return PopupWayCodes.FRONT_BACK_GAME_MODE
        }
        return PopupWayCodes.KEEP_ALIVE
    }

    fun checkAutoOpenResult(pkgName: String): Int {
        val data = storage.getAutoOpenData()
        // The daily reset is written back only when resetIfNewDay reports a change.
        val dayChanged = data.resetIfNewDay()
        if (dayChanged) storage.saveAutoOpenData()

        // The first matching branch wins. An unknown package in the background therefore gets
        // FRONT_BACK_NORMAL_MODE, not the package-lookup code.
        return when {
            data.isNotRemindToday -> PopupWayCodes.REMIND_NEVER
            FrontBackgroundStatusManager.getInstance().isInBackground ->
                PopupWayCodes.FRONT_BACK_NORMAL_MODE

            !isAutoOpenApp(pkgName) -> PopupWayCodes.NOTIFICATION_PERMISSION_DENIED
            else -> PopupWayCodes.KEEP_ALIVE
        }
    }

    fun resetPopupWay() {
        storage.setPopupWay(1)
    }

    fun setToastPopupWay() {
        storage.setPopupWay(3)
    }

    fun getAutoOpenApp(pkgName: String): AutoOpenAppInfo? =
        storage.getAutoOpenData().findAppByPkg(pkgName)

    fun getFirstAutoOpenApp(): AutoOpenAppInfo? =
        storage.getAutoOpenData().firstDownloadingApp

    fun findAutoOpenApp(pkgName: String): AutoOpenAppInfo? =
        storage.getAutoOpenData().findAppByPkg(pkgName)

    fun getStorage(): AutoOpenStorage = storage

    /**
     * The stored way is already limited to 1..3 by getPopupWay. The week is measured from the use
     * time set in onPopupClicked. The fallback also writes way 1 back, so it takes effect only
     * once.
     */
    fun getShowPopupWay(): Int {
        var way = storage.getPopupWay()
        AppLog.logDebugWithTag(TAG, "getShowPopupWay sp value: $way")

        // The second popup falls back to the first one after a week
        if (way == 2 &&
            System.currentTimeMillis() - storage.getUseTime() > 604800_000L
        ) {
            resetPopupWay()
            way = 1
        }
        AppLog.logDebugWithTag(TAG, "getShowPopupWay: $way")
        return way
    }

    fun hasAnyAutoOpenApp(): Boolean = getFirstAutoOpenApp() != null

    fun isDelayStatus(status: Int): Boolean = PopupWayCodes.isDelayCode(status)

    fun isFrequencyLimited(status: Int): Boolean = PopupWayCodes.isFrequencyCode(status)

    /**
     * Example: a notification shown 120,000 ms ago leaves 180,000 ms. At 300,000 ms or more, max
     * clamps the result to 0.
     */
    fun getRemainingCooldown(): Long {
        val elapsed = System.currentTimeMillis() - notificationLastShowTime
        return max(NOTIFICATION_SHOW_COOL_TIME - elapsed, 0L)
    }

    /**
     * While this flag stays set, checkAutoOpenResult returns REMIND_NEVER.
     */
    fun markAutoOpenTriggered() {
        storage.getAutoOpenData().isNotRemindToday = true
        storage.saveAutoOpenData()
    }

    fun removeAutoOpenApp(pkgName: String) {
        AppLog.logDebugWithTag(
            TAG,
            "removeSupportAutoDownloadApp. remove the record of app:$pkgName"
        )
        // Saves only when removeApp reports a removal, so an unknown package causes no write.
        if (storage.getAutoOpenData().removeApp(pkgName)) {
            storage.saveAutoOpenData()
        }
    }

    fun setNotificationLastShowTime(time: Long) {
        notificationLastShowTime = time
        storage.setLastNotificationShowTime(time)
    }

    /**
     * The flag is set on the stored record found by package name, not on the passed object, and
     * the data is saved only if that record exists. The use time and popup way are updated even
     * without a record.
     */
    fun onPopupClicked(info: AutoOpenAppInfo, isOverseas: Boolean) {
        val data = storage.getAutoOpenData()

        data.findAppByPkg(info.pkgName)?.let {
            it.isUserSelectAutoOpen = true
            if (info.isAutoOpenByPending(isOverseas)) {
                data.isNotRemindToday = true
            }
            storage.saveAutoOpenData()
        }

        storage.setUseTime(System.currentTimeMillis())
        tryUpdatePopupWay(info, isOverseas)
    }

    /** Whether the popup may show for the package: the checkAutoOpenResult code, 0 when it may. */
    fun canShowAutoOpenPop(pkgName: String): Int = checkAutoOpenResult(pkgName)

    /** Cancelled in the pending state: no more reminders today. */
    fun setCancelToday() = markAutoOpenTriggered()

    /** Cancelled after install: later popups use the toast way. */
    fun setCancelForInstall() = setToastPopupWay()

    companion object {
        private const val TAG = "AutoOpenImpl"
        private const val NOTIFICATION_SHOW_COOL_TIME = 300_000L
    }
}
