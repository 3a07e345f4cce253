/*
 * Shows a notification about paused downloads, and shows it at most under the server, feature,
 * time-window and last-send checks in checkResult. doShow runs on the notice thread. It picks the
 * paused packages by trigger scene and network, loads their remote icons and requests notice data.
 * handleResponseData then builds the notification from that data. The package list, scene and
 * bitmaps live in companion fields, so doShow must have filled them before handleResponseData
 * runs. handleResponseData picks a single-app detail page or a multi-app list page. It either
 * inflates custom RemoteViews or passes a composed icon, and it records the send time.
 */
package com.vivo.appstore.notify.notifymanager

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import app.analytics3.AnalyticsReporter
import app.notify.condition.FeatureCondition
import app.notify.condition.NotifySameDayCondition
import app.notify.condition.SendTimeCondition
import app.notify.condition.ServerSwitchAltCondition
import notify2.NotifyParamBuilder
import app.notify4.NoticeConfigHelper
import app.notify5.NotifyIconComposer
import app.notify5.NotifyThreadStrategy
import app.notify5.NotifyTool
import app.prefs.PrefsRegistry
import registry.StringRegistry
import com.vivo.appstore.model.ParamMap
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.helper.DownloadPausePushDBHelper
import com.vivo.appstore.notify.helper.NotificationSendHelper
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManagerNew
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.NetUtils

/**
 * Desc 下载暂停通知
 */
class DownloadPauseNotifyManager private constructor() : BaseNotifyManagerNew<String>(16, "NotifyLog.DownloadPauseNotifyManager") {
    override fun checkResult(triggerScene: String?): Int {
        // Four conditions are chained and checkConditions returns the combined result code. The
        // last one reads the same DOWNLOAD_PAUSE_LAST_SEND_TIME key that handleResponseData writes
        // after each send.
        return createChain()
                .addCondition(ServerSwitchAltCondition("com.vivo.appstore.KEY_OPEN_PUSH", true))
                .addCondition(FeatureCondition("STATUS_NOTICE_SUPPORT", 1))
                .addCondition(SendTimeCondition("STATUS_NOTICE_ALLOW_TIME", "6:00-23:59"))
                .addCondition(NotifySameDayCondition("DOWNLOAD_PAUSE_LAST_SEND_TIME"))
                .checkConditions("NotifyLog.DownloadPauseNotifyManager")
    }

    override fun doShow(triggerScene: String) {
        AppLog.logDebugObjects("NotifyLog.DownloadPauseNotifyManager", "checkSuccess", triggerScene)
        // The parameter shadows the companion field of the same name, so the field is qualified
        // here. handleResponseData later passes this stored scene to setTriggerScene.
        Companion.triggerScene = triggerScene
        NotifyThreadStrategy.instance.runOnNoticeThread(noticeType) {
            // 110、111 为指定场景，其余场景按是否连接 wifi 选择
            val pkgList = when (triggerScene) {
                "110" -> getPauseAppList()
                "111" -> DownloadPausePushDBHelper.getActivePauseAndPassivelyPausedWifiList()
                else -> {
                    // For any other scene, a Wi-Fi connection uses the preference-filtered pause
                    // list from getPauseAppList. Without Wi-Fi it falls back to the same list
                    // scene 111 uses.
                    if (NetUtils.isWifiConnected(context)) {
                        getPauseAppList()
                    } else {
                        DownloadPausePushDBHelper.getActivePauseAndPassivelyPausedWifiList()
                    }
                }
            }
            // The companion field is overwritten even when the list turns out empty below.
            pkgNames = pkgList

            // An empty list ends the attempt with error 2001 and sends no request. This also
            // happens whenever getPauseAppList returns empty because auto Wi-Fi download is on.
            if (pkgNames.isEmpty()) {
                AppLog.logDebugWithTag("NotifyLog.DownloadPauseNotifyManager", "pkgNames is empty")
                reportError(2001)
                return@runOnNoticeThread
            }

            // Icon URLs are read through the content resolver for the chosen packages. A null or
            // empty result is treated the same as an empty package list.
            val iconUrls = DownloadPausePushDBHelper.getDownloadNetPaused(context.contentResolver, pkgNames)
            if (iconUrls.isNullOrEmpty()) {
                AppLog.logDebugWithTag("NotifyLog.DownloadPauseNotifyManager", "iconUrls is empty")
                reportError(2001)
                return@runOnNoticeThread
            }

            // These bitmaps are kept for handleResponseData, which uses them either in the custom
            // view or as one composed icon.
            bitmaps = NotifyTool.loadRemoteIcons(context, iconUrls)

            val paramMap = createParamMap()
            paramMap.put("packageNames", GeneralUtils.joinWithComma(pkgNames))
            addRedPointLastUpgradeTime(paramMap)
            requestNotifyData(paramMap, noticeType, triggerScene)
        }
    }

