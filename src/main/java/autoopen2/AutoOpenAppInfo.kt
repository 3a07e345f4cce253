/*
 * Keeps one app's auto-open record: its identity (package, name, icon URL), a numeric state where
 * 1 is pending, 2 is installed and 3 is done, a notification show code, and download and install
 * timestamps. equals and hashCode use only the three identity fields, so changing the state, flags
 * or times never changes how a record matches in a set or queue. canAutoOpen reads the show code,
 * which is set through setNotificationShowCode. resolveAutoOpenType, isCancelToday, isDone and
 * isToastPopupWay all read autoOpenState.
 */
package autoopen2

import com.vivo.appstore.globalui.autoopen.model.AutoOpenImpl

class AutoOpenAppInfo {
    val pkgName: String
    val appName: String?
    val appIconUrl: String?

    /**
     * 通知展示的不同情况
     */
    private var notificationShowCode = -1

    var isForceAutoOpen = false

    // 1: pending, 2: installed, 3: done
    var autoOpenState = 1

    var isUserSelectAutoOpen = false
    /**
     * Only the four-argument constructor sets this; a record built with three arguments keeps 0.
     */
    var startDownloadTime: Long = 0
        private set

    var installCompleteTime: Long = 0

    constructor(pkgName: String, appName: String?, appIconUrl: String?, startDownloadTime: Long) : this(pkgName, appName, appIconUrl) {
        this.startDownloadTime = startDownloadTime
    }

    constructor(pkgName: String, appName: String?, appIconUrl: String?) {
        this.pkgName = pkgName
        this.appName = appName
        this.appIconUrl = appIconUrl
    }

    private fun isPendingState(): Boolean {
        return autoOpenState == 1
    }

    private fun isInstalledState(): Boolean {
        return autoOpenState == 2
    }

    fun canAutoOpen(): Boolean {
        // True for code 0 or for any code that PopupWayCodes treats as a popup way.
        return notificationShowCode == 0 || AutoOpenImpl.PopupWayCodes.isPopupWayCode(notificationShowCode)
    }

    /**
     * Compares only pkgName, appName and appIconUrl, so two records for the same app in different
     * states are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AutoOpenAppInfo) {
            return false
        }
        if (pkgName != other.pkgName) {
            return false
        }
        if (appName != other.appName) {
            return false
        }
        if (appIconUrl != other.appIconUrl) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = pkgName.hashCode()
        result = 31 * result + (appName?.hashCode() ?: 0)
        result = 31 * result + (appIconUrl?.hashCode() ?: 0)
        return result
    }

    // 0: disabled, 1: open by pending state, 2: open by installed state
    fun resolveAutoOpenType(enable: Boolean): Int {
        // With enable true, state 1 gives 1, state 2 gives 2 and state 3 gives 0. With enable
        // false the result is always 0.
        if (!enable) {
            return 0
        }
        if (isAutoOpenByPending(true)) {
            return 1
        }
        if (isAutoOpenByInstall(true)) {
            return 2
        }
        return 0
    }

    fun isAutoOpenByInstall(enable: Boolean): Boolean {
        return enable && isInstalledState()
    }

    fun isAutoOpenByPending(enable: Boolean): Boolean {
        return enable && isPendingState()
    }

    fun isDone(): Boolean {
        return autoOpenState == 3
    }

    fun setNotificationShowCode(notificationShowCode: Int) {
        this.notificationShowCode = notificationShowCode
    }

    /**
     * The raw string is not trimmed, so its leading newline and indentation appear in the output.
     */
    override fun toString(): String {
        return """
            AutoOpenAppInfo {
            pkgName:$pkgName
            appName:$appName
            appIconUrl:$appIconUrl
            startDownloadTime:$startDownloadTime
            installCompleteTime:$installCompleteTime
            isUserSelectAutoOpen:$isUserSelectAutoOpen
            notificationShowCode:$notificationShowCode}
            """
    }

    /** Cancel in the pending state means: no more reminders today. */
    fun isCancelToday(enable: Boolean): Boolean {
        return isAutoOpenByPending(enable)
    }

    /** State 3 shows the popup as a toast (snackbar). */
    fun isToastPopupWay(): Boolean {
        // Uses the same test as isDone, so a record uses the toast popup way exactly when it is
        // done.
        return autoOpenState == 3
    }
}
