/*
 * Reports whether this app's own process is in the foreground. It looks the process up in
 * ActivityManager's running-process list by the package name and returns one of the codes
 * described below.
 */
package app.process

import android.app.ActivityManager
import android.content.Context

object ProcessStateChecker {

    // 1：自身进程在前台且不是因服务或provider被提升；2：其他情况；-1：未找到或出错
    @JvmStatic
    fun getProcessState(context: Context): Int {
        return try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the process named exactly as the package is matched. A null process list or no
            // match gives -1.
            am.runningAppProcesses?.find { it.processName == context.packageName }?.let { process ->
                when {
                    process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && process.importanceReasonCode != ActivityManager.RunningAppProcessInfo.REASON_SERVICE_IN_USE
                            && process.importanceReasonCode != ActivityManager.RunningAppProcessInfo.REASON_PROVIDER_IN_USE -> 1
                    else -> 2
                }
            } ?: -1
        } catch (ignore: Throwable) {
            -1
        }
    }
}