    override fun handleResponseData(entity: NoticeEntityNew) {
        super.handleResponseData(entity)
        val appNum = pkgNames.size
        // The single-app style applies only when exactly one package is paused. With one app the
        // channel is chosen for that style, the notice is silent, and it opens the detail page for
        // pkgNames[0]. With two or more it opens the paused-apps page instead.
        val showCustomStyle = appNum == 1
        val title = getHtmlTextOrDefault(entity.htmlTitle, entity.title, context.getString(R.string.app_download_uncompleted))
        val param = NotifyParamBuilder.buildParam(noticeType)
        param.setNoticeTitle(title)
                .putExtra("package_name_list", pkgNames)
                .setTriggerScene(triggerScene)
                .setChannelId(NoticeConfigHelper.getInstance().getChannelId(noticeType, showCustomStyle))
                .setSilentMode(showCustomStyle)
                .addSlot(0, R.string.continue_download)
                .setPendingFlags(PendingIntent.FLAG_CANCEL_CURRENT)
        if (showCustomStyle) {
            param.setLandPageClassName(StringRegistry.get("AppDetailActivity"))
            val baseAppInfo = BaseAppInfo()
            baseAppInfo.setAppPkgName(pkgNames[0])
            param.setAppInfo(baseAppInfo).setFlagA(2L)
        } else {
            param.setLandPageClassName(StringRegistry.get("PauseAppNoticeLoadPageActivity"))
        }
        // Push mode is set only when both the HTML and plain content are empty. In that case the
        // notice gets the custom RemoteViews; otherwise it gets content text plus a composed icon.
        param.setCanPush(entity.htmlContent.isNullOrEmpty() && entity.content.isNullOrEmpty())
        NotifyThreadStrategy.instance.runOnNoticeThread(noticeType) {
            if (param.isCanPush) {
                param.setContentView(createRemoteViews(bitmaps, title, pkgNames.size))
                NotificationSendHelper.getInstance().showNotificationInThread(param, null)
            } else {
                param.setNoticeContent(getHtmlTextOrDefault(entity.htmlContent, entity.content, ""))
                val icon = NotifyIconComposer.composeIcons(bitmaps)
                NotificationSendHelper.getInstance().showNotificationInThread(param, icon)
            }
        }
        // The time is stored right after the show is queued, so the same-day condition sees this
        // send on the next check.
        PrefsRegistry.getDefaultPrefs().putLong2("DOWNLOAD_PAUSE_LAST_SEND_TIME", System.currentTimeMillis())
        AnalyticsReporter.getInstance().reportDirectEvent(
                "00177|010", false,
                DataAnalyticsMap.newInstance()
                        .putKeyValue("appCount", pkgNames.size.toString()) as DataAnalyticsMap)
    }

    /**
     * Returns null when there are no bitmaps. Otherwise it fills the shared update layout with the
     * title, hides the update-now image and adds one icon view per non-null bitmap.
     */
    private fun createRemoteViews(packageBitmaps: List<Bitmap?>?, title: CharSequence?, appNum: Int): RemoteViews? {
        if (packageBitmaps.isNullOrEmpty()) {
            AppLog.logError("NotifyLog.DownloadPauseNotifyManager", "createRemoteViews packageBitmaps is empty")
            return null
        }

        val packageName = context.packageName
        val updateRemoteViews = RemoteViews(packageName, R.layout.app_update_notify)
        // The "more" label appears only past four apps. For example, 6 paused apps show the label,
        // while 4 hide it.
        if (appNum > 4) {
            updateRemoteViews.setViewVisibility(R.id.packages_notify_update_label, View.VISIBLE)
            updateRemoteViews.setTextViewText(R.id.packages_notify_update_label, context.getString(R.string.more_symbol))
        } else {
            updateRemoteViews.setViewVisibility(R.id.packages_notify_update_label, View.GONE)
        }
        updateRemoteViews.setViewVisibility(R.id.packages_notify_update_now_imageview, View.GONE)
        updateRemoteViews.setTextViewText(R.id.packages_notify_title, title)
        // The icon container is cleared first so that each build adds only this call's icons.
        updateRemoteViews.removeAllViews(R.id.packages_notify_icons_layout)
        // Icon child views are added only on Android N (API 24) and later. On older versions the
        // whole icon row is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            packageBitmaps.forEach { packageBitmap ->
                if (packageBitmap == null) {
                    return@forEach
                }
                val view = RemoteViews(packageName, R.layout.notify_package_icon)
                view.setImageViewBitmap(R.id.package_icon, packageBitmap)
                updateRemoteViews.addView(R.id.packages_notify_icons_layout, view)
            }
        } else {
            updateRemoteViews.setViewVisibility(R.id.packages_notify_icons_layout, View.GONE)
        }
        return updateRemoteViews
    }

    /**
     * 被动暂停过滤开关默认开启，开启时只取主动暂停的应用，否则取全部暂停的应用
     */
    private fun getPauseAppList(): ArrayList<String> {
        val sPrefs = PrefsRegistry.getDefaultPrefs()
        // With auto Wi-Fi download on, an empty list is returned, which makes doShow stop with
        // error 2001.
        val isAutoDownload = sPrefs.getBoolean3("KEY_IS_AUTO_WIFI_DOWNLOAD", false)
        AppLog.logDebugObjects("NotifyLog.DownloadPauseNotifyManager", "getPauseApp", isAutoDownload)
        if (isAutoDownload) {
            return ArrayList()
        }
        // An unset switch counts as 1, so by default only actively paused apps are returned.
        return if (sPrefs.getInt("PASSIVE_PAUSE_APP_FILTER_SWITCH", 1) == 1) {
            DownloadPausePushDBHelper.getActivePauseList()
        } else {
            DownloadPausePushDBHelper.getAllPauseList()
        }
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so all callers share one instance created on
         * first access.
         */
        private val instanceLazy = lazy {
            DownloadPauseNotifyManager()
        }

        fun getInstance(): DownloadPauseNotifyManager {
            return instanceLazy.value
        }

        /**
         * These are shared across calls and are reassigned by each doShow. Reading the lateinit
         * fields before doShow has set them throws UninitializedPropertyAccessException.
         */
        private lateinit var pkgNames: ArrayList<String>
        private var triggerScene: String? = null
        private lateinit var bitmaps: List<Bitmap>
    }
}
