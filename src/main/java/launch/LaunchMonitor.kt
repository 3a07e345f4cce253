package launch

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Watches activity lifecycles and tells the listener when a start shows its first page.
 * Start types: 1 cold (first page of the process), 2 warm (a page created again after all were
 * destroyed), 3 hot (a living page brought back from the background).
 */
object LaunchMonitor {
    private var appStartTime = 0L
    private var startType = 0
    private var pendingType = 0
    private var createdCount = 0
    private var startedCount = 0
    private var launched = false
    private var listener: LaunchListener? = null
    private var attached = false

    fun setStartTime(time: Long) {
        appStartTime = time
    }

    fun getStartType(): Int = startType

    fun setListener(listener: LaunchListener?) {
        this.listener = listener
    }

    fun attach(app: Application) {
        if (!attached) {
            attached = true
            app.registerActivityLifecycleCallbacks(callbacks)
        }
    }

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (createdCount++ == 0) {
                pendingType = if (launched) 2 else 1
            }
        }

        override fun onActivityStarted(activity: Activity) {
            if (startedCount++ == 0 && pendingType == 0) {
                pendingType = 3
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (pendingType != 0) {
                startType = pendingType
                pendingType = 0
                launched = true
                listener?.onLaunch(activity.intent, activity.javaClass.name)
            }
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            startedCount--
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            createdCount--
        }
    }
}
