/*
 * Sends an analytics event with page startup timing for each tracked launch while the
 * user-experience switch is on. onLaunch picks a trace id and stores it on the launching intent.
 * It captures the show time and start type on the calling thread, then runs reportStartup on a
 * thread pool. reportStartup maps the activity class name to a page code and builds the event map.
 * It adds application timing fields only when the start type is 1.
 */
package app.config2

import app.analytics4.DataAnalyticsReporter
import android.content.Intent
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.manager.UserExperienceSwitchManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ShaUtil
import launch.LaunchMonitor
import source.LaunchTracker
import app.task.VThreadManager

/**
 * 应用启动时间统计
 */
class StartupReporter : LaunchTracker {

    private fun reportStartup(className: String?,
                              startType: Int,
                              showTime: Long,
                              traceId: String?) {
        // A name that matches no case reports "0". The when branch takes the first match, so
        // "x.DesktopFolderNewGameActivity" gives "4".
        var pageName = "0"
        // A null class name skips the whole report, and no event is sent.
        className?.run {
            val map: DataAnalyticsMap = DataAnalyticsMap.newInstance()

            when {
                contains("LaunchActivity")
                -> pageName = "1"

                contains("MainTabActivity")
                -> pageName = "2"

                contains("AppSearchActivity")
                -> pageName = "3"

                contains("AppInstallRecommendActivity")
                -> pageName = "6"

                contains("DesktopFolderActivity")
                || contains("DesktopFolderNewAppActivity")
                || contains("DesktopFolderNewGameActivity")
                -> pageName = "4"

                contains("AppDetailActivity")
                -> pageName = "5"
            }

            map.put("page_name", pageName)
            map.put("start_type", "$startType")

            // taken_time is measured from the application's start time. For example, a start at
            // 1000 ms and a show at 1800 ms gives "800".
            if (startType == 1) {
                val appCreate = AppStoreApplication.startTime
                map.put("app_create", "$appCreate")
                map.put("app_init_start", "${AppStoreApplication.launchBeginTime}")
                map.put("app_init_finish", "${AppStoreApplication.launchEndTime}")

                val takenTime = showTime - appCreate
                map.put("taken_time", "$takenTime")
            }
            val showTimeString = "$showTime"
            map.put("page_show_time", showTimeString)
            map.put("launch_trace_id", traceId)

            AppLog.logDebugWithTag("TrackListener",
                    "report app startup time, pageNameType: $pageName , startType: $startType , launch_trace_id: $traceId")

            DataAnalyticsReporter.reportEventInternal("00400|010", false, map)
        }
    }

    override fun onLaunch(intent: Intent?, className: String?) {
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn) {
            return
        }

        // A stored channel id is used as the trace id when present. Otherwise a new GUID is
        // generated.
        val traceId = AppStoreApplication.channelId ?: ShaUtil.generateGuid()
        intent?.putExtra("launch_trace_id", traceId)
        // The time and start type are read here, before the thread-pool hop, so queueing delay
        // does not affect the reported values.
        val showTime = System.currentTimeMillis()
        val startType = LaunchMonitor.getStartType()
        VThreadManager.getInstance().runOnThreadPool(Runnable {
            reportStartup(className, startType, showTime, traceId)
        })
        // Clearing the channel id after use means only the first launch after it is set reuses it.
        AppStoreApplication.channelId = null
    }
}
