/*
 * Tracks live activities grouped by task id, using lifecycle callbacks, and records for each
 * activity whether it is resumed. onActivityCreated, onActivityPaused and onActivityResumed go
 * through updateActivity, which creates a task entry when needed. onActivityDestroyed removes the
 * activity and drops the task once it is empty. markLaunching and markFinishing set a numeric
 * state and launch package on a task that already exists, and the queries map an activity to its
 * task through findTaskId. The outer map is a plain mutable map, while each task's activity map is
 * a ConcurrentHashMap.
 */
package com.vivo.appstore.manager

import android.app.Activity
import com.vivo.appstore.utils.MultiWindowUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * 用于管理Activity的启动栈。
 */
class TaskStackManager private constructor() {
    data class TaskState(
        val activities: ConcurrentHashMap<Activity, Boolean> = ConcurrentHashMap(), // 存放activity，true表示onResume;false表示不为onResume
        var anyResumed: Boolean = false,    // 此task中的activity是否有至少一个是onResume状态
        var state: Int = 0, // 标识该task的状态：1为LAUNCHING，2为FINISHING
        var launchPkgName: String = ""  // 启动包名
    )
    /**
     * Keyed by Activity.taskId; an entry exists only while at least one tracked activity from that
     * task remains.
     */
    private val taskStates = mutableMapOf<Int, TaskState>()

    private fun removeIfEmpty(taskId: Int) {
        taskStates[taskId]?.let {
            if (it.activities.isEmpty()) {
                taskStates.remove(taskId)
            }
        }
    }

    /**
     * 根据taskId获取对应的TaskState（没有则创建一个），并更新[activity]的resume状态
     */
    private fun updateActivity(
        taskId: Int,
        activity: Activity,
        resumed: Boolean
    ) {
        val taskState = taskStates.getOrPut(taskId) { TaskState() }
        taskState.activities[activity] = resumed
        // anyResumed is recomputed from all entries on every update, so pausing one activity
        // leaves it true while another activity in the task is resumed.
        taskState.anyResumed = taskState.activities.values.any { it }
    }

    /**
     * 返回activity所对应的taskId。
     */
    fun findTaskId(activity: Activity): Int {
        // Scans every task because activities are stored per task; an untracked activity yields
        // -1.
        for ((taskId, taskState) in taskStates) {
            if (taskState.activities.containsKey(activity)) return taskId
        }
        return -1
    }

    /**
     * 根据[activity]所在的task，返回对应task的启动包名
     */
    fun getLaunchPkgName(activity: Activity): String {
        val taskId = findTaskId(activity)
        // A non-positive id, including -1 for an untracked activity, gives an empty name.
        if (taskId <= 0) return ""
        return taskStates[taskId]?.launchPkgName ?: ""
    }

    /**
     * [butClassName]为className，taskState管理的activity有任意number个无法满足className等于[butClassName]，
     * 会返回true；所有activity有任意number个等于[butClassName]，会返回false。
     */
    fun hasActivityExcept(butClassName: String): Boolean {
        if (taskStates.isEmpty()) {
            return false
        }

        // Returns true as soon as any tracked activity in any task has a different class name; if
        // only instances of that class are tracked, it returns false.
        taskStates.forEach{ (_, taskState) ->
            val number = taskState.activities.keys.count{ // 获取管理的activities中满足它的className不等于[butClassName]的个数
                it.componentName.className != butClassName
            }
            if (number > 0) return true
        }
        return false
    }

    /**
     * 查询指定类型的Activity是否处于Resume状态
     */
    fun isActivityResumed(activityClass: Class<*>): Boolean {
        return taskStates.values
                .flatMap { it.activities.entries }
                .firstOrNull { it.key.javaClass == activityClass }
                ?.value ?: false
    }

    /**
     * 根据[activity]，判断它所对应的task在资源库中，对应TaskState里边管理的Activity是否只有该[activity]
     */
    fun isOnlyActivityInTask(activity: Activity): Boolean {
        val taskId = findTaskId(activity)
        if (taskId <= 0) return false

        val taskState = taskStates[taskId] ?: return false
        // Counts every tracked activity in the task, resumed or not.
        return taskState.activities.size == 1
    }

    /**
     * 判断[activity]对应task是否处于LAUNCHING状态
     */
    fun isLaunching(activity: Activity): Boolean {
        val taskId = findTaskId(activity)
        if (taskId <= 0) return false
        return (taskStates[taskId]?.state ?: 0) == 1
    }

    /**
     * 判断[activity]对应task是否处于FINISHING状态。
     */
    fun isFinishing(activity: Activity): Boolean {
        val taskId = findTaskId(activity)
        if (taskId <= 0) return false
        return (taskStates[taskId]?.state ?: 0) == 2
    }

    /**
     * 判断[activity]是否处于小窗（freeform）栈中。刷新MultiWindowUtil缓存的小窗标志后读取。
     */
    fun isInFloatStack(activity: Activity): Boolean {
        MultiWindowUtil.updateFreeFormState(activity)
        return MultiWindowUtil.freeFormMode
    }

    /**
     * 判断[activity]是否为其所在task的根Activity。
     */
    fun isRootOfTask(activity: Activity): Boolean = activity.isTaskRoot

    fun onActivityCreated(activity: Activity?) {
        if (activity == null) return
        // A created activity starts as not resumed, but it already counts for task size and
        // lookups before its first resume.
        updateActivity(activity.taskId, activity, false)
    }

    fun onActivityDestroyed(activity: Activity?) {
        if (activity == null) return
        // The activity is removed first and the task entry is dropped once empty, which also
        // discards the task's state and launch package.
        taskStates[activity.taskId]?.activities?.remove(activity)
        removeIfEmpty(activity.taskId)
    }

    fun onActivityPaused(activity: Activity) =
        updateActivity(activity.taskId, activity, false)

    fun onActivityResumed(activity: Activity) =
        updateActivity(activity.taskId, activity, true)

    /**
     * 标记[activity]所对应的task处于LAUNCHING状态
     */
    fun markLaunching(activity: Activity, launchPkgName: String) {
        val taskId = findTaskId(activity)
        // Untracked activities are ignored, so marking has an effect only after onActivityCreated
        // has registered the activity.
        if (taskId > 0) {
            taskStates[taskId]?.let {
                it.state = 1
                it.launchPkgName = launchPkgName
            }
        }
    }

    /**
     * 标记[activity]所对应的task处于FINISHING状态。
     */
    fun markFinishing(activity: Activity) {
        val taskId = findTaskId(activity)
        if (taskId > 0) {
            taskStates[taskId]?.let { it.state = 2 }
        }
    }

    companion object {
        /**
         * Both accessors return the single instance held by InstanceHolder.
         */
        val instance by lazy { InstanceHolder.instance }

        /**
         * The same instance as [instance], for callers that name the lazy accessor.
         */
        fun getInstanceLazy(): TaskStackManager = instance
    }
    private object InstanceHolder {
        val instance = TaskStackManager()
    }
}
