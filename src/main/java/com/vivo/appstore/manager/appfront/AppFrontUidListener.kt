package com.vivo.appstore.manager.appfront

import app.config.AppContext
import java.util.concurrent.ConcurrentHashMap

/**
 * Before Android 12 the observer gives only the uid. The packages of the uid are looked up, and an
 * app counts as come to the front when its uid changes from background to front; a dead process
 * clears the state so that its next start counts again.
 */
class AppFrontUidListener : AppFrontListener {
    private val frontUids = ConcurrentHashMap<Int, Boolean>()

    override fun report(uid: Int, pkg: String?, isFront: Boolean) {
        val wasFront = frontUids.put(uid, isFront) ?: false
        if (!isFront || wasFront) {
            return
        }
        val packages = if (!pkg.isNullOrEmpty()) {
            arrayOf(pkg)
        } else {
            AppContext.getInstance().context?.packageManager?.getPackagesForUid(uid) ?: return
        }
        for (name in packages) {
            AppFrontReportManager.getInstance().onAppFront(name)
        }
    }

    override fun reset(pid: Int) {
        frontUids.remove(pid)
    }
}
