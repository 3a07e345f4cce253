package com.vivo.appstore.manager.appfront

/**
 * Told by the process observers when an app's activities come to the front or leave it, and
 * when a process dies. AppFrontManager holds the one that fits the Android version.
 */
interface AppFrontListener {
    fun report(uid: Int, pkg: String?, isFront: Boolean)

    fun reset(pid: Int)
}
