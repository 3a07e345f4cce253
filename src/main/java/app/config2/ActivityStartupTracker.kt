/*
 * Tracks activity launches for the application through one shared singleton. register attaches a
 * single internal lifecycle listener to the Application and records the given LaunchTracker. When
 * the toggle is enabled, it also sets up LaunchMonitor with a ListenerBroadcaster. The internal
 * listener forwards each lifecycle event to every callback added through addLifecycleCallback. The
 * broadcaster forwards each launch to every recorded tracker. Nothing in this object removes a
 * tracker once it is added.
 */
package app.config2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import launch.LaunchListener
import launch.LaunchMonitor
import source.LaunchTracker
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet

object ActivityStartupTracker {
    /**
     * Every successful register call appends to this list, so a tracker registered twice receives
     * each launch twice.
     */
    private val trackers = ArrayList<LaunchTracker>()
    /**
     * The synchronized set allows add and remove from any thread, and a callback added twice is
     * stored only once.
     */
    private val lifecycleCallbacks = Collections.synchronizedSet(HashSet<Application.ActivityLifecycleCallbacks>())

    /* ActivityLifecycleCallbacks清单 */
    fun addLifecycleCallback(callback: Application.ActivityLifecycleCallbacks) {
        lifecycleCallbacks.add(callback)
    }

    fun removeLifecycleCallback(callback: Application.ActivityLifecycleCallbacks) {
        lifecycleCallbacks.remove(callback)
    }

    /**
     * 注册Activity生命周期回调
     */
    fun register(app: Application?, toggleState: ToggleState?,
                 startTime: Long, tracker: LaunchTracker?) {
        // If any argument is null, nothing is attached or recorded.
        if (toggleState == null || tracker == null || app == null) {
            return
        }

        // Unregistering first means repeated register calls still leave a single registration of
        // the shared listener, so events are not forwarded twice.
        app.unregisterActivityLifecycleCallbacks(lifecycleListener)
        app.registerActivityLifecycleCallbacks(lifecycleListener)
        trackers.add(tracker)

        // 启动时间统计
        if (toggleState.isEnabled) {
            // Each call with the toggle enabled repeats this setup and installs a new broadcaster.
            // The start time is set before attach.
            LaunchMonitor.run {
                setStartTime(startTime)
                attach(app)
                setListener(ListenerBroadcaster())
            }
        }
    }

    /**
     * 监听Activity生命周期
     * 代理模型，实现所有回调
     */
    private val lifecycleListener = object : Application.ActivityLifecycleCallbacks {

        // Each callback is called in the set's iteration order, which a HashSet does not fix.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            lifecycleCallbacks.forEach {
                it.onActivityCreated(activity, savedInstanceState)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            lifecycleCallbacks.forEach {
                it.onActivityDestroyed(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            lifecycleCallbacks.forEach {
                it.onActivityPaused(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            lifecycleCallbacks.forEach {
                it.onActivityResumed(activity)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            lifecycleCallbacks.forEach {
                it.onActivitySaveInstanceState(activity, outState)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            lifecycleCallbacks.forEach {
                it.onActivityStarted(activity)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            lifecycleCallbacks.forEach {
                it.onActivityStopped(activity)
            }
        }
    }

    /**
     * The broadcaster reads the shared list on every launch, so trackers registered after
     * setListener still receive later launches.
     */
    private class ListenerBroadcaster : LaunchListener {
        override fun onLaunch(intent: Intent?, className: String?) {
            for (tracker in trackers) {
                tracker.onLaunch(intent, className)
            }
        }
    }
}
