/*
 * Keeps a persisted list of package-installer session IDs and uses it, along with a daily
 * throttle, to abandon leftover install sessions. The singleton loads the saved ID list from
 * default prefs once, at construction, into two lists. addSessionId and removeSessionId change
 * sessionIds and write it back as JSON after every change. cachedSessionIds is a startup snapshot
 * that abandonSessionsFromPrefs walks. abandonExpiredSessions works on a caller-supplied session
 * list, such as the one getMySessions returns, and both abandon paths skip IDs in the caller's
 * allowed list.
 */
package app.install.session

import android.content.pm.PackageInstaller
import android.os.SystemClock
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.JsonUtils2
import com.vivo.appstore.utils.SingletonHolder
import app.config.AppContext
import app.prefs.PrefsRegistry
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * Instances come only from the companion holder, so every caller shares one pair of lists.
 */
class InstallSessionManager private constructor() {
    /**
     * Live list that is mirrored to prefs on each add or remove; a copy-on-write list lets
     * installer threads change it while others read it.
     */
    private val sessionIds: MutableList<Int> = CopyOnWriteArrayList()
    /**
     * Never changed after init, so it still holds IDs from the previous run even after
     * removeSessionId drops them from sessionIds.
     */
    private val cachedSessionIds: MutableList<Int> = CopyOnWriteArrayList()

    init {
        val json = PrefsRegistry.getDefaultPrefs().getString("install_sessionID", "")
        // When the result is null, both lists start empty.
        val saved = JsonUtils2.fromJson(json, SessionIdListType().type) as List<Int>?
        saved?.let {
            sessionIds.addAll(it)
            cachedSessionIds.addAll(it)
        }
    }

    private fun saveSessionIds() {
        val json = JsonUtils2.toJson(sessionIds)
        PrefsRegistry.getDefaultPrefs().putString("install_sessionID", json)
    }

    /**
     * Abandons sessions from the given list when the last sweep is older than the threshold and
     * forceCommit is false; a null list or installer returns at once.
     */
    fun abandonExpiredSessions(
        list: List<PackageInstaller.SessionInfo>?,
        packageInstaller: PackageInstaller?,
        forceCommit: Boolean,
        allowedSessionIds: List<Int>?
    ) {
        if (list == null || packageInstaller == null) return
        val last = PrefsRegistry.getDefaultPrefs().getLong("INSTALL_SESSION_CLEAR_TIME", 0L)
        // abs keeps the gap positive if the stored time is ahead of the clock after a reboot, for
        // example when the stored value is 5000000 and the clock reads 1000000, giving 4000000.
        // With no stored time, the gap is simply the uptime.
        val keep = abs(SystemClock.elapsedRealtime() - last)
        // Abandon stale sessions at most once per day
        if (!CommonUtils.isEmpty(list) && !forceCommit && keep > 86400000L) {
            list.forEach { sessionInfo ->
                if (!CommonUtils.isEmpty(allowedSessionIds) && allowedSessionIds != null && allowedSessionIds.contains(sessionInfo.sessionId)) {
                    AppLog.d("InstallSessionManager", "abandonSessionList, do not abandon running session : ", sessionInfo.sessionId)
                } else {
                    // Sessions owned by this app's own package are never abandoned on this path.
                    val selfPackage = AppContext.getInstance().getContext().packageName
                    if (selfPackage != sessionInfo.appPackageName) {
                        try {
                            AppLog.d("InstallSessionManager", "abandonSessionList, abandonSession session : ", sessionInfo.sessionId)
                            packageInstaller.abandonSession(sessionInfo.sessionId)
                        } catch (e: Exception) {
                            AppLog.e("InstallSessionManager", "abandonSessionList, abandonSession error : ${e.message}")
                        }
                    }
                }
            }
            // Written whenever the guard passed, even if single abandons threw, so the next sweep
            // waits a full interval.
            PrefsRegistry.getDefaultPrefs().putLong("INSTALL_SESSION_CLEAR_TIME", SystemClock.elapsedRealtime())
        }
    }

    /**
     * Abandons each ID saved in the previous run unless it is in allowedSessionIds, then removes
     * it from the persisted list.
     */
    fun abandonSessionsFromPrefs(packageInstaller: PackageInstaller, allowedSessionIds: List<Int>?) {
        if (!CommonUtils.isEmpty(cachedSessionIds)) {
            cachedSessionIds.forEach { sessionId ->
                try {
                    val info = packageInstaller.getSessionInfo(sessionId)
                    info?.let {
                        if (!CommonUtils.isEmpty(allowedSessionIds) && allowedSessionIds != null && allowedSessionIds.contains(it.sessionId)) {
                            AppLog.d("InstallSessionManager", "abandonSessionSP, do not abandon running session : ", it.sessionId)
                            // Skipping here also skips removeSessionId, so allowed IDs stay
                            // persisted for a later pass.
                            return@forEach
                        } else {
                            AppLog.d("InstallSessionManager", "abandonSessionSP, abandonSession session : ", it.sessionId)
                            packageInstaller.abandonSession(it.sessionId)
                            val key = "KEY_INSTALL_PREFIX" + it.appPackageName
                            // Clears the per-package install prefs entry tied to the abandoned
                            // session.
                            PrefsRegistry.getDefaultPrefs().remove(key)
                        }
                    }
                    // Clean-up if session info not found or after attempting to abandon
                    holder.getInstance().removeSessionId(sessionId)
                } catch (e: Exception) {
                    // A thrown exception also skips removal, so that ID is retried on the next
                    // call.
                    AppLog.e("InstallSessionManager", "abandonSessionSP, abandonSession error : ${e.message}")
                }
            }
        }
    }

    /**
     * Returns null instead of throwing, so callers can pass the result straight to
     * abandonExpiredSessions.
     */
    fun getMySessions(packageInstaller: PackageInstaller): List<PackageInstaller.SessionInfo>? {
        return try {
            packageInstaller.mySessions
        } catch (e: Exception) {
            AppLog.e("InstallSessionManager", "getMySessions error : ${e.message}")
            null
        }
    }

    fun removeSessionId(id: Int) {
        // Boxing picks remove(Object) rather than remove-at-index; only the first matching entry
        // goes, and prefs are rewritten even if nothing matched.
        sessionIds.remove(Integer.valueOf(id))
        saveSessionIds()
    }

    fun addSessionId(id: Int) {
        // Duplicates are not checked, so adding the same ID twice needs two removals.
        sessionIds.add(id)
        saveSessionIds()
    }

    companion object {
        val holder: SingletonHolder<InstallSessionManager> = object : SingletonHolder<InstallSessionManager>() {
            override fun newInstance(): InstallSessionManager = InstallSessionManager()
        }

        fun getInstance(): InstallSessionManager = holder.getInstance()
    }
}
