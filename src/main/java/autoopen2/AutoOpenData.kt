/*
 * Keeps the daily reminder flag, the time of the last daily reset, and a concurrent queue of
 * AutoOpenAppInfo records that holds at most one record per package name. Apps are added and
 * removed by package. resetIfNewDay is the point where the flag is cleared and every app whose
 * canAutoOpen is true is pruned. equals and hashCode look only at the reset time and the flag,
 * never at the queue.
 */
package autoopen2

import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import java.util.concurrent.ConcurrentLinkedQueue

class AutoOpenData constructor(private var lastResetTime: Long, var isNotRemindToday : Boolean) {
    private var autoOpenAppInfoList = ConcurrentLinkedQueue<AutoOpenAppInfo>()

    fun addApp(autoOpenAppInfo: AutoOpenAppInfo) {
        if (autoOpenAppInfoList == null) {
            autoOpenAppInfoList = ConcurrentLinkedQueue()
        }
        // Deduplicates by package. If a record for the package already exists, the new one is
        // dropped, even when its name, icon or state differ.
        autoOpenAppInfoList.find {
            it?.pkgName == autoOpenAppInfo.pkgName
        }?.run {
            return
        }
        autoOpenAppInfoList.add(autoOpenAppInfo)
    }

    /**
     * Returns the first app, in insertion order, with a positive installCompleteTime. It returns
     * null if the queue is empty or no app has that time set.
     */
    val firstDownloadingApp: AutoOpenAppInfo?
        get() {
            if (CommonUtils.isEmptyCollection(autoOpenAppInfoList)) {
                return null
            }
            for (autoOpenAppInfo in autoOpenAppInfoList) {
                if (autoOpenAppInfo.installCompleteTime > 0) {
                    return autoOpenAppInfo
                }
            }
            return null
        }

    fun findAppByPkg(pkgName: String): AutoOpenAppInfo? {
        if (CommonUtils.isEmptyCollection(autoOpenAppInfoList)) {
            return null
        }
        return autoOpenAppInfoList.find {
            it.pkgName == pkgName
        }
    }

    /**
     * Returns true at most once per day. The first call after lastResetTime falls outside today
     * moves the time to now, clears the flag and prunes apps. Later calls on the same day return
     * false.
     */
    fun resetIfNewDay(): Boolean {
        if (CommonUtils.isWithinToday(lastResetTime)) {
            return false
        }
        lastResetTime = System.currentTimeMillis()
        isNotRemindToday = false
        removeTimeoutApps()
        return true
    }

    fun removeApp(pkgName: String): Boolean {
        if (CommonUtils.isEmptyCollection(autoOpenAppInfoList)){
            return false
        }
        autoOpenAppInfoList.find {
            it?.pkgName.equals(pkgName)
        }?.let {
            // remove matches through AutoOpenAppInfo.equals, which compares package, name and icon
            // URL.
            autoOpenAppInfoList.remove(it)
            AppLog.logDebugWithTag("AutoOpenData", "removeApp:$it")
            return true
        }
        return false
    }

    fun removeTimeoutApps() {
        if (CommonUtils.isEmptyCollection(autoOpenAppInfoList)) {
            return
        }
        // The matches are collected first and removed afterwards, so the queue is not changed
        // while it is being iterated.
        val timeoutApps: MutableSet<AutoOpenAppInfo?> = LinkedHashSet()
        for (autoOpenAppInfo in autoOpenAppInfoList) {
            if (autoOpenAppInfo?.canAutoOpen() == true) {
                timeoutApps.add(autoOpenAppInfo)
            }
        }
        if (CommonUtils.isEmptyCollection(timeoutApps)) {
            return
        }
        autoOpenAppInfoList.removeAll(timeoutApps)
        AppLog.logDebugWithTag("AutoOpenData", "remove timeout apps, size = ${timeoutApps.size}")
    }


    /**
     * The app queue is left out, so two instances with different apps but the same reset time and
     * flag are equal.
     */
    override fun hashCode(): Int {
        return 31 * lastResetTime.hashCode() + if (isNotRemindToday) 1 else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AutoOpenData) {
            return false
        }
        if (lastResetTime != other.lastResetTime) {
            return false
        }
        return isNotRemindToday == other.isNotRemindToday
    }

    override fun toString(): String {
        // The queue is copied into an ArrayList so that its elements are printed.
        return "AutoOpenData：{date:" + lastResetTime + ",isNotRemindToday:" + isNotRemindToday + ",autoOpenAppInfoList:" + ArrayList(autoOpenAppInfoList) + "}"
    }

    companion object
}
