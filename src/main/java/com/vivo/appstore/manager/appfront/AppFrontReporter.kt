package com.vivo.appstore.manager.appfront

/**
 * Android 12 and later: the observer names the package, so each front change goes straight to
 * AppFrontReportManager.
 */
class AppFrontReporter : AppFrontListener {
    override fun report(uid: Int, pkg: String?, isFront: Boolean) {
        if (isFront && !pkg.isNullOrEmpty()) {
            AppFrontReportManager.getInstance().onAppFront(pkg)
        }
    }

    override fun reset(pid: Int) {
    }
}
